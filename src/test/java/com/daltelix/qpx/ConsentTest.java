package com.daltelix.qpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;
import unnamed.AdSdkFacade;
import unnamed.AgreementHelper;
import unnamed.JsonUtils2;
import unnamed.PrefsHelper;
import unnamed.PrivacyCallback;
import unnamed.PrivacyManager;
import unnamed.ShadowMMKV;

/**
 * Process start configures the SDK in consent mode; MainActivity asks for consent: agreeing stores
 * it and starts the SDK, a stored consent starts it at once, declining reports state 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, shadows = ShadowMMKV.class)
public class ConsentTest {
    /**
     * The application Robolectric created for this test; every preference read and write in these
     * cases goes through it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        // A PrivacyManager left by an earlier test class reads that app's preferences: read this app's.
        PrivacyManager.getInstance().prefs = new PrefsHelper(app, "scenesdkother");
        // Reloads the stored consent flag from those preferences, false when none is stored, so
        // the singleton's in-memory state matches them.
        PrivacyManager.getInstance().hasAgreedPrivacy = PrivacyManager.getInstance().prefs.getBoolean("key_has_agree_privacy", false);
    }

    /** The SDK state is static: the next test's MainApplication starts from scratch. */
    @After
    public void tearDown() {
        server.stop();
        // Clearing the params and both init flags lets the next MainApplication configure the SDK
        // anew; dropping the PrivacyManager instance makes a fresh one read the preferences again.
        AdSdkFacade.params = null;
        AdSdkFacade.initialized = false;
        AdSdkFacade.initializing = false;
        PrivacyManager.instance = null;
        // The listeners and the skip flag live on the AgreementHelper singleton and would
        // otherwise carry one test's dialog handling into the next.
        AgreementHelper.getInstance().listeners.clear();
        AgreementHelper.getInstance().setSkipDialog(false);
    }

    @Test
    public void processStartConfiguresSdkInConsentMode() {
        // In consent mode the SDK is left initializing, not initialized, until consent arrives.
        assertTrue(AdSdkFacade.isInitializing());
        assertEquals("YOUR_APP_ID", AdSdkFacade.getProductId());
        // The resolved channel is the default "0", so the params carry none.
        assertNull(AdSdkFacade.getParams().getChannel());
        assertTrue(PrivacyManager.getInstance().isConsentPending());
    }

    @Test
    public void agreeingStoresConsentAndStartsSdk() {
        // setup() runs create, start and resume, and during these MainActivity raises the consent
        // dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper; idling runs them before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // A new helper reads the stored value, which shows that consent reached the preferences
        // and not only memory.
        assertTrue(new PrefsHelper(app, "scenesdkother").getBoolean("key_has_agree_privacy", false));
        assertTrue(activity.getModulePlugin().getPrivacyAgreed());
        assertTrue(AdSdkFacade.isInitialized());
        assertFalse(PrivacyManager.getInstance().isConsentPending());
    }

    @Test
    public void storedConsentStartsSdkWithoutDialog() {
        new PrefsHelper(app, "scenesdkother").putBoolean("key_has_agree_privacy", true);
        // Nulling the singleton makes the next instance read the flag just stored; the one built
        // in setUp still holds the old value.
        PrivacyManager.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With consent already stored, no dialog is built, so Robolectric has none on record.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.getModulePlugin().getPrivacyAgreed());
        assertTrue(AdSdkFacade.isInitialized());
    }

    @Test
    public void decliningReportsItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        // A plain Activity is used, so that only showAd raises the dialog; -1 would mark an
        // agreement, which must not happen here.
        AdSdkFacade.showAd(activity, new PrivacyCallback() {
            @Override
            public void onPrivacyAgreed() {
                states.add(-1);
            }

            @Override
            public void onPrivacyRejected(int state) {
                states.add(state);
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The callback reports state 0 first, then 2 after the decline; the list keeps that order.
        assertEquals(Arrays.asList(0, 2), states);
        assertFalse(PrivacyManager.getInstance().isPrivacyAgreed());
        assertFalse(AdSdkFacade.isInitialized());
    }
}
