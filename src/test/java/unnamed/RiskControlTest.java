/*
 * Puts Mockito-mocked loaders into the ad pools under the key "risk-test" and checks which ones
 * the risk checks pause and flag, through verified setPaused and addState calls. Each pooled mock
 * is also kept in a list, so tearDown can remove it from the normal pool and reset
 * AdConfigCache.globalConfig. The unshown-ad monitor test uses the high-ecpm pool instead and
 * removes its ad in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.AbnormalParamResp;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a show: risk rules pause pooled ads (flag 2), repeated materials are flagged (8), the unshown-ad monitor follows the config. */
@RunWith(RobolectricTestRunner.class)
public class RiskControlTest {

    /** A filled, poolable ad of a source and code position, with no position of its own to reload. */
    static AbstractAdLoader2 ad(String source, String slot, double ecpm, String materialId) {
        // Deep stubs let chained calls such as getConfig().getSourceName() be stubbed directly.
        AbstractAdLoader2 loader = mock(AbstractAdLoader2.class, RETURNS_DEEP_STUBS);
        when(loader.isReady()).thenReturn(true);
        // resetState returns the same mock, so calls chained on its result still reach these
        // stubs.
        when(loader.resetState()).thenReturn(loader);
        // Both ecpm accessors are stubbed to the same price, whichever one the checker reads.
        when(loader.resolveEcpm()).thenReturn(ecpm);
        when(loader.getEcpm()).thenReturn(ecpm);
        when(loader.getConfig().getSourceName()).thenReturn(source);
        when(loader.getSlotName()).thenReturn(slot);
        when(loader.getAdPosition()).thenReturn("pos-" + slot);
        when(loader.getCachedAdHolder().getMaterialId()).thenReturn(materialId);
        when(loader.getCachedLoader()).thenReturn(null);
        return loader;
    }

    final ArrayList<AbstractAdLoader2> pooled = new ArrayList<>();

    AbstractAdLoader2 pooled(AbstractAdLoader2 loader) {
        // Shared static pool, so every ad added here must be removed in tearDown.
        AdPoolManager.getNormalPool().putAd("risk-test", loader);
        pooled.add(loader);
        return loader;
    }

    @After
    public void tearDown() {
        for (AbstractAdLoader2 loader : pooled) {
            AdPoolManager.getNormalPool().removeAd("risk-test", loader);
        }
        // Cleared so a config set by one test does not reach the others.
        AdConfigCache.globalConfig = null;
    }

    @Test
    public void riskRulesPauseAndFlagMatchingPooledAds() {
        AbstractAdLoader2 risky = pooled(ad("CSJ", "slot-1", 2000, "m1"));
        AbstractAdLoader2 cheap = pooled(ad("CSJ", "slot-2", 800, "m2"));
        AbstractAdLoader2 other = pooled(ad("GDT", "slot-3", 2000, "m3"));
        // One rule for platform csj with an ecpm threshold of 1000: risky (CSJ, 2000) matches;
        // cheap (800) and other (GDT) do not.
        String rules = "{\"riskPlatforms\":[{\"platform\":\"csj\",\"adIds\":[\"-99\"],\"adPosTypes\":[-99],\"ecpm\":1000,\"includeBid\":true}]}";

        AbnormalAdChecker.handleRiskPlatforms(RuntimeEnvironment.getApplication(),
                JSON.parseObject(rules, AbnormalParamResp.class).getRiskPlatforms());

        verify(risky).setPaused(true);
        verify(risky).addState(2);
        verify(cheap, never()).addState(anyInt());
        verify(other, never()).addState(anyInt());
        // checkRunning is back to false once the pass has finished.
        assertEquals(false, AbnormalAdChecker.checkRunning.get());
    }

    @Test
    public void repeatedMaterialIsFlagged() {
        GlobalConfig config = new GlobalConfig();
        config.adReqFreqConfigDto = new GlobalConfig.AdCacheConfig();
        GlobalConfig.PlatformBidConfig control = new GlobalConfig.PlatformBidConfig();
        control.platform = "CSJ";
        control.adPositionTypeList = Collections.singletonList(1);
        // Repeat control is configured only for platform CSJ and position type 1.
        config.adReqFreqConfigDto.adReqRepeatNotShowConfigList = Collections.singletonList(control);
        AdConfigCache.globalConfig = config;
        AbstractAdLoader2 same = pooled(ad("CSJ", "slot-1", 100, "m1"));
        AbstractAdLoader2 fresh = pooled(ad("CSJ", "slot-1", 100, "m2"));

        // Reports material m1 on slot-1 for type 1, so only the pooled ad with the same material
        // is paused and flagged 8.
        MaterialWindControl.checkDuplicateMaterial(RuntimeEnvironment.getApplication(), "CSJ", "m1", "slot-1", 1, false);

        verify(same).setPaused(true);
        verify(same).addState(8);
        verify(fresh, never()).setPaused(anyBoolean());
        // a type the config does not name is not controlled
        assertEquals(false, MaterialWindControl.isWindControlEnabled("CSJ", 2, false));
    }

    @Test
    public void unshownMonitorRunsWhileConfigAsks() {
        // The monitor is created or dropped according to each config event.
        AdCacheController controller = new AdCacheController();
        GlobalConfig config = new GlobalConfig();
        config.adReqFreqConfigDto = new GlobalConfig.AdCacheConfig();
        // A value of 1 turns the monitor on.
        config.adReqFreqConfigDto.highPriceBackendNotify = 1;
        controller.onGlobalConfig2Event(new ConfigEvent(config));
        assertNotNull(controller.adCacheMonitor);

        // Not added to the shared list, so it is removed explicitly in the finally block below.
        AbstractAdLoader2 expired = ad("CSJ", "slot-9", 3000, "m9");
        AdPoolManager.getHighEcpmPool().putAd("risk-test", expired);
        // An expiry time of 1 is long past, so the ad counts as expired and unshown.
        expired.expireTime = 1;
        try {
            // The first pass reports the one expired ad.
            assertEquals(1, controller.adCacheMonitor.notifyUnshown());
            // notified once
            assertEquals(0, controller.adCacheMonitor.notifyUnshown());
        } finally {
            AdPoolManager.getHighEcpmPool().removeAd("risk-test", expired);
        }

        // Setting the value to 0 and sending the config again drops the monitor, leaving it null.
        config.adReqFreqConfigDto.highPriceBackendNotify = 0;
        controller.onGlobalConfig2Event(new ConfigEvent(config));
        assertNull(controller.adCacheMonitor);
    }
}
