package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器：用于广告加载
 */
public class AdPositionLoader {

    public static final AdPoolFactory INSTANCE = new AdPoolFactory();

    public final AtomicBoolean isLoading = new AtomicBoolean();
    public final AtomicBoolean isNormal;
    public String logTag;
    public volatile boolean released;
    public AdPoolRequest adLoaderCallback;
    public String adPosition;
    public AdFillCallback adDisplayer;
    public List<AdListener> pendingRequests = new CopyOnWriteArrayList<>();
    public int retryCount = 0;
    public int stateFlags;
    public final String requestType;
    public final String physicalPosId;
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    public String adPosId;
    public BottomAdPoolItemHolder adCache2;
    public AdContainerHolder adPosition2;
    public StringBuilder logBuilder;
    public AdRequestInfo requestCount;
    public final AdReporter adFlowController;
    public LoadingGroup adPoolManager;
    public String loadReason;
    public long expireTime;
    public long startTime;
    public String requestId;
    public Context context;
    public AdLoadListener listener;
    public AbstractAdLoader2 adResult;
    public long timeoutMillis;
    public boolean destroyed;
    public boolean bottomFillEnabled;
    public AdTracker tracker;
    public boolean cacheEnabled;
    public final Handler mainHandler;
    public final Map<String, AdPoolState> adCache = new ConcurrentHashMap<>();

    public boolean cancelled = false;
    public AbstractAdLoader2 cpmGroupMap = null;

    public AdPositionLoader(Context context, @NonNull AdPoolRequest adLoaderCallback) {
        this(context, adLoaderCallback, null, null);
    }

    /**
     * 设置广告池管理者后执行代码
     *
     * @param action 广告池管理者
     * @param run    代码
     */
    private void runWithManager(LoadingGroup action, Runnable run) {
        adPoolManager = action;
        run.run();
    }

    /** 开始填充高价值广告池 */
    private void fillHighEcpmPool() {
        if (highEcpmItem != null) {
            String uuid = AdStatistics.getSdkName();
            // One cache entry is kept per SDK name; getOrCreateEntry reuses an existing entry for
            // the same name.
            AdPoolState cacheItem = getOrCreateEntry(uuid);
            cacheItem.setStartTime(startTime);
            // A config item that did not succeed is reported as failure code -1 with its own error
            // message.
            if (highEcpmItem.isSuccess()) {
                new ErrorCallback(this, uuid).onPositionConfig(highEcpmItem);
            } else {
                new ErrorCallback(this, uuid).onFailure(-1, highEcpmItem.errorMsg);
            }
        } else {
            if (adDisplayer != null) {
                // With no high-eCPM config the fill fails at once, and only if a displayer is set.
                adDisplayer.onFillFailed("填充高价值广告池配置为空");
            }
        }
    }

    /** 销毁广告 */
    private void destroyAd() {
        YgLog.debug(logTag, this + " 执行了destroy");
        // isLoading is set to true so the loader reads as busy once destroyed; it is never cleared
        // here.
        isLoading.set(true);
        if (adDisplayer != null) {
            adDisplayer.clearCallback(null);
        }
        // 回收当前广告
        AbstractAdLoader2 ad = getVirtualAd();
        if (ad != null) {
            // The ad is released only when this loader is in the AdCacheRegistry; otherwise
            // another holder may still use the ad, so it is kept.
            if(!AdCacheRegistry.getInstance().contains(this)) {
                YgLog.debug(logTag, this + " 虚拟广告位在用，别回收广告");
            } else if(ad.isReleasable()) {
                YgLog.debug(logTag, this + " 销毁广告 " + ad);
                releaseAd(ad);
            }
        }
        // Context and container are dropped last, after the ad is handled; copyLoader falls back
        // to the application context when context is null.
        this.context = null;
        this.adPosition2 = null;
    }

    /** 展示广告 */
    private void showAd(Activity activity, int direction) {
        // Nothing is shown or recorded while show is blocked or no pool manager is set.
        if (!isShowBlocked()) {
            LoadingGroup adPoolManager = this.adPoolManager;
            if (adPoolManager != null) {
                // The show is recorded before the pool manager shows the ad.
                adFlowController.recordShowTime(this, physicalPosId, adPoolManager.getAdId());
                AdStatistics.scheduleShowStart(physicalPosId, this.adPoolManager.getAdId());
                this.adPoolManager.showAd(activity, direction);
            }
        }
    }

