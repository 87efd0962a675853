package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionLoader {

    public volatile boolean released;
    public boolean cancelled = false;
    public Context context;
    public final AdReporter adFlowController;
    public String adPosId;
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    public boolean skipReloadWarning;

    public LoadingGroup adConfig;
    public AdTracker adListener;
    public String adPosition;
    public BottomAdPoolItemHolder adCache2;
    public String logTag;
    public final String adUnitId;
    public final String requestType;
    public String requestId;
    public AdFillCallback adDisplayer;
    public int loadMode;
    public AdPoolRequest nextLoaderGroup;
    public AdContainerHolder adPosition2;
    public AbstractAdLoader2 adResult;

    public final AtomicBoolean callbackRunning;
    public final AtomicBoolean addAdLoaderToTail = new AtomicBoolean();

    public long timeoutMillis;
    public final Handler mainHandler;

    /**
     * A null holder keeps the previous adPosition2. showAd runs later on AsyncExecutor, not in
     * this call.
     */
    public void loadAd(final Activity activity, final int mode, AdContainerHolder holder) {
        if (holder != null) {
            adPosition2 = holder;
        }
        AsyncExecutor.post(() -> showAd(activity, mode));
    }

    public void handleResult(AbstractAdLoader2 loader) {
        // Each setter follows the same order: clear the state flags, add the ones for this source,
        // store the input, then load. If the input were stored before resetState, anything it
        // clears would be lost.
        resetState();
        addState(8);
        adResult = loader;
        startLoad();
    }

    public void tryShowAd() {
        if (adDisplayer != null) {
            adDisplayer.onFillStart();
        }
        // Only a virtual ad that is already finished is released; one still in progress is left
        // alone.
        AbstractAdLoader2 virtualAd = getVirtualAd();
        if (virtualAd != null && virtualAd.isFinished()) {
            releaseAd(virtualAd);
        }
    }

    public AbstractAdLoader2 selectBestAd(boolean isTimeout, boolean isHighPriority) {
        String positionId = getEffectivePositionId();
        String sourceName = getSourceName();
        String layerText = getLayerText();
        String cacheKey = getCacheKey();

        final List<AbstractAdLoader2> loaders = new ArrayList<>();
        if (isTimeout) {
            // This high-ecpm candidate joins the list only when isTimeout is true; otherwise the
            // choice is among the config, bottom and, when checkBidPosition allows, logger
            // candidates.
            loaders.add(AdLoaderFactory.getHighEcpmProvider().reportRequest(sourceName, isHighPriority));
        }
        loaders.add(AdLoaderFactory.getConfig().getDisplayName(layerText, getPositionName(), getDisplayName(), isHighPriority));
        loaders.add(AdLoaderFactory.getBottomProvider().loadAdSource(positionId, isHighPriority));
        PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(adUnitId);
        if (AdCacheStore.getInstance().checkBidPosition(adUnitId, positionConfig)) {
            loaders.add(AdLoaderFactory.getLoggerProvider().createLogger(cacheKey));
        }
        // The candidates are ordered by the comparator; the first one is picked.
        Collections.sort(loaders, new AdLoaderComparator());
        // Only the element the comparator puts first is returned, so every candidate added above
        // takes part in the choice. The list is never empty, because the config and bottom
        // candidates are always added.
        return loaders.get(0);
    }

    public void setPoolConfig(BottomAdPoolItemHolder cache) {
        resetState();
        adCache2 = cache;
        addState(1024);
        startLoad();
    }

    public void incrementCount(String adUnitId) {
        AdPoolState entry = getOrCreateEntry(adUnitId);
        // The count is replaced with the current value plus one by a read followed by a write, so
        // two callers at the same time can both write the same value.
        entry.addCount(entry.getCount() + 1);
    }

    public String getCacheValue(String adUnitId) {
        AdPoolState entry = getOrCreateEntry(adUnitId);
        return entry.getValue();
    }

    public void setAdListener(AdTracker listener) {
        resetState();
        addState(4);
        adListener = listener;
        startLoad();
    }

    /**
     * Two flags are set here, so getPoolType returns 2 before it checks flag 256.
     */
    public void setStateFailed() {
        resetState();
        addState(256);
        addState(2);
        startLoad();
    }

    /**
     * The checks run in a fixed order and the first match wins. -1 means no pool flag is set.
     */
    public int getPoolType() {
        if (isFlagTwo()) {
            return 2;
        } else if (isFlagThree()) {
            return 3;
        } else if (isFlag256()) {
            return 4;
        } else if (isFlag512()) {
            return 5;
        } else if (isFlagSix()) {
            return 6;
        } else if (isFlagSeven()) {
            return 7;
        }
        return -1;
    }

    /**
     * Pending main-handler messages are removed before destroyed is set, so callbacks already
     * queued do not run after destroy.
     */
    public final void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        callbackRunning.compareAndSet(true, false);
        destroyed = true;
    }

    public final void notifyLoaded() {
        // The running flag is cleared even after destroy. Registration happens only while the
        // loader has not been destroyed.
        callbackRunning.compareAndSet(true, false);
        if (!destroyed) {
            AdCacheRegistry.getInstance().register(this);
        }
    }

    public boolean destroyed;

    public final void startLoad() {
        if (!AdSdkFacade.isInitialized()) {
            if (adDisplayer != null) {
                adDisplayer.onFail("pleases init sdk first");
            }
            return;
        }
        // A destroyed worker only logs and returns, and adDisplayer gets no failure callback,
        // unlike the uninitialized-SDK case above.
        if (isDestroyedFlag()) {
            YgLog.error(logTag, "AdWorker 已经执行destroy() 了");
            return;
        }
        // Both flags are cleared before every load so that state left over from an earlier cycle
        // does not affect this one.
        released = false;
        cancelled = false;
        // Positions switched off on the server are not requested.
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        List<String> positionIds = globalConfig != null ? globalConfig.blockedPositions : null;
        boolean contains = false;
        if (positionIds != null && positionIds.size() > 0) {
            contains = positionIds.contains(adUnitId);
        }
        if (contains) {
            YgLog.warn(logTag, "=========================该广告位服务器已配置为[关闭]，不再发起广告请求===========================");
            if (adDisplayer != null) {
                adDisplayer.onFail("该广告位服务器已配置为[关闭]，不再发起广告请求");
            }
            return;
        }

        adFlowController.prepare();
        // Bid mode is checked before flag six, so a loader that matches both fills the high-price
        // pool.
        if (isBidMode()) {
            YgLog.debug(logTag, "AdWorker 开始填充高价池广告位：" + adUnitId);
            MainThreadHelper.getInstance().post(this::onRequestReady2);
            return;
        }
        if (isFlagSix()) {
            YgLog.debug(logTag, "AdWorker 开始填充兜底池广告位：" + adUnitId);
            MainThreadHelper.getInstance().post(this::fillBottomPool);
            return;
        }
        MainThreadHelper.runOnMainThread(this::loadPositionAsync);
    }

    public void updateCache(String adUnitId, int state) {
        AdPoolState entry = getOrCreateEntry(adUnitId);
        entry.setState(state);
    }

    /**
     * Two flags are set, 512 and 32. getPoolType returns 5 only if no earlier check in its chain
     * matches.
     */
    public void markPaused() {
        resetState();
        addState(512);
        addState(32);
        startLoad();
    }

    public final void dispatchRequest(final String requestSource, final PositionConfigBean positionConfig, final Runnable onReady) {
        // When the config has no ad config and is not a bid strategy, nothing is dispatched and
        // onReady is never run.
        if (positionConfig.getAdConfig() != null || positionConfig.isBidStrategy()) {
            if (adConfig != null) {
                if (AdSdkFacade.isDebugMode()) {
                    final AbstractAdLoader2 virtualAd = getVirtualAd();
                    if (virtualAd != null
                            && !virtualAd.isFinished()) {
                        if (!skipReloadWarning) {
                            YgLog.error(logTag, "重复调用androidx.core.support.adcore.core.AdWorker.load，须在androidx.core.support.adcore.core.IAdListener.onAdClosed中调用");
                            YgLog.error(logTag, "当前AdWorker未走完一个广告展示周期，重复调用androidx.core.support.adcore.core.AdWorker.load，会导致当前展示的广告源无回调，请调整至androidx.core.support.adcore.core.IAdListener.onAdClosed中调用androidx.core.support.adcore.core.AdWorker.load");
                            ToastUtils.showShort("重复调用AdWorker.load，须在onAdClosed中调用");
                        }
                    }
                }
                // The flag lasts for one call: it is cleared here whether or not the warning was
                // suppressed, so the next repeated load warns again.
                skipReloadWarning = false;
                adConfig.resetLoadingGroup();
            }
            // This is the time since timeoutMillis on the uptime clock, which does not advance
            // during deep sleep. It goes into the stats as elapsedMillis.
            long timeoutTotal = SystemClock.uptimeMillis() - timeoutMillis;
            boolean result = isBannerType() || isFlagThree() || isInterstitialType() || isBidMode() || isFlagSix();
            AdPositionLoader.BidStatsHelper stats = new AdPositionLoader.BidStatsHelper();
            stats.adGroup = requestSource;
            stats.adUnitId = requestType;
            stats.bidMode = result;
            stats.context = context;
            stats.owner = this;
            stats.positionConfig = positionConfig;
            stats.nextLoaderGroup = nextLoaderGroup;
            stats.elapsedMillis = timeoutTotal;

            Runnable action = () -> onRequestReady(stats, onReady);
            // With main-thread dispatch on, onRequestReady runs on the main thread; otherwise it
            // runs on the thread that called this method.
            if (AdSdkFacade.getParams().isMainThreadDispatch()) {
                MainThreadHelper.runOnMainThread(action);
            } else {
                action.run();
            }
        }
    }

    /**
     * Flag three comes first, then bid mode. Banner and interstitial types map 256 to 1, and 512
     * or flag seven to 2. Everything else gets status 0.
     */
    public final void reportStatus(LoadTimer timer, AdShowInfo positionAdInfo) {
        timer.setLoadInfo(positionAdInfo.getLabel());
        if (isFlagThree()) {
            timer.setStatus(3);
        } else if (isBidMode()) {
            timer.setStatus(4);
        } else if (isBannerType() || isInterstitialType()) {
            if (isFlag256()) {
                timer.setStatus(1);
            } else if (isFlag512()) {
                timer.setStatus(2);
            } else if (isFlagSeven()) {
                timer.setStatus(2);
            } else {
                timer.setStatus(0);
            }
        } else {
            timer.setStatus(0);
        }
    }
}
