/*
 * Declares a generic class implementing Continuation, with an empty body.
 */
package unnamed

class TypedContinuation<T> : Continuation {}
