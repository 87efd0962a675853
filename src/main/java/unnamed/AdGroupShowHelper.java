package unnamed;

import android.app.Activity;

/**
 * Shows the ad that a group has ready: its first loader, or the first one of a later group.
 */
public final class AdGroupShowHelper {
    private AdGroupShowHelper() {
    }

    public static void showWithActivity(LoadingGroup group, Activity activity, int adnSlot) {
        AbstractAdLoader2 loader = group.getLoader(true);
        if (loader != null) {
            loader.show(activity, adnSlot);
        }
    }
}
