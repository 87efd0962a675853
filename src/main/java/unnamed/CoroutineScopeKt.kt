/*
 * Runs a block inside a new ScopeCoroutine built from the caller's context and completion,
 * starting it undispatched and notifying the probes when it suspends.
 */
package unnamed

import kotlin.BuilderInference
import kotlin.experimental.ExperimentalTypeInference

// Returns the block's result, or the suspension marker when the block suspended.
@OptIn(ExperimentalTypeInference::class)
fun <R> coroutineScope(
    @BuilderInference block: BlockFunction<in CoroutineScope, in CoroutineContinuation<in R>, out Any?>,
    completion: CoroutineContinuation<in R>
): Any? {
    val coroutine = ScopeCoroutine<R>(completion.context, completion)

    val result = Undispatched.startUndispatchedOrReturn(coroutine, coroutine, block)

    // Compared by identity, so only a suspended start reaches the probes, which are given the
    // caller's completion.
    if (result === CoroutineIntrinsics.getCoroutineSuspended()) {
        CoroutineProbes.probeCoroutineSuspended(completion)
    }

    return result
}
