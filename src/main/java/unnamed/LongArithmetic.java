package unnamed;

/** Operations on long values. */
public interface LongArithmetic {
  long plus(long a, long b);

  long minus(long a, long b);

  long negate(long num);

  /**
   * getValue and isZero take no operand, so they read the implementer's own state.
   */
  long getValue();

  WrappedLong wrap(long a);

  long multiply(long a, long b);

  long divide(long a, long b);

  long max(long a, long b);

  boolean isZero();

  long abs(long num);
}
