/*
 * Orders DetectedActivity objects so the most confident activity sorts first, breaking confidence
 * ties by the smaller type value.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.DetectedActivity;

import java.util.Comparator;

/**
 * {@link DetectedActivity}的比较器。
 *
 */
public final class DetectedActivityComparator implements Comparator {

    /**
     * 首先按置信度降序排列；
     * 如果两个检测到的活动的置信度相同，则按活动类型升序排列。
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        DetectedActivity lhsActivity = (DetectedActivity) lhs;
        DetectedActivity rhsActivity = (DetectedActivity) rhs;

        Preconditions.checkNotNull(lhsActivity);
        Preconditions.checkNotNull(rhsActivity);

        // Comparing rhs against lhs reverses the order, so confidences 80 and 60 give a negative
        // result and 80 sorts first.
        int result = ((Integer) rhsActivity.getConfidence()).compareTo(lhsActivity.getConfidence());

        if (result == 0) {
            // Equal confidence: types compare ascending, lhs against rhs.
            return ((Integer) lhsActivity.getType()).compareTo(rhsActivity.getType());
        }
        return result;
    }

}
