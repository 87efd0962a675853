package unnamed;

import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;

/** ExoPlayer's DASH segment index, under this project's name. */
public interface LongArithmetic extends DashSegmentIndex {
  long getNextSegmentAvailableTimeUs(long a, long b);

  long getDurationUs(long a, long b);

  long getSegmentCount(long num);

  /**
   * getFirstSegmentNum and isExplicit take no operand, so they read the implementer's own state.
   */
  long getFirstSegmentNum();

  RangedUri getSegmentUrl(long a);

  long getFirstAvailableSegmentNum(long a, long b);

  long getAvailableSegmentCount(long a, long b);

  long getSegmentNum(long a, long b);

  boolean isExplicit();

  long getTimeUs(long num);
}
