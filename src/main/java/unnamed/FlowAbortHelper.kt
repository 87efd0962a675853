@file:JvmName("FlowAbortHelper")

package unnamed

import kotlinx.coroutines.flow.internal.AbortFlowException

// Rethrows the abort exception when it was raised for another owner.
internal fun rethrowIfNotOwner(
    e: AbortFlowException,
    owner: Continuation<*>,
) {
    // Compared by identity, so only the exact owner swallows its own abort.
    if (e.owner !== owner) throw e
}
