/*
 * Weak reference that keeps the referent's hashCode, still readable after the referent is
 * collected.
 */
package unnamed

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField

internal class HashedWeakRef<T>(ref: T, queue: ReferenceQueue<T>?) :
    WeakReference<T>(ref, queue) {
    @JvmField
    val identityHash: Int = ref.hashCode()
}
