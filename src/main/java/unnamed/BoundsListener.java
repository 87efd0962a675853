/*
 * Callback contract for receiving a rectangle whenever some bounds change.
 */
package unnamed;

import android.graphics.RectF;

public interface BoundsListener {
    void onBoundsChanged(RectF bounds);
}
