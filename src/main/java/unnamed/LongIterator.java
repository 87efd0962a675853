package unnamed;

/** Steps through long values; next() tells whether the step landed on one (LongRangeIterator). */
public interface LongIterator {
    /**
     * The result says whether the step reached a value.
     */
    boolean next();
}
