package unnamed

/**
 * Concrete TypedBase for T, adding no members of its own.
 */
class TypedWrapper<T> : TypedBase<T>