    /** 异步加载广告位配置 */
    private void loadPositionAsync() {
        // The config and SDK name are read on the calling thread; only applyConfig runs on the
        // executor.
        PositionConfigBean config = AdConfigCache.getPositionConfig(physicalPosId);
        String uuid = AdStatistics.getSdkName();
        AsyncExecutor.execute(() -> applyConfig(config, uuid));
    }

    /** 开始填充兜底广告池 */
    private void fillBottomPool() {
        YgLog.debug(logTag, "startFillBottomAdPoolMode");
        if (adCache2 != null && adCache2.getConfigItem() != null) {
            String uuid = AdStatistics.getSdkName();
            AdPoolState cacheItem = getOrCreateEntry(uuid);
            // The bottom pool stamps its start with the uptime clock at fill time, while the
            // high-eCPM pool reuses startTime.
            cacheItem.setStartTime(SystemClock.uptimeMillis());
            if (adCache2.getConfigItem().isSuccess()) {
                new ErrorCallback(this, uuid)
                        .onPositionConfig(adCache2.getConfigItem());
            } else {
                new ErrorCallback(this, uuid)
                        .onFailure(-1, adCache2.getConfigItem().errorMsg);
            }
        } else {
            if (adDisplayer != null) {
                adDisplayer.onFillFailed("填充兜底广告池配置为空");
            }
        }
    }

    /** 拷贝AdPositionLoader */
    public static AdPositionLoader copyLoader(AdPositionLoader old) {
        Context context;
        if (old.context == null) {
            context = AdSdkFacade.getApplication();
        } else {
            context = old.context;
        }
        AdContainerHolder adPosition;
        if (old.adPosition2 != null) {
            // The container is copied so the new loader does not share it with the old one.
            adPosition = old.adPosition2.copy();
        } else {
            adPosition = null;
        }
        return new AdPositionLoader(context, old.adLoaderCallback, adPosition);
    }

    public void load() {
        YgLog.debug(logTag, this + "执行了load");
        // Each load entry point clears the previous state before setting its own flags, so modes
        // never carry over between loads.
        resetState();
        addState(1);
        startLoad();
    }

    public void setPoolEnabled(String sdkTag, boolean enabled) {
        getOrCreateEntry(sdkTag).getPoolSetting().setEnabled(enabled);
    }

    /** 获取虚拟广告 */
    public AbstractAdLoader2 getVirtualAd() {
        AbstractAdLoader2 ad = null;
        LoadingGroup pool = adPoolManager;
        if (pool != null) {
            // This takes the ad out of the pool's cache; a second call may return a different ad
            // or none.
            ad = pool.takeCachedAd();
        }
        // When cancelled, a missing or releasable cached ad is replaced by a fallback ad, so a
        // cancelled loader may still return an ad.
        if(cancelled && (ad == null || ad.isReleasable())) {
            ad = createFallbackAd();
        }
        return ad;
    }

    /** 创建虚拟广告 */
    public AbstractAdLoader2 createVirtualAd(String sdkTag, String adId, int adSource) {
        return getAdLoader().requestAd(sdkTag, adId, adSource);
    }

    public void loadPriorityPools() {
        resetState();
        // Priority-pool loads set two flags together, 256 and 32, unlike load (1) and loadHighEcpm
        // (2).
        addState(256);
        addState(32);
        startLoad();
    }

    /** 请求广告 */
    public void requestAd(String adId) {
        AdRequestInfo loader = getAdLoader();
        // Bid mode is checked before bottom-fill mode, so when both hold, the high-eCPM provider
        // wins.
        if(isBidMode()) {
            AdLoaderFactory.getHighEcpmProvider().requestAd(adId, loader);
        } else if(isBottomFillMode()) {
            AdLoaderFactory.getLoggerProvider().requestAd(adId, loader);
        } else {
            AdLoaderFactory.getBottomProvider().requestAd(adId, loader);
        }
    }

    public void loadHighEcpm() {
        resetState();
        addState(2);
        startLoad();
    }

    /** 高价值广告位的竞价底价，未配置时为 null */
    public Double getBidLimitEcpm() {
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = highEcpmItem;
        if (item == null) {
            return null;
        }
        // This may be null when the item exists but has no bid limit.
        return item.bidLimitEcpm;
    }
}
