/*
 * Coroutine context element holding one mutable enabled flag, which starts false and is looked up
 * through its companion Key.
 */
package unnamed

import kotlin.PublishedApi
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

@PublishedApi
internal class ContextFlagElement : AbstractCoroutineContextElement(Key) {

    @JvmField
    var enabled = false

    companion object Key : CoroutineContext.Key<ContextFlagElement>
}
