package unnamed

/**
 * Implementations supply the Long returned by getTimestamp.
 */
abstract class TimeSource {
    abstract val timestamp: Long
}
