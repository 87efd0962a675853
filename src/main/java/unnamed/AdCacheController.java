/*
 * Starts or stops an ad cache monitor as global config events arrive on the main thread, keeping
 * at most one monitor alive. Events are delivered only after registerEventBus has been called.
 */
package unnamed;

import com.talratra.guang.adcore.ad.cacheNoty.AdCacheMonitor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告缓存控制类
 */
public class AdCacheController {
    public AdCacheMonitor adCacheMonitor;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalConfig2Event(ConfigEvent event) {
        GlobalConfig config = event.getGlobalConfig();
        // Events lacking config or its ad request frequency block are ignored, so the monitor
        // keeps its current state.
        if (config == null || config.adReqFreqConfigDto == null) {
            return;
        }
        // Only the value 1 turns the monitor on, and a repeated 1 leaves an existing monitor
        // alone; any other value stops, releases and drops it.
        if (config.adReqFreqConfigDto.highPriceBackendNotify == 1) {
            if (adCacheMonitor == null) {
                adCacheMonitor = new AdCacheMonitor();
                adCacheMonitor.init();
                adCacheMonitor.start();
            }
        } else {
            if (adCacheMonitor != null) {
                adCacheMonitor.stop();
                adCacheMonitor.release();
            }
            adCacheMonitor = null;
            YgLog.debug("ygsdk_AD_CACHE_NOTIFY", "后台【未开启】 高价广告未展示通知开关");
        }
    }

    public void registerEventBus() {
        ConfigEventCenter.getInstance().register(this);
    }
}
