/*
 * Immutable pair of an int count and a float ratio with value-based equality and hashing.
 */
package unnamed;

import androidx.annotation.Nullable;

/**
 * Box of Integer and Float variables.
 */
public final class IntFloatPair {
  public final int count;
  public final float ratio;

  public IntFloatPair(int count, float ratio) {
    this.count = count;
    this.ratio = ratio;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || IntFloatPair.class != obj.getClass()) {
      return false;
    }
    IntFloatPair that = (IntFloatPair) obj;
    // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, which matches floatToIntBits
    // in hashCode.
    return this.count == that.count && Float.compare(that.ratio, this.ratio) == 0;
  }

  @Override
  public int hashCode() {
    // Example: count 1 and ratio 0f give 17*31+1 = 528, then 528*31+0 = 16368.
    int result = 17;
    result = 31 * result + this.count;
    result = 31 * result + Float.floatToIntBits(this.ratio);
    return result;
  }
}
