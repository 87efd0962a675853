package unnamed

/**
 * Implementations supply the Long returned by getTimestamp.
 */
abstract class TimeSource {
    abstract fun getTimestamp(): Long
}
