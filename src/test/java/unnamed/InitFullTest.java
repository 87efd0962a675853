package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talratra.guang.adcore.core.managers.ProcessLifecycleObserver;

import org.json.JSONObject;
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

    @Test
    public void initFullStartsTheManagersOnceAndAfterInitRunsOnTheExecutor() throws Exception {
        ShadowMMKV.reset();
        Application app = RuntimeEnvironment.getApplication();
        // As MainApplication: consent mode, then the light init with a numeric (debug) channel.
        SdkParams params = SdkParams.builder().channel("0").isDebug(true).build();
        AdSdkFacade.initWithConsent(app, true);
        AdSdkFacade.init2(app, params);
        assertTrue(AdSdkFacade.isInitializing());

        AdSdkFacade.initFull(app, params);
        assertTrue(AdSdkFacade.isInitialized());
        assertFalse(AdSdkFacade.isInitializing());
        assertNotNull(AdSourceManager.requireInstance());
        assertSame(params, SdkConfigManager.getInstance().params);
        assertNotNull(ProcessLifecycleObserver.instance);
        assertTrue(AdCoreManager.getInstance().started);
        assertFalse(PrivacyManager.getInstance().isSessionAgreed());
        AdSdkFacade.track("app_activation", new JSONObject());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("track accepted", item.msg.contains("SceneAdSdk.track"));
        }

        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag("MTS").isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse("afterInit ran", ShadowLog.getLogsForTag("MTS").isEmpty());

        // A second call only re-applies consent: the first params stay.
        SdkParams other = SdkParams.builder().channel("5").isDebug(true).build();
        AdSdkFacade.initWithConsent(app, true);
        AdSdkFacade.initFull(app, other);
        assertSame(params, AdSdkFacade.getParams());
        assertFalse(PrivacyManager.getInstance().isSessionAgreed());
    }
}
