/*
 * Checks process foreground tracking. The test registers itself on ConfigEventCenter, counts
 * ForegroundChangeEvent posts, and drives one activity to the background and back with an
 * ActivityController. The first start must not count as a return, and registering the observer
 * twice must still produce exactly one event.
 */
package com.talratra.guang.adcore.core.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ConfigEventCenter;
import unnamed.ForegroundChangeEvent;

@RunWith(RobolectricTestRunner.class)
public class ProcessLifecycleObserverTest {
    public int foregroundEvents;

    @Subscribe
    public void onForeground(ForegroundChangeEvent event) {
        foregroundEvents++;
    }

    @Test
    public void returningFromTheBackgroundPostsForegroundChangeEventOnce() {
        Utils.init(RuntimeEnvironment.getApplication());
        ProcessLifecycleObserver.register();
        // The repeated register checks that a duplicate registration does not double the event.
        ProcessLifecycleObserver.register();
        ConfigEventCenter.getInstance().register(this);
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            assertTrue(ProcessLifecycleObserver.isForeground());
            assertEquals(0, foregroundEvents);

            controller.pause().stop();
            assertFalse(ProcessLifecycleObserver.isForeground());
            controller.restart().start().resume();
            assertTrue(ProcessLifecycleObserver.isForeground());
            assertEquals(1, foregroundEvents);
        } finally {
            // Unregistering in finally keeps this instance from receiving later events even when
            // an assertion fails.
            ConfigEventCenter.getInstance().unregister(this);
        }
    }
}
