/*
 * Time source whose timestamp reads System.nanoTime, a monotonic nanosecond counter.
 */
package unnamed

public object MonotonicClock : TimeSource() {
    override val timestamp: Long
        get() = System.nanoTime()
}
