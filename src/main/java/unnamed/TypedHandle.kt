package unnamed

/**
 * TypedBase contract for values of type T, with no members added here.
 */
interface TypedHandle<T> : TypedBase<T>
