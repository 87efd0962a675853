/*
 * Runs the SDK's full start-up in order (consent, light init, then initFull) and checks which
 * managers it starts, and that a second initFull keeps the first params. @Before resets the shadow
 * MMKV storage and the static initialized and initializing flags, so each test begins as a new
 * process would. start asserts that the SDK is still initialising between init2 and initFull.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talratra.guang.adcore.core.managers.ProcessLifecycleObserver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class InitFullTest {

    @Before
    public void freshProcess() {
        ShadowMMKV.reset();
        AdSdkFacade.initialized = false;
        AdSdkFacade.initializing = false;
    }

    public static SdkParams start(Application app) {
        // As MainApplication: consent mode, then the light init with a numeric (debug) channel.
        SdkParams params = SdkParams.builder().channel("0").isDebug(true).build();
        AdSdkFacade.initWithConsent(app, true);
        AdSdkFacade.init2(app, params);
        // init2 leaves the SDK initialising; only initFull completes it.
        assertTrue(AdSdkFacade.isInitializing());
        AdSdkFacade.initFull(app, params);
        return params;
    }

    @Test
    public void initFullStartsTheManagersAndAfterInitRunsOnTheExecutor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkParams params = start(app);
        assertTrue(AdSdkFacade.isInitialized());
        assertFalse(AdSdkFacade.isInitializing());
        assertNotNull(AdSourceManager.requireInstance());
        assertSame(params, SdkConfigManager.getInstance().params);
        assertNotNull(ProcessLifecycleObserver.instance);
        assertTrue(AdCoreManager.getInstance().started);
        assertFalse(PrivacyManager.getInstance().isConsentPending());
        // A track call after init must not produce a log message containing "SceneAdSdk.track",
        // checked across all captured logs.
        AdSdkFacade.track("app_activation", new JSONObject());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("track accepted", item.msg.contains("SceneAdSdk.track"));
        }

        // afterInit runs on an executor, so the test polls for up to 5 seconds, idling the main
        // looper every 20 ms, until a log with tag "MTS" appears.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag("MTS").isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse("afterInit ran", ShadowLog.getLogsForTag("MTS").isEmpty());
    }

    @Test
    public void aSecondInitFullOnlyReappliesConsent() {
        Application app = RuntimeEnvironment.getApplication();
        SdkParams params = start(app);
        // A second initFull with channel "5" leaves the first params in place, and consent stays
        // not pending.
        SdkParams other = SdkParams.builder().channel("5").isDebug(true).build();
        AdSdkFacade.initWithConsent(app, true);
        AdSdkFacade.initFull(app, other);
        assertSame(params, AdSdkFacade.getParams());
        assertFalse(PrivacyManager.getInstance().isConsentPending());
    }
}
