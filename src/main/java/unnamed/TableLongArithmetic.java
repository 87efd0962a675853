/*
 * Serves segment lookups from a ChunkIndex, treating each chunk as one segment numbered from zero.
 * Times passed in and returned are shifted by offset, and arguments the table does not need are
 * ignored.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ChunkIndex;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;

/**
 * Maps LongArithmetic calls onto ChunkIndex lookups, adjusted by a fixed offset.
 */
public final class TableLongArithmetic implements LongArithmetic {

  public final ChunkIndex table;
  public final long offset;

  public TableLongArithmetic(ChunkIndex table,
                             long offset) {
    this.table = table;
    this.offset = offset;
  }

  @Override
  public long getNextSegmentAvailableTimeUs(long x, long y) {
    // Returns the same constant for any arguments.
    return -9223372036854775807L;
  }

  @Override
  public long getDurationUs(long x, long y) {
    return table.durationsUs[(int)x];
  }

  @Override
  public long getSegmentCount(long x) {
    return table.length;
  }

  @Override
  public long getAvailableSegmentCount(long x, long y) {
    return table.length;
  }

  @Override
  public long getSegmentNum(long time, long y) {
    // Adds offset before searching, the inverse of getTimeUs. With offset 1,000,000 and timesUs[2]
    // = 5,000,000, getTimeUs(2) gives 4,000,000 and getSegmentNum(4,000,000) finds chunk 2.
    return table.getChunkIndex(time + offset);
  }

  @Override
  public RangedUri getSegmentUrl(long eventTime) {
    // Narrowing cast, so eventTime must fit in an int and be a valid index into offsets and
    // sizes.
    final int idx = (int) eventTime;

    return new RangedUri(null, table.offsets[idx], table.sizes[idx]);
  }

  @Override
  public boolean isExplicit() {
    return true;
  }

  @Override
  public long getTimeUs(long x) {
    return table.timesUs[(int) x] - offset;
  }

  @Override
  public long getFirstSegmentNum() {
    return 0;
  }

  @Override
  public long getFirstAvailableSegmentNum(long x, long y) {
    return 0;
  }
}
