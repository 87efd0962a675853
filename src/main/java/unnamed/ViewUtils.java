/*
 * Helpers that detach a view from its parent or switch it between visible and gone; each one does
 * nothing for a null view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

    /** Takes the view out of its parent, if it has one. */
    public static void removeView(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // A parent that is not a ViewGroup leaves the view attached.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
