/*
 * As Application lifecycle callbacks, it passes the fully qualified class name of each resumed
 * activity to ConfigManager; every other callback does nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Default capture: each page the user opens is tracked as a page view (SA_Launch with sa_page).
 */
public class SessionActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume fires again each time the user comes back to a page, not only when it is created,
        // so every return counts as another view.
        ConfigManager.getInstance(activity).trackPageView(activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
