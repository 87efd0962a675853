/*
 * Stores zero, one or many elements in a single field: null when empty, the element itself for
 * one, and an ArrayList for more.
 */
package unnamed

import kotlin.jvm.JvmInline

@JvmInline
internal value class InlineList<E>(val holder: Any? = null) {
    operator fun plus(element: E & Any): InlineList<E> = when {
        holder == null -> InlineList(element)
        holder is ArrayList<*> -> {
            @Suppress("UNCHECKED_CAST")
            val list = holder as ArrayList<E>
            // Appends in place, so the previous InlineList shares the same list.
            list.apply {
                add(element)
            }.let(::InlineList)
        }

        else -> {
            val list = ArrayList<Any>(4)
            list.add(holder)
            list.add(element)
            InlineList(list)
        }
    }
}
