package com.daltelix.qpx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ShadowMMKV;

/**
 * The start runs the app to its privacy dialog, and agreeing there reaches MainActivity's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Test
    public void startShowsThePrivacyDialogAndAgreeingReachesTheApp() throws Exception {
        AppStart start = new AppStart();
        try {
            start.play(List.of("agree"));
        } finally {
            start.stop();
        }
        assertTrue(start.printed.contains("application: MainApplication"));
        assertTrue(start.printed.stream().anyMatch(line -> line.startsWith("dialog ") && !line.endsWith("buttons []")));
        assertFalse(start.printed.contains("no button for agree"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(start.main.get().getModulePlugin().getPrivacyAgreed());
    }
}
