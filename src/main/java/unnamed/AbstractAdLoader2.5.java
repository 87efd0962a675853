package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base loader state for one ad source; many getters return a field whose name differs from the
 * getter (getRatio returns bidPrice, isClosed returns available), so change a field only after
 * checking every accessor that reads it.
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public static volatile String globalTag = "";

    public boolean isBestPosition;
    @Deprecated
    public boolean isLegacyMode;
    public int sourceType;
    public String placementId;
    public LoadingGroup currentAdConfig;
    @Nullable
    public LoadingGroup adConfig2;
    public int retryCount;
    public boolean exposed;
    public AbstractAdLoader2 parentLoader;
    public int refCount;
    public boolean hasLoadedOnce;
    public long loadStartTime;
    public long createdAt;
    public String adSlotId;
    public AdPositionLoader adCache;
    public boolean hasTimeout;
    public boolean debugEnabled;
    public volatile boolean isDestroyed;
    public boolean autoRefresh;
    public int exposureLimit;
    @Deprecated
    public boolean legacyFlag;
    public AdLoadUtils.AdSdkConfigHolder cacheEntry;
    public NativeAdBinder<?> adData;
    public int failCount = 0;
    public int loadAttempts = 0; // 默认0
    public int priorityLevel = -1;
    public int cacheTimeoutSeconds = 30;
    public int featureFlags;
    public double bidPrice;
    public boolean available;
    public boolean preloadEnabled;
    public AdSourceInfo adConfig;
    public int positionIndex;
    public WeakReference<AdCallback2> listenerRef;
    public String adPosKey;
    public long checkDuplicate;
    public boolean isTwice;
    public final String adUnitKey;
    public final int adType;
    public long expireTime;
    public Double baseEcpm;
    public String sourceName;
    public Double ecpm2;
    public int bidFlag;
    public int adCount;
    public final Handler mainHandler;
    public String sessionId;
    public LoadTimer adController;
    public ConfigHolder adCache2;
    public final int maxRetries;
    public AdStateHolder loadTracker;
    public final AtomicBoolean loadingFlag;

    // ==================== 业务逻辑 ====================

    public boolean isVideoAd() {
        // With the base getSourceType returning null this is false until a subclass supplies a
        // type.
        return getSourceType() == AdSourceType.REWARD_VIDEO ||
                getSourceType() == AdSourceType.FULL_VIDEO;
    }

    public void onPrepare() {
    }
    // ==================== 数据源类型 ====================
    public AdSourceType getSourceType(){
        return null;
    }

    /**
     * True only when every bit of the mask is set, e.g. featureFlags 0b1010 with mask 0b1000 gives
     * true, mask 0b0110 gives false. A mask of 0 is always true.
     */
    public boolean hasFlagMask(int flagMask) {
        return (this.featureFlags & flagMask) == flagMask;
    }

    public String getAdPosKey(){
        return adPosKey;
    }

    public void reportFailure(int errorCode, String errorMsg) {
        reportLoadFailure(errorCode + "-" + errorMsg);
    }

    public int getCacheTimeoutSeconds() {
        return this.cacheTimeoutSeconds;
    }

    public abstract void onActivityAttached(Activity activity);

    /**
     * Returns the tracker's loaded flag, so it turns true after markLoaded despite the method
     * name.
     */
    public boolean isPending() {
        if (loadTracker != null) {
            return loadTracker.loaded;
        }
        return false;
    }

    /**
     * Writes the same field getCacheTimeoutSeconds reads; the default is 30 seconds.
     */
    public void setRetryDelay(int cacheTimeoutSeconds) {
        this.cacheTimeoutSeconds = cacheTimeoutSeconds;
    }

    public boolean isClosedFlag() {
        return false;
    }

    public String getLabel() {
        return sessionId;
    }

    public boolean isAutoRefresh() {
        return isBestPosition;
    }

    /**
     * Throws if getConfig returns null, since the source id is read directly.
     */
    public void load(AdPoolRequest request) {
        reportRequest(request, this.adPosKey, this.getConfig().getSourceId());
    }

    // ==================== 内部辅助方法 ====================
    private void refreshAdData() {
        // Throws if adData has not been assigned.
        this.adData.refreshData();
    }

    /**
     * Clears bits in failCount, not featureFlags; addFlags and hasFlagMask work on featureFlags
     * instead.
     */
    public final void clearFlags(int flag) {
        this.failCount = failCount & (~flag);
    }

    public AdSourceInfo getConfig() {
        return adConfig;
    }

    /**
     * Checks bits of loadAttempts under the instance lock; the other flag methods are not
     * synchronized.
     */
    public synchronized boolean hasFlag(int flag) {
        return (this.loadAttempts & flag) == flag;
    }

    public boolean isFlag32() {
        return hasFlag2(32);
    }

    public final void fillReportWithCallback(LoadTimer tracker) {
        this.fillReport(tracker, getAdCallback());
    }

    public LoadingGroup getConfigHolder() {
        return adConfig2;
    }

    // ==================== 公共查询方法 ====================
    public boolean isLoadReady() {
        // Delegates to isReady, which is always true here unless overridden.
        if (!isReady()) {
            return false;
        }
        return true;
    }

    public AdPositionLoader getCachedLoader() {
        return adCache;
    }

    public Object getExtra() {
        return null;
    }

    public boolean isFlag8() {
        return hasFlag2(8);
    }

    /**
     * Same precondition as load: adConfig must be set before a bid is reported.
     */
    public void loadAd(AdPoolRequest request) {
        reportBid(request, this.adPosKey, this.getConfig().getSourceId());
    }

    public int getAdCount() {
        return adCount;
    }

    public double getRatio() {
        return bidPrice;
    }

    public AbstractAdLoader2 getAdLoader() {
        return this.parentLoader;
    }

    public boolean isAutoRefreshFlag() {
        return preloadEnabled;
    }

    public boolean isFlag16() {
        return hasFlag2(16);
    }

    public String getRequestId() {
        return adSlotId;
    }

    public void setLoadTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public int getPriority() {
        return positionIndex;
    }

    public boolean isClosed(){
        return available;
    }

    public boolean isReady() {
        return true;
    }

    public int getFlagState() {
        return sourceType;
    }

    /**
     * Compares the constructor-fixed adType with the raw value 5.
     */
    public boolean isRewardType() {
        return adType == 5;
    }

    public long getLoadTime() {
        return loadStartTime;
    }

    public void onRelease() {
    }

    public void addFlags(int flag) {
        this.featureFlags = this.featureFlags | flag;
    }

    public boolean isFlagFalse() {
        return false;
    }

    public int getMaxRetriesValue() {
        return bidFlag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public LoadTimer getCachedAdHolder() {
        return adController;
    }

    public void applyBidResult(BidReportFactory.BidReport report, @Nullable AdEventModels.AdEventListener listener) {
        // Prefers the report's slotName, falls back to displayName when slotName is null or empty.
        adController.setSlotName(
                !TextUtils.isEmpty(report.slotName) ?
                        report.slotName : report.displayName
        );
        adController.setPriority(report.priority);
        adController.setTimeoutValue(report.timeoutValue);
        adController.setTag(report.tag);
        adController.setRequestKey(report.requestKey);
        // Keeps any positive delay already on the controller; only zero or a negative value is
        // replaced by the default of 2.
        if (adController.getDelay() > 0) {
            adController.setDelay(adController.getDelay());
        } else {
            adController.setDelay(2);
        }
        // Load-source details are copied only when the report carries them; otherwise the
        // controller keeps its previous values.
        if (report.loadInfo != null) {
            adController.setLoadSource(report.loadInfo.getFlag());
            adController.setLoadInfo(report.loadInfo.getKey(), report.loadInfo.getName());
        }
        // A null listener leaves the controller's listener name and info unchanged.
        if (listener != null) {
            adController.setListenerName(listener.getAdName());
            adController.setListenerInfo(listener.onVideoFinish(), listener.onAdClicked());
        }
    }

    /**
     * Throws if loadTracker is null, unlike isPending, which treats a null tracker as not loaded.
     */
    public void markLoaded() {
        loadTracker.loaded = true;
        hasTimeout = true;
    }

    public void scheduleRefresh(){
        // Pending callbacks are cancelled first so that repeated calls leave a single timeout
        // scheduled on the main handler.
        cancelPendingCallbacks();
        // Delay is checkDuplicate in milliseconds; with the default of 0 the timeout runs on the
        // next main-loop turn.
        mainHandler.postDelayed(() -> onFillTimeout(),
                checkDuplicate);
    }

    // Static accessors for a loader's state
    public static int bidFlagOf(AbstractAdLoader2 loader) {
        return loader.bidFlag;
    }

    public static String sessionIdOf(AbstractAdLoader2 loader) {
        return loader.sessionId;
    }

    public static long createdAtOf(AbstractAdLoader2 loader) {
        return loader.createdAt;
    }

    public static void callFinishLoading(AbstractAdLoader2 loader) {
        loader.finishLoading();
    }

    public static boolean debugEnabledOf(AbstractAdLoader2 loader) {
        return loader.debugEnabled;
    }

    public static WeakReference listenerRefOf(AbstractAdLoader2 loader) {
        return loader.listenerRef;
    }

    public static ConfigHolder adCache2Of(AbstractAdLoader2 loader) {
        return loader.adCache2;
    }

    public static String adUnitKeyOf(AbstractAdLoader2 loader) {
        return loader.adUnitKey;
    }

    public static AdSourceInfo adConfigOf(AbstractAdLoader2 loader) {
        return loader.adConfig;
    }

    public static void callFinishRequest(AbstractAdLoader2 loader) {
        loader.finishRequest();
    }

    public static String adSlotIdOf(AbstractAdLoader2 loader) {
        return loader.adSlotId;
    }

    public static boolean setPreloadEnabled(AdAbstractLoaderAlias loaderAlias) {
        return false;
    }
}
