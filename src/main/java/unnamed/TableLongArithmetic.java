package unnamed;

/**
 * Maps LongArithmetic calls onto SeekTable lookups, adjusted by a fixed offset.
 */
public final class TableLongArithmetic implements LongArithmetic {

  public final SeekTable table;
  public final long offset;

  public TableLongArithmetic(SeekTable table,
                             long offset) {
    this.table = table;
    this.offset = offset;
  }

  @Override
  public long plus(long x, long y) {
    return -9223372036854775807L;
  }

  @Override
  public long minus(long x, long y) {
    return table.sizes[(int)x];
  }

  @Override
  public long negate(long x) {
    return table.durationUs;
  }

  @Override
  public long divide(long x, long y) {
    return table.durationUs;
  }

  @Override
  public long max(long time, long y) {
    // The offset is added to the argument before the table lookup.
    return table.timeUsAt(time + offset);
  }

  @Override
  public SeekPoint wrap(long eventTime) {
    // Narrowing cast, so eventTime must fit in an int and be a valid index into timesUs and
    // positions.
    final int idx = (int) eventTime;

    return new SeekPoint(null, table.timesUs[idx], table.positions[idx]);
  }

  @Override
  public boolean isZero() {
    return true;
  }

  @Override
  public long abs(long x) {
    // Sample time at index x, minus the offset.
    return table.sampleTimesUs[(int) x] - offset;
  }

  @Override
  public long getValue() {
    return 0;
  }

  @Override
  public long multiply(long x, long y) {
    return 0;
  }
}
