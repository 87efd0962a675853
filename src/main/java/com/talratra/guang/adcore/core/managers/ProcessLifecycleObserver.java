/*
 * Keeps one process-wide count of started activities, registered on the application held by Utils.
 * A drop to zero marks the app as gone to the background. The next start then clears that mark and
 * posts one event. isForeground reads the same count and is false before register has run.
 */
package com.talratra.guang.adcore.core.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import unnamed.ConfigEventCenter;
import unnamed.ForegroundChangeEvent;

/**
 * Follows whether the app is in the foreground by counting its started activities, and posts
 * ForegroundChangeEvent on ConfigEventCenter when it comes back from the background.
 */
public class ProcessLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    public static ProcessLifecycleObserver instance;
    public int startedCount;
    /**
     * Starts false, so the first activity start after register posts nothing; only a return after
     * the count has fallen to zero posts.
     */
    public boolean wentToBackground;

    /**
     * Registered once, on the application that Utils holds.
     */
    public static synchronized void register() {
        // The null check under the class lock keeps a second call from registering a second
        // callback, which would count every activity twice.
        if (instance == null) {
            instance = new ProcessLifecycleObserver();
            Utils.getApp().registerActivityLifecycleCallbacks(instance);
        }
    }

    public static boolean isForeground() {
        return instance != null && instance.startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Example: A stops (1→0, flag set), then B starts (0→1, flag cleared, event posted).
        // Moving between activities of the app starts B before A stops (1→2→1), so nothing is
        // posted.
        if (startedCount == 1 && wentToBackground) {
            wentToBackground = false;
            ConfigEventCenter.getInstance().post(new ForegroundChangeEvent());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stops of activities started before register would otherwise push the count below zero.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
