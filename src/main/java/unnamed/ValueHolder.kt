/*
 * Declares an internal generic class implementing Continuation of T, with no body.
 */
package unnamed

internal class ValueHolder<T> : Continuation<T>
