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
        // Without a ready loader nothing is shown and no listener is told here.
        if (loader != null) {
            // As CacheGroup shows a pooled ad: the entry made for this group's position carries
            // the group's listener and container, since pooling dropped the loader's own.
            AbstractAdLoader2 displayLoader = loader.toEntry(group.context, group.sharedPool, group.adLoaderGroupRef, group.adSlot, group.mediator);
            displayLoader.setWinnerLoader(group);
            displayLoader.loadWithActivity(activity, adnSlot);
        }
    }
}
