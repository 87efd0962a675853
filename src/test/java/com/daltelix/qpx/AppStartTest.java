package com.daltelix.qpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdPoolEntry;
import unnamed.AdPoolManager;
import unnamed.ConfigEventCenter;
import unnamed.ShadowMMKV;

/**
 * The start runs the app to its privacy dialog, and agreeing there reaches MainActivity's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    /**
     * Stopping in the finally block tears the start down even when play throws; the assertions
     * then read the lines it printed.
     */
    @Test
    public void startShowsThePrivacyDialogAndAgreeingReachesTheApp() throws Exception {
        AppStart start = new AppStart();
        try {
            start.play(List.of("agree"));
        } finally {
            start.stop();
        }
        assertTrue(start.printed.contains("application: MainApplication"));
        // A dialog line ending in "buttons []" would mean a dialog with nothing to press, so at
        // least one button must be listed.
        assertTrue(start.printed.stream().anyMatch(line -> line.startsWith("dialog ") && !line.endsWith("buttons []")));
        // The agree action has to find a button to press, or this line is printed.
        assertFalse(start.printed.contains("no button for agree"));
        // The SDK finds the preset strategy that the app ships (else it toasts that none was found).
        assertFalse(start.printed.stream().anyMatch(line -> line.startsWith("toast: ") && line.contains("预置策略")));
        // Agreeing has to close the dialog it answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(start.main.get().getModulePlugin().getPrivacyAgreed());
    }

    /** A relaunch destroys the first screen, which then no longer hears the app come back to the front. */
    @Test
    public void aRelaunchedScreenLeavesTheEventCenter() throws Exception {
        AppStart start = new AppStart();
        try {
            start.play(List.of());
            MainActivity first = start.main.get();
            // The relaunch action takes no argument, hence the empty string.
            start.act("relaunch", "");
            assertFalse(ConfigEventCenter.getInstance().isRegistered(first));
            // After the relaunch, start.main holds the new screen, which registers in its place.
            assertTrue(ConfigEventCenter.getInstance().isRegistered(start.main.get()));
        } finally {
            start.stop();
        }
    }

    /** A position's config comes from the server, its waterfall fills, the ad shows and its impression is sent. */
    @Test
    public void aPositionLoadsShowsAndSendsItsImpression() throws Exception {
        // Each wait lets timed and posted work run before the next action, so load follows the SDK
        // start and show follows the fill.
        List<String> printed = play("agree", "wait 1500", "load 1004", "wait 1500", "show 1004", "wait 1000");
        assertTrue(printed.contains("ad loaded: 1004"));
        assertFalse(printed.stream().anyMatch(line -> line.startsWith("ad failed: 1004")));
        assertTrue(printed.stream().anyMatch(line -> line.startsWith("ad shown: 1004 [CSJ ad 887000004")));
        assertTrue(printed.contains("server call: scenead_shence_service/api/event/send Mustang_ad_impression"));
    }

    /**
     * preLoadAd fills the high-ecpm pool that the server configures with the ad its position loads;
     * the pool's count then meets the minimum, so the delayed check (5 s) loads no more. A position
     * of the pool's type then shows that ad, which pays more than its own.
     */
    @Test
    public void preloadFillsTheHighEcpmPoolThatAPositionShowsFrom() throws Exception {
        List<String> printed = play("agree", "wait 1500", "preload", "wait 6500", "load 1004", "wait 1500", "show 1004", "wait 500");
        // The pool is printed twice: holding the one GDT entry after preload, then empty once the
        // show has taken it.
        assertEquals(List.of("high-ecpm pool: [GDT 9000000005 ecpm 40.0]", "high-ecpm pool: []"),
                printed.stream().filter(line -> line.startsWith("high-ecpm pool: ")).collect(Collectors.toList()));
        assertTrue(printed.contains("dialog Dialog: [] buttons [GDT full screen ad 9000000005]"));
    }

    /**
     * The splash position's CSJ and GDT codes (type 1) load in one layer; the CSJ ad pays more and
     * shows in the container, and the GDT splash ad stays in the position's pool.
     */
    @Test
    public void aSplashPositionLoadsBothCodesAndShowsTheWinner() throws Exception {
        AppStart start = new AppStart();
        List<String> pooled = new ArrayList<>();
        try {
            start.play(List.of("agree", "wait 1500", "load 1001", "wait 1500", "show 1001", "wait 1000"));
            // The pool is read inside the try, while the start is still running.
            for (SortedSet<AdPoolEntry> set : AdPoolManager.getNormalPool().getAllAdSets()) {
                set.forEach(entry -> pooled.add(entry.adLoader.getClass().getSimpleName() + " " + entry.adLoader.getSlotName()));
            }
        } finally {
            start.stop();
        }
        assertTrue(start.printed.stream().anyMatch(line -> line.startsWith("ad shown: 1001 [CSJ ad 887000001")));
        assertTrue(start.printed.contains("server call: scenead_shence_service/api/event/send Mustang_ad_impression"));
        // Only the GDT splash loader is left; the CSJ ad was taken out of the pool to be shown.
        assertEquals(List.of("GdtSplashAdLoader 9000000001"), pooled);
    }

    /** The Alipay service that the SDK registers signs in bound to the account; a payment is answered unpaid. */
    @Test
    public void alipaySignsInAndAPaymentIsAnsweredUnpaid() throws Exception {
        List<String> printed = play("agree", "wait 1500", "alipay login", "wait 1000", "alipay pay order-1", "wait 500");
        assertTrue(printed.stream().anyMatch(line -> line.startsWith("alipay login: user ali-")));
        assertTrue(printed.contains("alipay pay failed: 6001 unpaid"));
    }

    /**
     * Runs the actions on a fresh start, always stops it, and returns every printed line for the
     * assertions.
     */
    static List<String> play(String... actions) throws Exception {
        AppStart start = new AppStart();
        try {
            start.play(List.of(actions));
        } finally {
            start.stop();
        }
        return start.printed;
    }
}
