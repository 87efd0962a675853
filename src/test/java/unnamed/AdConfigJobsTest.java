package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The configuration jobs against the stand-in server and its data/adconfig.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigJobsTest {
    StandInServer server;
    final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        AdSdkFacade.application = RuntimeEnvironment.getApplication();
        Utils.init(AdSdkFacade.application);
        // Default params from an empty builder, so no app-specific settings take part.
        AdSdkFacade.params = SdkParams.builder().build();
        // each case starts as a fresh process: no position config known or stored, no preset served yet
        ShadowMMKV.reset();
        AdConfigCache.adIdSet.clear();
        AdConfigCache.positionConfigCache.evictAll();
        // presetServed and strategies are private, so reflection is used to empty the
        // served-position set and set the loaded strategies to null.
        java.lang.reflect.Field served = AdReportHelper.class.getDeclaredField("presetServed");
        served.setAccessible(true);
        ((java.util.Set<?>) served.get(AdReportHelper.getInstance())).clear();
        java.lang.reflect.Field read = AdReportHelper.class.getDeclaredField("strategies");
        read.setAccessible(true);
        read.set(AdReportHelper.getInstance(), null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    /**
     * Polls for up to 1000 rounds, each idling the main looper and sleeping 10 ms, and returns
     * null if nothing has arrived by then.
     */
    Object await() throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    AdLoadListener listener() {
        return new AdLoadListener() {
            @Override
            public void onSuccess(PositionConfigBean bean) {
                result.set(bean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                result.set(errorCode + ":" + errorMsg);
            }
        };
    }

    void load(String positionId) {
        // Every request uses load reason "test" and a new listener that writes into the shared
        // result.
        AdConfigLoader2.getInstance(AdSdkFacade.application).loadWithPresetStrategy(AdLoadRequest.builder()
                .setPhysicalPosId(positionId).setLoadReason("test").setListener(listener()).build());
    }

    @Test
    public void initMapsProductPositionsFromTheAssetAndStartsTheSession() throws Exception {
        AutoStrategyManager.getInstance().initStrategy();
        AdConfigCache.startSession();
        // The position map fills asynchronously; this loop waits up to 100 rounds, about one
        // second, for "splash" to appear.
        for (int i = 0; i < 100 && !AutoStrategyManager.getInstance().hasPosId("splash"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("1001", AutoStrategyManager.getInstance().mapPosId("splash"));
        // A name with no mapping comes back unchanged.
        assertEquals("unknown", AutoStrategyManager.getInstance().mapPosId("unknown"));
        assertNotNull(AdConfigCache.getSessionId());
    }

    public class EventCatcher {
        @Subscribe
        public void onEvent(ConfigEvent event) {
            result.set(event);
        }
    }

    @Test
    public void globalConfigIsFetchedAppliedAndAnnounced() throws Exception {
        EventCatcher catcher = new EventCatcher();
        ConfigEventCenter.getInstance().register(catcher);
        try {
            AutoStrategyManager.getInstance().refreshOrUseCache();
            GlobalConfig config = ((ConfigEvent) await()).getGlobalConfig();
            assertEquals("demo", config.projectId);
            assertEquals("demo", AutoStrategyManager.getInstance().getGroupId());
            // The 8000 timeout for strategy item 2 comes from the served global config.
            assertEquals(8000, AutoStrategyManager.getInstance().getStrategyItem(2).overTime);
        } finally {
            ConfigEventCenter.getInstance().unregister(catcher);
        }
    }

    @Test
    public void positionConfigComesFromTheServerWithItemsCarryingTheStrategy() throws Exception {
        load("1003");
        PositionConfigBean bean = (PositionConfigBean) await();
        // The strategy id is copied onto each item, together with the position id.
        assertEquals("stg-1003-1", bean.getStgId());
        assertEquals(1, bean.getAdConfig().size());
        PositionConfigBean.PositionConfigItem item = bean.getAdConfig().get(0);
        assertEquals("GDT", item.getAdPlatform());
        assertEquals("stg-1003-1", item.getStgId());
        assertEquals("1003", item.getAdPositionID());
        assertEquals(100, item.getMaxShowCount());
    }

    @Test
    public void unknownPositionIsAnError() throws Exception {
        load("9999");
        // The server knows no position 9999, so the listener gets error code -1 with the server's
        // message.
        assertEquals("-1:没有广告规则配置", await());
    }

    @Test
    public void firstSplashRequestTakesThePresetStrategy() throws Exception {
        // A first request for the splash position is answered from the preset, flagged
        // usePresetCache and carrying the preset id.
        load("1001");
        PositionConfigBean bean = (PositionConfigBean) await();
        assertEquals("preset-1001", bean.getStgId());
        assertTrue(bean.isUsePresetCache());
    }

    @Test
    public void serverFailureFallsBackToThePresetStrategy() throws Exception {
        // Every ruleList call now fails with HTTP 500, so 1002 falls back to its preset, flagged
        // as local cache config.
        server.endpoints.put("commerce_adp_service/api/pb/ruleList", call -> {
            throw new StandInServer.Failure(500, "down");
        });
        load("1002");
        PositionConfigBean bean = (PositionConfigBean) await();
        assertEquals("preset-1002", bean.getStgId());
        assertTrue(bean.isLocalCacheConfig());
    }

    @Test
    public void presetFileListsItsPositions() {
        // Reads the preset strategy from the application alone, without any server call.
        PresetStrategyInfo info = new PresetStrategyLoader().loadPresetStrategy(AdSdkFacade.application);
        assertTrue(info.strategyExistence);
        assertTrue(info.loadResult);
        assertEquals("1001", info.requestType.get(0).adPositionIdListList.get(0));
        assertFalse(info.requestType.get(0).adConfig.getAdConfig().isEmpty());
    }
}
