package unnamed

import kotlin.PublishedApi
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

@PublishedApi
internal class ContextFlagElement : AbstractContextElement(Key) {

    @JvmField
    var enabled = false

    companion object Key : CoroutineContext.Key<ContextFlagElement>
}
