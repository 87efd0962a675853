/*
 * Lifecycle callbacks kept as process-wide state. A static weak reference tracks the most recently
 * created or resumed activity. A count tracks started activities. The optional UsageTimer is told
 * of each resume, stop and destroy, along with the count.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one on top, the number started, and the use time of the
 * activity that SdkParams names (UsageTimer).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak, so holding the top activity never keeps a finished one alive; readers go through
     * getTopActivity, which gives null once it is collected.
     */
    public static WeakReference<Activity> topActivity;
    public final UsageTimer usageTimer;
    public int startedCount;

    public ActivityTracker(SdkParams params) {
        String target = params.getListenUsageTimeActivityFullName();
        // An empty or null name leaves the timer null, and every callback then skips it.
        usageTimer = TextUtils.isEmpty(target) ? null : new UsageTimer(target);
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        if (usageTimer != null) {
            // Started runs before resumed, so the count already includes this activity here.
            usageTimer.onActivityResumed(activity, startedCount);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero or above for stops of activities started before this
        // tracker was registered.
        if (startedCount > 0) {
            startedCount--;
        }
        if (usageTimer != null) {
            // The count passed is after the decrement: when the last visible activity stops, the
            // timer sees 0.
            usageTimer.onActivityStopped(activity, startedCount);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the top activity is cleared; destroying an activity in the background leaves the
        // reference to the top one.
        if (getTopActivity() == activity) {
            topActivity = null;
        }
        if (usageTimer != null) {
            usageTimer.onTargetActivityClosed(activity);
        }
    }
}
