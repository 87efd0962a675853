/*
 * An interface for a select operation. It exposes a completion continuation, a selected flag,
 * exception handling, disposable-handle registration and a boolean trySelect. It also has hooks
 * that take atomic descriptors and lock-free list prepare operations.
 */
package unnamed

import kotlin.coroutines.Continuation as SelectCompletion
import kotlinx.coroutines.DisposableHandle as SelectDisposable
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.AtomicDesc as AtomicDescriptor
import kotlinx.coroutines.internal.LockFreeLinkedListNode

@InternalCoroutinesApi
interface SelectInstance<R> {
    val result: SelectCompletion<R>
    val isSelected: Boolean
    fun handleException(exception: Throwable)
    fun disposeOnSelect(handle: SelectDisposable)
    fun trySelect(): Boolean
    fun performAtomic(desc: AtomicDescriptor): Any?
    fun prepareOp(otherOp: LockFreeLinkedListNode.PrepareOp?): Any?
}
