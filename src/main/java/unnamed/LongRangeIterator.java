package unnamed;

import java.util.NoSuchElementException;

/**
 * A range of values of type `[Long]`.
 *
 * @param minimum The first element of the range.
 * @param maximum The last element of the range.
 */
public abstract class LongRangeIterator implements LongIterator {

    public long current;

    public LongRangeIterator(long minimum, long maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        // The cursor starts one step before minimum, so the first next() returns minimum.
        reset();
    }

    /**
     * The first element of the range.
     */
    public final long minimum;

    /**
     * The last element of the range.
     */
    public final long maximum;

    public boolean isPastEnd() {
        return current > maximum;
    }

    public void reset() {
        // For minimum equal to Long.MIN_VALUE, minimum - 1 wraps around to Long.MAX_VALUE.
        current = minimum - 1L;
    }

    public final long getCurrent() {
        return current;
    }

    @Override
    public boolean next() {
        current++;
        // A range of 3 to 5 gives true on three next() calls and false on the fourth, with current
        // at 6.
        return !isPastEnd();
    }

    public final void checkInRange() {
        // Throws if next() has not been called yet or has moved past maximum.
        if (current < minimum || current > maximum) {
            throw new NoSuchElementException();
        }
    }
}
