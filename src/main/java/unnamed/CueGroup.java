/*
 * Immutable group of cues with a time offset, which ExoPlayer's Bundleable contract can turn into
 * an Android Bundle and back.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.BundleableUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class CueGroup implements Bundleable {
  /**
   * Shared instance with no cues and a zero offset.
   */
  public static final CueGroup EMPTY = new CueGroup(ImmutableList.of(), /* timeOffset= */ 0);

  /** The cues in the group. */
  public final ImmutableList<Cue> cues;

  /**
   * Written to and read from the bundle under FIELD_START_TIME.
   */
  public final long timeOffset;

  public CueGroup(List<Cue> cues, long timeOffset) {
      // ImmutableList.copyOf copies the list, so later changes to the caller's list do not affect
      // this group.
      this.cues = ImmutableList.copyOf(cues);
      this.timeOffset = timeOffset;
  }

  // Bundleable implementation.

  public static final String FIELD_CUES = Util.intToStringMaxRadix(0);
  /**
   * Bundle keys are short strings made from the integers 0 and 1, and toBundle and fromBundle must
   * use the same keys.
   */
  public static final String FIELD_START_TIME = Util.intToStringMaxRadix(1);

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList(FIELD_CUES, BundleableUtil.toBundleArrayList(cues));
    bundle.putLong(FIELD_START_TIME, timeOffset);
    return bundle;
  }

  public static final Bundleable.Creator<CueGroup> CREATOR = CueGroup::fromBundle;

  public static final CueGroup fromBundle(Bundle bundle) {
    ArrayList<Bundle> cueBundles = bundle.getParcelableArrayList(FIELD_CUES);
    // A bundle without a cue list produces an empty group instead of failing.
    ImmutableList<Cue> cues = cueBundles == null ? ImmutableList.of() : BundleableUtil.fromBundleList(Cue.CREATOR, cueBundles);
    // Bundle.getLong returns 0 when the key is absent.
    long timeOffset = bundle.getLong(FIELD_START_TIME);
    return new CueGroup(cues, timeOffset);
  }
}
