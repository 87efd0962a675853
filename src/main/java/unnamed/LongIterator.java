package unnamed;

/**
 * A cursor over long values: next() steps it and tells whether it is still in range.
 */
public interface LongIterator {
    boolean next();
}
