/*
 * Drives one ad source's code slot through load, show, bid and report. The constructor copies a
 * position config into fields and builds two report objects, the LoadTimer record (adController)
 * and the AdCacheManager (adCache2). load() posts a timeout on a main-thread handler, asks the
 * request interceptor for permission, initializes the source through initAndLoad and then calls
 * the subclass's performLoad. The inner AdEventListener receives the network's callbacks. A load
 * ends either in onAdLoaded, which cancels the timeout, marks the loader released and tells its
 * LoadingGroup, or in the handleLoadFailure and reportLoadFailure pair. show() serves a released
 * loader once, takes it out of its pool, hands it to onActivityAttached, then runs statistics, the
 * preload check and the material repeat control. Two separate bit sets are kept: flags, used
 * through addFlags, addFlags2, clearFlags and hasFlag2, and loadAttempts, used through addState
 * and hasFlag.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import com.talratra.guang.pack.view.NativeInteractionView2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * 广告加载器抽象基类: one ad-network code slot (load with timeout, show, bid, report). Subclasses
 * supply the load itself through performLoad() and the show through onActivityAttached().
 * Many getters return a field whose name differs from the getter (getRatio returns bidPrice,
 * isClosed returns available), so change a field only after checking every accessor that reads it.
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {
    /**
     * Shared by every loader in the process. getCacheKey fills it from the product id and device
     * id the first time it finds it empty, and each instance after that returns the same string.
     */
    public static volatile String cacheKey = "";
    public boolean nativeExpressRenderSuccess;
    public boolean bidEnabled;
    /**
     * show() uses this as its already-shown marker. The first show sets it, and any later show on
     * the same loader goes to the group's showAd or to a 503 error. isLoading and hasValidCache
     * also read it.
     */
    @Deprecated
    public boolean isDestroyed;
    /**
     * reportLoaderState writes the group's slot index here, and getPriority returns it. The
     * timeout log in onLoadTimeout prints it as the loader's index.
     */
    public int positionIndex;
    public String sourceName;
    public AdListener adCallback;
    /**
     * Not read anywhere in this class. Success is tracked instead by isReleased, hasTimeout and
     * loadTracker.loaded.
     */
    public boolean adLoadStatus;
// 最高ecpm的代码位
    @Nullable
    public AdPositionLoader adCache;
    public boolean autoRefresh;
    public int cacheCount;
    /**
     * onAdClosed sets this just before it destroys the loader.
     */
    public boolean closed;
    public AbstractAdLoader2 parentLoader;
    /**
     * onExposed sets this together with bit 2 of flags.
     */
    @Deprecated
    public boolean exposed;
    /**
     * handleBidResult uses this to run at most once, and markFinished sets it when a load fails.
     */
    public boolean finished;
    public int retryCount;
    public long loadStartTime;
    public long expireTime;
    public String adSlotId;
    /**
     * Keeps onAdShowed from running its show statistics twice, and the public isCancelled() method
     * returns it.
     */
    public boolean hasShown;
    public Double ecpm;
    public boolean hasLoadedOnce;
    public NativeInteractionDialog interactionDialog;
    // Set once the load has filled in time; show() shows only a loader that has it
    public boolean isReleased;
    public volatile boolean destroyed;
    public boolean dismissed;
    public boolean isCancelled;
    /**
     * This is the position loader that getAdCallback returns. fillReport, show and
     * checkPreloadAfterShow try it first and fall back to adCache when it is null.
     */
    @Nullable
    public AdPositionLoader positionLoader;
    public boolean isBidding;
    public boolean adLoaded;
    public int loadType;
    @Deprecated
    public boolean isLegacyMode;
    public boolean preloadEnabled;
    public NativeAdBinder<?> adData;
    public String logTag = "ygsdk";
    /**
     * Counts load() calls that got past the interceptor. Once it is 1 or more, load() reports a
     * 9999 failure and does not start another request.
     */
    public volatile int loadState = 0;
    public int pendingCount = 0;
 // 默认0
    public int priorityLevel = -1;
    /**
     * Seconds before the load timeout fires. load() multiplies it by 1000, so the default of 30
     * gives a 30000 ms timeout. setRetryDelay overwrites it.
     */
    public int cacheTimeoutSeconds = 30;
    /**
     * 保证销毁流程只执行一次
     */
    public AtomicBoolean destroyFlag = new AtomicBoolean(false);
    public int loadStage;
    /**
     * -99.0 means no price has been set. setBidPrice writes only while the field still holds -99,
     * so the first price wins. getRatio returns this field, and buildReport prefers it over ecpm
     * for one particular source name.
     */
    public double bidPrice;
    public boolean isBestPosition;
    public boolean debugEnabled;
    /**
     * 5 is treated as a reward ad (isRewardType) and 2 as a native ad (isNativeType). resolveEcpm
     * reads the bid ecpm for these two types and the configured baseEcpm for every other type.
     */
    public final int adType;
    /**
     * This is a weak reference to the caller's listener. AdEventListener.getListener falls back to
     * it when its strong listener field is null. toEntry replaces it, and dismissDialog clears it.
     */
    public WeakReference<AdListener> listenerRef;
    /**
     * Every network callback passes through this wrapper. resetState sets it to null unless
     * loadingFlag is set, and dispatchEvent does nothing while it is null.
     */
    public AdListener adEventHandler;
    public String productAdId;
    public String sceneAdId;
    public String codePosition;
    public int adStyle;
    public int errorClickRateValue;
    public int screenCountDown;
    public String positionId;
    public long bestWaiting;
    public boolean isAutoLoadEnabled;
    public int adPosType;
    public final String recordShowCountKey;
    public final int adProperty;
    public boolean autoPlay;
    public final String ipAddress;
    public PositionConfigBean.PositionConfigItem positionConfig;
    /**
     * 代码位
     */
    public String positionCode;
    public String subAdId;
    public long cacheTime;
    /**
     * The configured thirdEcpm scaled by 100000. For example, 0.5 becomes 50000.0. It is 0.0 when
     * the config has no thirdEcpm.
     */
    public Double ecpm2;
    public String requestUuid;
    public Double baseEcpm;
    /**
     * 0 marks a bidding source (isBidding) and any other value is a waterfall priority. The report
     * text is "bid" for 0 and the number itself otherwise.
     */
    public int priorityS;
    public int weight;
    /**
     * This handler is bound to the main looper, so the load timeout and onFillTimeout run on the
     * main thread. cancelPendingCallbacks and stopTimer remove every callback posted on it, not
     * only the timeout.
     */
    public final Handler mainHandler;
    public String sessionId;
    /**
     * The report record for this load. The constructor fills it from config, and load, show, the
     * callbacks and the failure paths add timings, statuses and material data to it.
     */
    public LoadTimer adController;
    public final int muted;
    public final boolean shakeEnabled;
    /**
     * markLoaded sets its loaded field and isPending reads it. Because it is assigned at the end
     * of the constructor, isPending returns false during construction.
     */
    public AdStateHolder loadTracker;
    /**
     * toEntry sets this with compareAndSet, so only the first rebinding replaces the listener.
     * onAdClosed and the show-failure callbacks clear it. While it is true, resetState keeps
     * adEventHandler and the adData callback attached.
     */
    public final AtomicBoolean loadingFlag;
    public boolean hasClicked;
    public Application appContext2;
    public AdSourceInfo adConfig;
    /**
     * The container holder the ad is shown in. attachNativeView does nothing while it is null.
     * fillReport may replace it with the final position loader's container, and dismissDialog and
     * resetState set it to null.
     */
    public AdContainerHolder loadedFromSharePool;
    public int adLoadType;
    public long loadTimeMillis;
    public int loaderType;
    @Deprecated
    public boolean legacyShowFlag;
    public boolean noReport;
    public int maxLoadCount;
    public int retryCount2;
    public String adPosName;
    public long timeoutMillis;
    /**
     * Both getCacheCount and getSourceLabel fill this lazily, but each uses a different
     * AdLoadUtils lookup, so whichever runs first decides the cached holder. onAdLoaded calls
     * onRelease on it.
     */
    public AdLoadUtils.AdSdkConfigHolder cacheEntry;
    /**
     * The LoadingGroup this loader belongs to. It is told of onAdLoaded and onAdFailed, takes over
     * shows this loader cannot serve, and checkPreloadAfterShow queues it for preload.
     */
    @Nullable
    public LoadingGroup adConfig2;
    public int sourceType;
    public AdPoolRequest adParams;
    public static volatile String sharedTag = "";
    public boolean isDestroyed2;
    public Context appContext;
    public String adUnitKey;
    public int adPosition;
    public boolean cacheEnabled;
    /** 加载失败是否已处理 */
    public boolean failureHandled;
    public boolean loadFailed;
    public AbstractAdLoader2 activeLoader;
    /** 缓存引用计数 */
    public int refCount;
    /**
     * markLoaded and onAdLoaded set this to true when an ad has loaded. hasValidCache and
     * getAvailableLoader rely on it, and a keyword block in onAdLoaded leaves it true.
     */
    public boolean hasTimeout;
    public volatile int loadingCounter = 0;
    public String adLoaderName;
    public AtomicBoolean finishFlag;
    public static volatile String globalTag = "";
    public String placementId;
    public LoadingGroup currentAdConfig;
    public long createdAt;
    public int exposureLimit;
    @Deprecated
    public boolean legacyFlag;
    public boolean available;
    public String adPosKey;
    /**
     * The delay in milliseconds that scheduleRefresh passes to postDelayed. At its default of 0,
     * onFillTimeout runs on the next pass of the main looper.
     */
    public long checkDuplicate;
    public boolean isTwice;
    public int adCount;
    public AdCacheManager adCache2;
    public int maxRetries;
    public volatile int pendingStatus = 0;
    /**
     * Bit 2 means the loader is reused from a cache: hasFlagTwo, isSkipFallback, load and toEntry
     * all check it. Bits 8, 16 and 32 switch as a group, because setInitialFlags, resetFlags and
     * reportInitEvents each clear two of them and set the third.
     */
    public int flags = 0;
    /** The pool marks (2 risk, 4 and 8 repeated material) that addState sets and hasFlag reads, apart from the load-state flags. */
    public int loadAttempts;
    public String stateTag;
    public int pending;
    public boolean sdkConfigReady;
    public boolean reloadPending;
    public int loadState2;
    public int requestIndex;
    /**
     * toEntry sets this position loader. getBidStatus compares its slot id with adSlotId.
     */
    public AdPositionLoader getParentGroup;
    /**
     * getBidStatus uses this to choose between its two status pairs, "1"/"3" and "0"/"2".
     */
    public boolean sourceFlag;
    /**
     * fixBidAutoStatistics adds its bid statistics only while this is true.
     */
    public boolean closed2;
    public AbstractAdLoader2 adPositionType;
    public int errorCode;
    /**
     * Copies the position config into fields, then builds the report record with its bid mode and
     * bid price, and then the cache report. startLoad runs partway through, so the fields assigned
     * after it (adController, adCache2, muted, shakeEnabled, loadTracker, loadingFlag) are still
     * unset during that call.
     */
    public AbstractAdLoader2(Context context,
                    AdSourceInfo adSdkConfig,
                    PositionConfigBean.PositionConfigItem adLoaderConfig,
                    AdListener adControl,
                    AdContainerHolder loaderCallback, String sceneId) {
        this.loadStage = 1;
        this.bidPrice = -99.0;
        this.isBestPosition = false;
        this.debugEnabled = false;
        this.appContext2 = AdSdkFacade.getApplication();
        this.appContext = context;
        this.adConfig = adSdkConfig;
        this.adType = adLoaderConfig.getAdType();
        this.listenerRef = new WeakReference<>(adControl);
        this.adEventHandler = new AdEventListener(adControl);
        this.loadedFromSharePool = loaderCallback;
        this.productAdId = adLoaderConfig.getAdProductID();
        this.sceneAdId = sceneId;
        this.codePosition = adLoaderConfig.getVAdPosId();
        this.adStyle = adLoaderConfig.getAdStyle();
        this.errorClickRateValue = adLoaderConfig.getErrorClickRate();
        this.screenCountDown = adLoaderConfig.getScreenAdCountDown();
        this.positionId = adLoaderConfig.getAdId();
        this.bestWaiting = adLoaderConfig.getBestWaiting();
        this.isAutoLoadEnabled = PositionConfigBean.isAutoStrategy(adLoaderConfig.getAutoStrategyType());
        this.adPosType = adLoaderConfig.getAdPositionType();
        this.recordShowCountKey = adLoaderConfig.getRecordShowCountKey();
        this.adProperty = adLoaderConfig.getProperty();
        this.autoPlay = adLoaderConfig.isOpenShare();
        this.ipAddress = adLoaderConfig.getIp();
        this.positionConfig = adLoaderConfig;
        // A "#" in the ad id splits it into a code position and a sub id. "123#45" gives
        // positionCode "123" and subAdId "45", while "123" gives "123" and an empty subAdId.
        String[] parts = splitBidKey(adLoaderConfig.getAdId());
        this.positionCode = parts[0];
        this.subAdId = parts[1];
        this.cacheTime = 0L;
        Double rawThirdEcpm = adLoaderConfig.getThirdEcpm();
        // A config without thirdEcpm counts as 0.0, so ecpm2 becomes 0.0 as well.
        double effectiveEcpm = rawThirdEcpm != null ? adLoaderConfig.getThirdEcpm().doubleValue() : 0.0;
        this.ecpm2 = effectiveEcpm * 100000.0;
        this.requestUuid = UUID.randomUUID().toString();
        this.baseEcpm = adLoaderConfig.getEcpmPrice();
        this.priorityS = adLoaderConfig.getPriorityS();
        this.weight = adLoaderConfig.getWeightL();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // startLoad runs before adController, adCache2, loadTracker and loadingFlag are
        // assigned. Anything it calls that reads those fields still sees null here.
        startLoad();
        LoadTimer controller = new LoadTimer();
        controller.setProductId(productAdId);
        controller.setSceneAdId(sceneAdId);
        controller.setAutoPlay(autoPlay);
        controller.setAutoPlayFlag(autoPlay);
        controller.setCpAdPosId(adLoaderConfig.getCpAdPosId());
        controller.setVAdPosId(adLoaderConfig.getVAdPosId());
        controller.setVadPosName(adLoaderConfig.getVadPosName());
        controller.setAdPosName(adLoaderConfig.getAdPosName());
        controller.setAdPositionType(adLoaderConfig.getAdPositionType());
        controller.setAdPositionTypeName(adLoaderConfig.getAdPositionTypeName());
        controller.setSourceKey(adSdkConfig.getSourceName());
        controller.setAdId(positionId);
        controller.setSdkName("Mustang");
        controller.setSceneId(sceneAdId);
        // A bidding source is labelled "bid", and a waterfall source is labelled with its
        // priority, so priorityS 3 gives "3".
        controller.setPriorityText(priorityS == 0 ? "bid" : String.valueOf(priorityS));
        controller.setWeight(adLoaderConfig.getWeightL());
        controller.setAdType(adType);
        int styleValue = adStyle;
        // Only a positive style is reported. Style 0 or below is reported as an empty string.
        controller.setAdStyleText(styleValue > 0 ? String.valueOf(styleValue) : "");
        controller.setUsePresetCache(adLoaderConfig.isUsePresetCache());
        // One source name is labelled 通用广告, and every other source is labelled SDK广告.
        controller.setSdkTypeName(TextUtils.equals(adSdkConfig.getSourceName(), "commonad")
                ? "通用广告" : "SDK广告");
        double thirdEcpm = adLoaderConfig.getThirdEcpm() != null ? adLoaderConfig.getThirdEcpm().doubleValue() : 0.0;
        controller.setEcpm(thirdEcpm);
        // Property 5 or 2 reports the third-party ecpm as the bid price. Any other property
        // reports the configured ecpm price.
        if (adProperty == 5 || adProperty == 2) {
            controller.setBidPrice(thirdEcpm);
        } else {
            controller.setBidPrice(baseEcpm);
        }
        controller.setLoadType("1");
        controller.setStgId(adLoaderConfig.getStgId());
        controller.setStgName(adLoaderConfig.getStgName());
        controller.setCrowdId(adLoaderConfig.getCrowdId());
        controller.setModuleId(adLoaderConfig.getModuleId());
        controller.setModuleName(adLoaderConfig.getModuleName());
        controller.setAdTypeName(adLoaderConfig.getAdTypeName());
        controller.setCacheCount(getCacheCount());
        controller.setSourceLabel(getSourceLabel());
        controller.setEcpmLimit(adLoaderConfig.getEcpmLimit());
        controller.setMaxShowCount(adLoaderConfig.getMaxShowCount());
        controller.setAutoStrategyId(adLoaderConfig.getAutoStrategyId());
        controller.setAutoStrategyType(adLoaderConfig.getAutoStrategyType());
        controller.setStrategyFlag(adLoaderConfig.getAutoStrategyType());
        controller.setLocalStgReason(adLoaderConfig.getUseLocalStgReason());
        // The position key is known only when the caller passed a container holder.
        if (loaderCallback != null) {
            controller.setPositionKey(loaderCallback.getPositionKey());
        }
        this.sessionId = AdConfigCache.getSessionId();
        controller.setSessionId(sessionId);
        // Bid mode reported for this source: c2s, s2s or c2c
        if (isRewardType() || isNativeType()) {
            boolean s2sPilot;
            // For one named source, S2S depends on whether the strategy manager's bid type is 1.
            // For any other source it depends on isRenderable(), which returns false in this base
            // class, so those sources are reported as c2c unless a subclass overrides it.
            if ("GDT".equals(adSdkConfig.getSourceName())) {
                s2sPilot = 1 == AutoStrategyManager.getInstance().getBidType();
            } else {
                s2sPilot = isRenderable();
            }
            if (s2sPilot) {
                String sourceKey = getConfig() != null ? getConfig().getSourceName() : "EMPTY";
                // A full-upload source reports c2s only when isClosedFlag() returns true. That
                // method returns false here, so s2s is reported unless a subclass says otherwise.
                // Sources that are neither reward nor native get no bid mode at all.
                if (AutoStrategyManager.getInstance().isFullUploadPos(sourceKey)) {
                    if (isClosedFlag()) {
                        controller.setBidMode("c2s");
                    } else {
                        controller.setBidMode("s2s");
                    }
                } else {
                    controller.setBidMode("s2s");
                }
            } else {
                controller.setBidMode("c2c");
            }
        }
        this.adController = controller;
        this.adCache2 = new AdCacheManager();
        String srcKey = adSdkConfig.getSourceName();
        adCache2.setSourceKey(srcKey);
        adCache2.setAdPosType(this.adPosType);
        adCache2.setBaseEcpm(this.baseEcpm);
        adCache2.setStgId(adLoaderConfig.getStgId());
        adCache2.setSessionId(sessionId);
        adCache2.setAdId(positionId);
        // Position type 6 turns off reporting in the cache report.
        if (this.adPosType == 6) {
            adCache2.setReportable(false);
        }
        muted = adLoaderConfig.getMuted();
        shakeEnabled = adLoaderConfig.isShakeStatus();
        this.loadTracker = new AdStateHolder();
        loadingFlag = new AtomicBoolean(false);
    }
    private void reportTimeoutEvent(boolean flag, String code) {
        // reportLoadResult calls this on a successful init, right before performLoad. It refreshes
        // the report record from the current position loader and reports this request's slot,
        // position and source to the interceptor.
        fillReportWithCallback(adController);
        AdRequestInterceptor.reportResult(adSlotId, positionId, adConfig.getSourceName());
    }
    private void onLoadTimeout() {
        int code;
        String msg;
        // Only a renderable reward source gets the S2S price-timeout code 511, and every other
        // source gets 500. isRenderable() returns false in this class, so a loader that does not
        // override it always reports 500.
        boolean isBidTimeout = isRewardType() && isRenderable();
        code = isBidTimeout ? 511 : 500;
        msg = isBidTimeout ? "S2S获取价格超时" : "广告源加载超时";
        AdRequestInterceptor.reportTimeout(adSlotId, positionId, adConfig.getSourceName(), code, msg);

        handleLoadFailure();
        reportLoadFailure(code + "-" + msg);
        // isCancelled is set only after handleLoadFailure and the failure report have run. Code in those
        // calls that checks the flag still sees it as false.
        isCancelled = true;
        YgLog.debug(logTag, "代码位[" + positionId + "],下标[" + positionIndex + "], " + "填充超时");
    }
    private void onFillTimeout() {
        // Runs the same failure steps as onLoadTimeout, without the interceptor report and the log
        // line. scheduleRefresh posts it after checkDuplicate milliseconds.
        handleLoadFailure();
        reportLoadFailure("500-广告源加载超时");
        isCancelled = true;
    }
    public final void fixCachedAdStyle() {
        // Applies the style of the position the ad is now serving. The first ad config is used if
        // there is one, otherwise the first bid config. Only a positive style replaces adStyle and
        // its report text, so own style 1 and served style 3 give 3, and a style of 0 changes
        // nothing.
        AdPositionLoader cachedCb = getAdCallback();
        String cachedPosId = "";
        int styleFromCb = -1;
        if (cachedCb != null) {
            cachedPosId = cachedCb.getPositionKey();
            PositionConfigBean posCfg = AdConfigCache.getPositionConfig(cachedPosId);
            if (posCfg != null) {
                if (posCfg.getAdConfig() != null && posCfg.getAdConfig().size() > 0) {
                    styleFromCb = posCfg.getAdConfig().get(0).getAdStyle();
                } else if (posCfg.getBidConfigs() != null && posCfg.getBidConfigs().size() > 0) {
                    styleFromCb = posCfg.getBidConfigs().get(0).getAdStyle();
                }
            }
        }
        if (styleFromCb > 0) {
            YgLog.debug(logTag,
                    "修正缓存广告 positionId：" + positionId + "，广告位Id: " + sceneAdId + ", adStyle："
                    + adStyle + ", 为当前广告位自己的配置, 广告位Id: " + cachedPosId
                    + ", adStyle: " + styleFromCb
            );
            adController.setAdStyleText(String.valueOf(styleFromCb));
            adStyle = styleFromCb;
        }
    }
    // ------------------------public method begin------------------------

    public AbstractAdLoader2 selectFallbackAd() {
        // Detaches the parent of the first non-null loader among the registry's first two slots,
        // then returns this chain's first released loader. A non-null array from the registry must
        // have at least two slots.
        AbstractAdLoader2[] loaders = AdLoaderRegistry.findLoaders(this);
        if (loaders != null) {
            AbstractAdLoader2 fallbackLoader = loaders[0] != null ? loaders[0] : loaders[1];
            if (fallbackLoader != null) {
                fallbackLoader.setParentLoader(null);
            }
        }
        return getRootLoader();
    }
    public final void dispatchEvent(AdError2 adError) {
        // With no handler nothing is told. An error-aware handler receives the full error, and any
        // other handler gets only the plain onAdShowFailed call.
        if (adEventHandler == null) {
            return;
        }
        if (adEventHandler instanceof AdErrorListener) {
            ((AdErrorListener) adEventHandler).onAdShowFailedWithError(adError);
            return;
        }
        adEventHandler.onAdShowFailed();
    }
    /**
     * 竞价成功，记录本代码位与二价代码位的信息并通知竞价结果
     *
     * @param fallback 二价的代码位，可为空
     */
    public void reportWinResult(AbstractAdLoader2 fallback) {
        // Both configs are dereferenced in the log, so this loader and any fallback must have a
        // config.
        if (fallback != null) {
            YgLog.debug(logTag, "平台：" + getConfig().getSourceName()
                    + "，代码位：" + positionId + " 竞价成功，ecpm：" + resolveEcpm()
                    + "，二价的代码位平台：" + fallback.getConfig().getSourceName()
                    + "，二价的代码位：" + fallback.getSlotName()
                    + "，ecpm：" + fallback.resolveEcpm());
        } else {
            YgLog.debug(logTag, "平台：" + getConfig().getSourceName()
                    + "，代码位：" + positionId + " 竞价成功，ecpm：" + resolveEcpm()
                    + "，无二价的代码位");
        }
        // The fallback is passed on as the winner argument, so a non-renderable reward source
        // reports the second price, not its own, in its bid statistics.
        notifyBidResult(true, fallback);
    }
    /**
     * 上报广告请求情况
     */
    public void reportRequest(final AdPoolRequest request,
                              String source, String phase) {
        // Without a config nothing is queued. Any exception is printed and not passed to the
        // caller.
        if (getConfig() == null) {
            return;
        }
        try {
            ConfigManager.getInstance(appContext2)
                    .queueEvent(request, phase, source, adLoadType, buildExtraParams(),
                            getReportParams());
            // An impression with code 200 is scheduled only when a pooled position loader is
            // attached. The current position loader is used when there is one, otherwise the
            // cached one.
            if (adCache != null) {
                int strategy = getRetryCount();
                adController.setPositionKey(getPositionKey());
                adController.setRetryCount(strategy);
                AdPositionLoader cache = getAdCallback() != null ? getAdCallback() : adCache;
                AdShowInfo adUnitKey = cache.getAdUnitKey();
                AdStatistics.scheduleImpression(adController, adUnitKey, 200, "");
            }
            if (AdSdkFacade.isTestMode()) {
                AdSdkFacade.getDebugTool();
                ConfigManager.getInstance(appContext2);
                // 抛出的空指针由下方 catch 捕获
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 产品id与设备号组成的缓存key
     */
    public String getCacheKey() {
        // Built as "product:device". For example, product "p1" and device "d9" give "p1:d9".
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = String.format("%s:%s", AdSdkFacade.getProductId(),
                    DeviceInfo.getDeviceId(appContext2));
        }
        return cacheKey;
    }
    /**
     * 沿父级加载器向上查找可用的广告
     */
    public AbstractAdLoader2 getAvailableLoader() {
        // Walks up the parent chain and returns the first loader that is either released, or is a
        // bidding renderable source whose ad has loaded and whose flag 16 is clear. It returns
        // null when no loader in the chain qualifies.
        if (isReleased) {
            return this;
        }
        if (isBidding() && isRenderable() && hasTimeout && !isCacheFlagSet()) {
            return this;
        }
        return parentLoader != null ? parentLoader.getAvailableLoader() : null;
    }
    /**
     * 将原生广告视图添加到容器中
     */
    public void attachNativeView(Activity activity, boolean fromCustomContainer) {
        // The view is built in the activity's context, or in the application context when the
        // activity is null, as happens with reloadNoActivity. Without a container holder or a
        // container, the method returns before building anything.
        ContextWrapper context = activity;
        AdContainerHolder position = loadedFromSharePool;
        if (position == null) {
            return;
        }
        if (activity == null) {
            context = appContext2;
        }
        ViewGroup container = position.getContainer();
        if (container == null) {
            return;
        }
        AdCallbackWrapper adView = null;
        // A view factory on the request key takes precedence, and NativeAdFactory is the fallback
        // when the factory is missing or returns null.
        if (loadedFromSharePool.getRequestKey() != null) {
            adView = loadedFromSharePool.getRequestKey().createAdView(adLoadType, context, container, adData);
        }
        if (adView == null) {
            adView = NativeAdFactory.createAdView(adLoadType, context, container, adData);
        }
        if (adView instanceof BaseNativeAdRender) {
            ((BaseNativeAdRender) adView).setShakeType(adLoadType);
            ((BaseNativeAdRender) adView).setShakeEnabled(shakeEnabled);
        }
        // passThrough returns its argument unchanged in this class. A subclass may return a
        // wrapper, but the result must be non-null because the next line uses it.
        adView = passThrough(adView);
        adView.setReuseContainer(false);
        adView.setDismissible(isDismissible());
        adView.setSlotName(loadedFromSharePool.getGroupTag());
        int containerWidth = container.getWidth();
        View inflatedView = adView.getAdView();
        View adContainer = adView.getBannerContainer();
        // The width is copied only after the container has been laid out. A container 1080 wide
        // sets left 0 and right 1080 on both the ad view and the banner container, and a width of
        // 0 leaves them unchanged.
        if (containerWidth > 0) {
            inflatedView.setLeft(0);
            inflatedView.setRight(containerWidth);
            adContainer.setLeft(0);
            adContainer.setRight(containerWidth);
        }
        // An Android view can have only one parent, and addView throws IllegalStateException for a
        // view that still has one, so it is detached first.
        if (inflatedView.getParent() != null) {
            YgLog.info(logTag, inflatedView + "：该布局已经有一个父布局");
            if (inflatedView.getParent() instanceof ViewGroup) {
                YgLog.info(logTag, inflatedView + "：手动从父布局移除");
                ((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
            }
        }
        // A custom container receives the view only at the end, after the material info, data and
        // click setup. Otherwise the view is added before them.
        if (!fromCustomContainer) {
            YgLog.debug("addview", "addView adContainer");
            container.addView(inflatedView);
        }
        if (adView instanceof BaseNativeAdRender) {
            YgLog.debug(logTag, "渲染前设置额外信息");
            ((BaseNativeAdRender) adView).setMaterialInfo(buildAppInfo());
        }
        adView.setNativeDate(adData);
        adView.setSlotName(loadedFromSharePool.getGroupTag());
        adView.getAdView().setClickable(true);
        // Once the view is in its container, the attacher calls notifyLoaded, which marks the
        // native render as successful.
        AdViewAttacher.attach(container, inflatedView, this::notifyLoaded);
        if (fromCustomContainer) {
            YgLog.debug("addview", "addView adContainer : " + inflatedView);
            container.addView(inflatedView);
        }
    }
    /**
     * 把广告素材信息记录到上报数据中
     */
    public final void applyAdInfo() {
        // Without ad data nothing is copied. Of the image list, only the first URL is added.
        if (adData == null) {
            return;
        }
        adController.setAdSource(adData.getAdSource());
        adController.setTitle(adData.getTitle());
        adController.setDescription(adData.getDescription());
        adController.setIconUrl(adData.getIconUrl());
        List<String> imageUrls = adData.getImageUrlList();
        if (imageUrls != null && imageUrls.size() > 0) {
            adController.addImageUrl(imageUrls.get(0));
        }
    }
    /**
     * Uses the bid ecpm first, then the configured ecpm, then 0. For example, a null ecpm with
     * baseEcpm 12.5 gives 12.5.
     */
    public double getFloorEcpm() {
        Double floorPrice;
        if (ecpm != null) {
            floorPrice = ecpm;
        } else if (baseEcpm != null) {
            floorPrice = baseEcpm;
        } else {
            floorPrice = 0.0D;
        }
        return floorPrice;
    }
    /**
     * 广告位的代码位加载失败
     */
    public void reportLoadFailure(String msg) {
        // getConfig() is dereferenced here before its null check below, so it must be
        // non-null by this point.
        YgLog.info(logTag, getConfig().getSourceName() + "代码位：" + positionId
                + " 加载失败，错误信息：" + msg);
        // Auto-strategy positions never report a failure. isCancelled makes the report run only
        // once, and because onAdLoaded also checks it, an ad that arrives after this point is
        // dropped.
        if (isAutoLoadEnabled || isCancelled) {
            return;
        }
        isCancelled = true;
        if (getConfig() == null) {
            return;
        }
        // A message such as "500-广告源加载超时" splits into code 500 and text 广告源加载超时.
        Pair<Integer, String> result = parsePrice(msg);
        int errCode = result.first;
        String failMsg = result.second;
        fillReportWithCallback(adController);
        long currentTimeMs = SystemClock.uptimeMillis();
        adController.setRequestTime(currentTimeMs);
        // A bidding renderable source that never recorded a load time is given a start time equal
        // to the failure time, so its measured duration is 0.
        if (isBidding() && isRenderable() && adController.getLoadTime() <= 0) {
            adController.setStartTime(currentTimeMs);
        }
        adController.setFinishTime(currentTimeMs);

        // Marks the auto-strategy bid statistics as failed, with cost 0 and price -1.
        fixBidAutoStatistics(false);

        // 上报代码位加载失败情况
        AdStatistics.scheduleSourceRequest(adController, errCode, failMsg);
        AdRequestInterceptor.reportTimeout(adSlotId, positionId,
                getConfig().getSourceName(), errCode, failMsg);
    }
    public void applyPositionConfig(PositionConfigBean bean) {
        // Copies the position's strategy and prediction details into the report record, so the
        // report carries the config the show was decided by.
        AdStatistics.applyPositionConfig(adController, bean);
        adController.setConfigFromCache(bean.isConfigFromCache());
        adController.setAlgStrategy(bean.isAlgStrategy());
        adController.setPredictEcpmMap(bean.getPredictEcpmMap());
        adController.setPredictId(bean.getPredictId());
        adController.setAutoStrategyType(bean.getAutoStrategyType());
    }
    public void markAsBestPosition() {
        // isAutoRefresh returns this mark.
        isBestPosition = true;
        YgLog.debug(logTag, "标记代码位[" + getSlotName()
                + "]为本次请求的最高价/竟胜代码位，Ecpm：" + resolveEcpm());
    }
    public void show(Activity activity, int priority, boolean noReport) {
        // The caller's noReport choice is kept on the loader for this show. It suppresses the
        // preload check and blocks forwarding a repeated show to the group.
        this.noReport = noReport;
        this.priorityLevel = priority;
        // The report record is refreshed from the current position loader before anything is
        // shown, so the later statistics read the final position.
        fillReportWithCallback(adController);
        int oldDisplayType = this.adLoadType;
        int loaderLevel = this.priorityLevel;
        // For example, priority 2 makes adLoadType 2 during this show, and the value saved before
        // it is restored on the last line.
        if (loaderLevel >= 0) {
            this.adLoadType = loaderLevel;
        }

        // A loader whose ad never loaded cannot show itself. The request goes to the group when
        // the loader comes from a cache, and otherwise becomes a 503 error.
        if (isReleased) {
            if (isDestroyed) {
                YgLog.infoWithRemote(
                        logTag,
                        toString() + "cur adLoader hasTransferShow, showNext productADId：" + this.productAdId + "，sceneAdId:"
                                + this.sceneAdId + ",positionId:"
                                + this.positionId,
                        this.debugEnabled
                );

                // With noReport set, a repeated show always becomes a 503 error, even when a group
                // exists that could serve it.
                if (hasFlagTwo() && adConfig2 != null && !noReport) {
                    adConfig2.showAd(activity, priority);
                } else {
                    AdError2 error = new AdError2();
                    error.setCode(503);
                    error.setMessage("该广告位已经展示过了");
                    dispatchEvent(error);
                }
            } else {
                // The mark is set before the ad is shown, so a repeated call made during
                // onActivityAttached already goes down the second-show path.
                isDestroyed = true;
                String prevSceneId = null;
                // Only a pooled ad is taken out of its pool. Without a pool, prevSceneId stays
                // null and checkPreloadAfterShow receives null as its pool type.
                if (this.adCache != null) {
                    prevSceneId = adCache.getSceneId();
                    AdPoolManager.forLoader(this, adCache, logTag)
                            .takeOut(adController, this);
                    YgLog.debug(logTag, "AdLoader 广告位：" + getAdPosition() + ", 代码位：" + getSlotName()
                            + " 广告完成出池，准备展示");
                    YgLog.infoWithRemote(
                            logTag,
                            toString() + " doShow productADId：" + this.productAdId + "，sceneAdId:"
                                    + this.sceneAdId + ",positionId:"
                                    + this.positionId,
                            this.debugEnabled
                    );
                    if (adConfig2 != null) {
                        YgLog.infoWithRemote(
                                logTag,
                                adConfig2.groupTag + "AdLoader开始展示，positionId：" + this.positionId,
                                this.debugEnabled
                        );
                    } else {
                        YgLog.infoWithRemote(
                                logTag,
                                "AdLoader开始展示，positionId：" + this.positionId,
                                this.debugEnabled
                        );
                    }
                }

                // The current position loader is preferred, and the cached one is used when there
                // is no current one.
                AdPositionLoader finalLoader = getAdCallback();
                if (finalLoader != null) {
                    finalLoader = getAdCallback();
                } else {
                    finalLoader = getCachedLoader();
                }

                if (finalLoader != null) {
                    // The cache duration is measured from the parent's start time when the
                    // position loader has a parent, otherwise from its own cache time.
                    if (finalLoader.getParent() != null) {
                        adController.setCacheDuration(finalLoader.getDuration(finalLoader.getParent().getStartTime()));
                    } else {
                        adController.setCacheDuration(finalLoader.getDuration(finalLoader.getCacheTime()));
                    }
                }

                // onPrepare runs before onActivityAttached, and stats, container binding, preload check and
                // material control all run after onActivityAttached returns.
                onPrepare();

                onActivityAttached(activity);

                AdStatsTracker.getInstance()
                        .recordShow(
                                this.adSlotId,
                                this.sessionId,
                                this.adPosType
                        );

                AdContainerHolder container = this.loadedFromSharePool;
                if (container != null) {
                    // bindContainer keeps the container only for banner and feed ad types.
                    bindContainer(container.getContainer(), this.adPosType, new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
                }

                if (!noReport) {
                    // prevSceneId is passed in the pool-type parameter of the preload check.
                    checkPreloadAfterShow(prevSceneId);
                }

                // Reports to the abnormal-ecpm checker the price this show was served at.
                AbnormalAdChecker.checkAbnormalEcpm(activity, getEcpm());

                // Material repeat control is keyed by ad config key, position type and whether
                // priorityS is 0; priorityS 0 is logged as "Bid", any other value as waterfall.
                String adConfigKey = getConfig().getSourceName();
                if (MaterialWindControl.isWindControlEnabled(
                        adConfigKey,
                        this.adPosType,
                        this.priorityS == 0
                )) {
                    MaterialWindControl.recordMaterial(
                            adConfigKey,
                            getSlotName(),
                            adController.getMaterialId()
                    );
                    YgLog.debug(
                            "ygsdk_WIND_CONTROL",
                            "当前广告位[" + this.positionId
                                    + "]，素材id："
                                    + adController.getMaterialId()
                                    + ", 记录成功"
                    );
                    MaterialWindControl.checkDuplicateMaterial(
                            activity,
                            adConfigKey,
                            adController.getMaterialId(),
                            this.positionId,
                            this.adPosType,
                            this.priorityS == 0
                    );
                } else {
                    YgLog.debug(
                            "ygsdk_WIND_CONTROL",
                            "服务端未开启[" + adConfigKey + "]该类型[" + this.adPosType + "]的"
                                    + (this.priorityS == 0 ? "Bid" : "瀑布流") + "素材重复控制"
                    );
                }
            }
        } else {
            YgLog.infoWithRemote(
                    logTag,
                    toString() + " showNext productADId：" + this.productAdId + "，sceneAdId:"
                            + this.sceneAdId + ",positionId:"
                            + this.positionId,
                    this.debugEnabled
            );
            if (hasFlagTwo() && adConfig2 != null) {
                adConfig2.showAd(activity, priority);
            } else {
                AdError2 error = new AdError2();
                error.setCode(503);
                error.setMessage("该广告位已经展示过了");
                dispatchEvent(error);
            }
        }
        // Restores the load type saved at the start, whichever branch ran.
        this.adLoadType = oldDisplayType;
    }
    /**
     * 填充本次展示的上报信息.
     */
    public final void fillReport(LoadTimer loadTimer, AdPositionLoader finalCacheLoader) {
        // Resolves the position that finally serves the ad: the given loader if there is one,
        // otherwise the cached one. It takes that position's container and ids into the record.
        // The action code is written only when a config exists for the final code position.
        String finalCodePosition = null;
        String finalScenePosition = null;
        if (finalCacheLoader != null) {
            if (finalCacheLoader.getAdContainer() != null) {
                this.loadedFromSharePool = finalCacheLoader.getAdContainer();
                loadTimer.setContainerId(this.loadedFromSharePool.getContainerId());
            }
            finalScenePosition = finalCacheLoader.getScenePositionId();
            finalCodePosition  = finalCacheLoader.getCodePositionId();
            loadTimer.setSlotId(finalCacheLoader.getSlotId());
        } else {
            AdPositionLoader backupLoader = getCachedLoader();
            if (backupLoader != null) {
                finalScenePosition = backupLoader.getScenePositionId();
                finalCodePosition  = backupLoader.getCodePositionId();
                if (backupLoader.getAdContainer() != null) {
                    this.loadedFromSharePool = backupLoader.getAdContainer();
                    loadTimer.setContainerId(this.loadedFromSharePool.getContainerId());
                }
            }
        }
        YgLog.debug(logTag, "当前广告的 req_session_id： " + loadTimer.getReqSessionId());
        String packageName = loadTimer.getPackageName();

        // A missing final code position leaves the record's position id null and writes no action
        // code.
        PositionConfigBean bean = finalCodePosition != null ? AdConfigCache.getPositionConfig(finalCodePosition) : null;
        loadTimer.setPositionId(finalCodePosition);
        if (bean != null) {
            loadTimer.setAdPosName(bean.getAdPosName());
            loadTimer.setVAdPosId(bean.getVAdPosId());
            loadTimer.setCpAdPosId(bean.getCpAdPosId());
            loadTimer.setVadPosName(bean.getVadPosName());

            loadTimer.setAdPackageName(packageName);

            // 行为数据 上报
            if (isPoolLoader()) {
                // For a pooled ad, the code is 0 when this scene id is the final code position, 2
                // when the loader's own codePosition is empty or differs from the final scene
                // position, and 1 otherwise. For example, scene "A", final code "B", codePosition
                // "V" and final scene "V" give 1.
                int actionCode = 1;
                if (sceneAdId.equals(finalCodePosition)) {
                    actionCode = 0;
                } else if (TextUtils.isEmpty(this.codePosition) || !this.codePosition.equals(finalScenePosition)) {
                    actionCode = 2;
                }

                loadTimer.setActionCode(actionCode);
            } else if (isFlag8()) {
                loadTimer.setActionCode(3);
            } else if (isFlag32()) {
                loadTimer.setActionCode(4);
            } else {
                // This also requires a non-null sceneAdId, since equals is called on it.
                if (TextUtils.isEmpty(this.codePosition) || sceneAdId.equals(finalCodePosition)) {
                    loadTimer.setActionCode(0);

                } else {
                    loadTimer.setActionCode(1);

                }
            }
        }

        applyAdInfo();
    }
    public void setInitialFlags() {
        // Bits 8, 16 and 32 form one group, and this leaves only 32 set.
        clearFlags(8);
        clearFlags(16);
        addFlags2(32);
    }
    public int getCacheCount() {
        // The pool size from the source config is used when it is positive. Otherwise the count
        // comes from the source's holder, and 0 when there is no holder. The constructor calls
        // this before adController exists.
        int positionPoolSize = adConfig.getPoolSize();
        if (positionPoolSize > 0) {
            return positionPoolSize;
        }
        if (this.cacheEntry == null) {
            this.cacheEntry = AdLoadUtils.getConfigHolder(adConfig.getSourceName());
        }
        AdLoadUtils.AdSdkConfigHolder holder = this.cacheEntry;
        return holder != null ? holder.getCacheCount() : 0;
    }
    public void setBidPrice(double bidPrice) {
        // For example, setBidPrice(12.0) followed by setBidPrice(15.0) keeps 12.0. A price of -99
        // keeps the field open for a later call.
        if (this.bidPrice == -99) {
            this.bidPrice = bidPrice;
        }
    }
    public void load() {
        YgLog.infoWithRemote(
                logTag,
                toString() + " load productADId：" + this.productAdId + "，sceneAdId:"
                        + this.sceneAdId + ",positionId:"
                        + this.positionId,
                this.debugEnabled
        );

        // A loader reused from a cache cannot request again. It reports a request with code 200
        // and then a 9999 failure, which also sets isCancelled.
        if (hasFlagTwo()) {
            startLoad();
            reportLoadFailure("9999-loader为缓存版本，实例多次加载");
            return;
        }

        // A second load() on the same instance fails the same way, without posting another
        // timeout.
        if (loadState >= 1) {
            startLoad();
            reportLoadFailure("9999-loader实例多次加载");
            return;
        }

        // The timeout is posted before the intercept check, so it stays scheduled even when the
        // request is intercepted and returns early.
        // The timeout is the loader's cacheTimeoutSeconds, which the factory sets from the config.
        timeoutMillis = cacheTimeoutSeconds * 1000L;
        mainHandler.postDelayed(() -> this.onLoadTimeout(), timeoutMillis);
        YgLog.debug(logTag, "代码位[" + this.positionId + "],下标[" + this.sourceType + "], " + "设置超时：" + timeoutMillis + "ms");

        adController.setLoadStartTime(SystemClock.uptimeMillis());
        // 广告请求拦截
        int neInterceptCode;
        // The interceptor receives whether the source is reward or native, and whether the
        // reported price is 0.
        neInterceptCode = AdRequestInterceptor.getInterceptCode(
                this.positionId,
                adConfig.getSourceName(),
                adController.getSourceId(),
                this.adType == 5 || this.adType == 2,
                adController.getPrice() == 0 ? true : false);
        // After an interception loadState stays 0, so a later load() on this loader can still run.
        // The posted timeout stays scheduled as well.
        if (neInterceptCode != 0) {
            adController.setLoadEndTime(SystemClock.uptimeMillis());
            AdStatistics.scheduleLimit(adController, neInterceptCode);
            startLoad();
            return;
        }

        // For a source that is already initialized, the callback runs synchronously, so
        // performLoad runs before loadState is incremented.
        initAndLoad((state, error) -> reportLoadResult(state, error));

        loadState++;
    }
    public void resetFlags() {
        // Of the 8, 16 and 32 group, only 8 is left set.
        clearFlags(16);
        clearFlags(32);
        addFlags2(8);
    }
    public final AbstractAdLoader2 getRootLoader() {
        // Like getAvailableLoader, but only a released loader qualifies. It returns null when none
        // in the chain is released.
        if (isReleased) {
            return this;
        } else if (parentLoader != null) {
            return parentLoader.getRootLoader();
        } else {
            return null;
        }
    }
    public void onBidLost(AbstractAdLoader2 abstractAdLoader) {
        // Logs positionCode, the part of the ad id before any "#". Both loaders need a config.
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + positionCode + " 竞价失败，ecpm：" + resolveEcpm() + "，比不过的平台：" + abstractAdLoader.getConfig().getSourceName() + "，比不过的代码位：" + abstractAdLoader.getSlotName() + "， ecpm：" + abstractAdLoader.resolveEcpm());
        notifyBidResult(false, abstractAdLoader);
    }
    public void reportInitEvents() {
        // Of the 8, 16 and 32 group, only 16 is left set.
        clearFlags(8);
        clearFlags(32);
        addFlags2(16);
    }
    public final void checkAdSourceType() {
        // A null type is resolved through the fallback resolver. If the result is OTHER, this
        // throws a NullPointerException, while a null result passes.
        AdSourceType adSourceType = getSourceType();
        if (adSourceType == null) {
            //未实现 getSourceType ，调用兜底方法
            adSourceType = SourceTypeResolver.resolveSourceType(this);
        }
        if (adSourceType == AdSourceType.OTHER) {
            YgLog.error(logTag, "需重写 getAdSourceTypeOrDefault() 方法");
            throw new NullPointerException("需重写 getAdSourceTypeOrDefault() 方法");
        }
    }
    public final Pair<Integer, String> parsePrice(String price) {
        // Leading minus signs are removed and a single sign is put back, then the text is split at
        // the next "-". For example, "500-x" gives (500, "x"), "-12-x" gives (-12, "x"), "9999"
        // gives (9999, ""), and "abc", null or "" give (-500, "").
        String postfix = "";
        int ecpmPrice = -500;
        if (!TextUtils.isEmpty(price)) {
            boolean isHeadNegative = false;
            // strip leading minus signs
            int idx = price.indexOf("-");
            if (idx == 0) isHeadNegative = true;
            while (idx == 0) {
                price = price.replaceFirst("-", "");
                idx = price.indexOf("-");
            }
            String prePrice;
            // prefix
            if (idx >= 0) {
                prePrice = (isHeadNegative ? "-" : "") + price.substring(0, idx);
                // postfix
                postfix = price.substring(idx + 1);
            } else {
                prePrice = (isHeadNegative ? "-" : "") + price;
            }
            try {
                ecpmPrice = Integer.parseInt(prePrice);
            } catch (Exception e) {
            }
        }
        return new Pair<>(ecpmPrice, postfix);
    }
    public final void reportLoadEvents() {
        // Swaps state bit 1 for bit 2. resetState calls this, so a reset loader counts as cached
        // from then on.
        clearFlags(1);
        addFlags2(2);
    }
    public void setWinnerLoader(LoadingGroup adPositionLoader) {
        // Marks the group as filled from the share pool and builds the log tag from the group's
        // tag and this source's name. The group must be non-null, because the tag line reads its
        // groupTag.
        this.adConfig2 = adPositionLoader;
        if (adPositionLoader != null) {
            adPositionLoader.loadedFromSharePool = true;
        }
        logTag = adPositionLoader.groupTag + "_" + adConfig.getSourceName();
    }
    public Map<String,Object> buildExtraParams() {
        // Title and download flag are added only when ad data exists, and the platform name is
        // always added.
        Map<String, Object> map = new HashMap<>();
        NativeAdBinder<?> data = adData;
        if(data != null) {
            map.put("ad_down_type", data.isAvailable());
            map.put("ad_title_name", data.getTitle());
        }
        map.put("adPlatform","Mustang");
        return map;
    }
    public final AdSourceType getAdSourceTypeOrDefault() {
        // Same resolution as checkAdSourceType, but it returns the type, even OTHER or null, and
        // never throws.
        AdSourceType stype = getSourceType();
        if (stype == null) {
            //未实现 getSourceType ，调用兜底方法
            stype = SourceTypeResolver.resolveSourceType(this);
        }
        return stype;
    }
    public void notifyBidResult(boolean isSuccess, AbstractAdLoader2 winnerLoader) {
        // Only a non-renderable reward source reports bid statistics here, with the winner's ecpm
        // times 100 truncated to int, so 12.345 becomes 1234. It reports 0 when there is no
        // winner.
        if (isRewardType()) {
            if (!isRenderable()) {
                final int intEcpm = winnerLoader != null ? (int) (winnerLoader.getEcpm() * 100) : 0;
                AdStatistics.scheduleBidResult(this.adController, isSuccess, intEcpm);
            }
        }
        // A win always notifies the network. A loss notifies it only when a winner is known, with
        // its ecpm truncated to int, so 12.9 becomes 12.
        if (isSuccess) {
            notifyWin();
        } else if (winnerLoader != null) {
            notifyLoss(winnerLoader.getConfig().getSourceName(), (int) winnerLoader.getEcpm());
        }
    }
    public void showNativeDialog(Activity context) {

        // The view forwards show and click events to adEventHandler. On close it also dismisses
        // the dialog, and passThrough may wrap its render the same way it does in
        // attachNativeView.
        NativeInteractionView2 interactionView = new NativeInteractionView2(appContext2, adLoadType, loadedFromSharePool, adData, new LoadCallback() {
            @Override
            public void onAdShow() {
                AdListener callback = adEventHandler;
                if (callback != null) callback.onAdShowed();
            }

            @Override
            public void onAdClick() {
                AdListener callback = adEventHandler;
                if (callback != null) callback.onAdClicked();
            }

            @Override
            public void onAdClose() {
                if (interactionDialog != null && interactionDialog.isShowing()) {
                    interactionDialog.dismiss();
                }
                AdListener callback = adEventHandler;
                if (callback != null) callback.onAdClosed();
            }
        }) {
            @Override
            public AdCallbackWrapper wrapperRender(AdCallbackWrapper wrapper) {
                return AbstractAdLoader2.this.passThrough(wrapper);
            }
        };
        interactionView.setErrorClickRate(errorClickRateValue);
        interactionView.setTotalCountdownTime(screenCountDown);

        interactionView.render();
        // The view is rendered even without an activity, but the dialog is created and shown only
        // when one is given.
        if (context != null) {
            interactionDialog = new NativeInteractionDialog(context);
            interactionDialog.setContentView(interactionView);
            interactionDialog.show();
        }
    }
    public void clearListeners() {
        // Once destroy has started, the listeners are left alone. Otherwise the wrapped listener
        // and the ad data callback are detached.
        if (destroyFlag.get()) {
            return;
        }
        final AdListener realEventListener = adEventHandler;
        if (realEventListener instanceof AdEventListener) {
            ((AdEventListener) realEventListener).listener = null;
        }
        if (adData != null) {
            adData.setCallback(null);
        }
    }
    public final void initAndLoad(AdSourceInfo.InitCallback initCallback) {
        // Without a context of its own, the loader initializes the source with the SDK's
        // application.
        Context applicationContext =
                appContext != null ? appContext.getApplicationContext() : AdSdkFacade.getApplication();
        if (adConfig != null) {
            SourceInitReporter.reportSourceInit(adConfig);
        }
        // Uses double-checked initialization: the source name object is locked and the init state
        // is checked again inside, so only the first caller starts initAsync. With a null config
        // or an initialized source, the callback gets true at once.
        if (adConfig != null && !adConfig.isInitialized()) {

            //初始化广告源
            synchronized (adConfig.getSourceName()) {
                if (!adConfig.isInitialized()) {
                    YgLog.info("ygsdk_AD_LOAD", adConfig.getSourceName() + " init begin");
                    adConfig.initAsync(applicationContext, AdSdkFacade.getParams(), initCallback);
                    YgLog.info("ygsdk_AD_LOAD", adConfig.getSourceName() + " init end");
                } else {
                    initCallback.onInit(true, null);
                }
            }
        } else {
            initCallback.onInit(true, null);
        }
    }
    public void setDestroyed(boolean isDestroyed) {
        // Also sets bit 1 in loadAttempts, the state set that hasFlag reads, not flags.
        this.isDestroyed = isDestroyed;
        addState(1);
    }
    public void startLoad() {
        // Schedules a request report with code 200. During construction adController is still null
        // when this runs.
        if (getConfig() != null) {
            AdStatistics.scheduleSourceRequest(this.adController, 200, "");
        }
    }
    public void reportBid(AdPoolRequest adParams, String eventUrl, String tag) {
        // Without a config nothing is sent. With a pooled position loader, the click statistics
        // take that loader's priority and cache value for this slot. Exceptions are printed only.
        if (getConfig() != null) {
            try {
                ConfigManager.getInstance(this.appContext2).sendEvent(adParams, tag, eventUrl, adLoadType, buildExtraParams(), getReportParams());
                if (adCache != null) {
                    LoadTimer controller = getCachedAdHolder();
                    controller.setPriority(adCache.getPriority(adSlotId));
                    controller.setCacheValue(adCache.getCacheValue(adSlotId));
                    AdStatistics.scheduleClick(this.adController);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public final Map<String, String> buildAppInfo() {
        // Only a non-empty app name and developer name are put in, so the map may be empty.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(adController.getAppName())) {
            map.put("app_name", adController.getAppName());
        }
        if( !TextUtils.isEmpty(adController.getDeveloperName())){
            map.put("developer_name", adController.getDeveloperName());
        }
        return map;
    }
    public final void dismissDialog() {
        // Any error from dismiss is swallowed, so the detaching steps below still run.
        try {
            if (interactionDialog != null) {
                YgLog.info(logTag, "positionId：" + positionId + "开始关闭插屏自渲染弹窗");
                interactionDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        appContext = null;
        final AdListener eventListener = adEventHandler;
        if (eventListener instanceof AdEventListener) {
            ((AdEventListener) eventListener).listener = null;
        }
        listenerRef.clear();
        if (adData != null) {
            adData.setCallback(null);
        }
        this.loadedFromSharePool = null;
        this.stopRunning();
    }
    /**
     * 实际埋点等逻辑处理
     */
    public void handleBidResult(String price) {
        // Runs once per loader and not after cancel. finished is set before the adCache and config
        // check, so a call made while either is missing also uses up the single run.
        if (isCancelled) {
            return;
        }
        if (finished) {
            return;
        }
        finished = true;
        if (adCache == null || getConfig() == null) {
            return;
        }
        // For example, "200-ok" gives price 200 and text "ok" for the impression report.
        Pair<Integer, String> priceInfoPair = parsePrice(price);
        int ecpmPricei = priceInfoPair.first;
        String desc = priceInfoPair.second;
        fillReportWithCallback(adController);
        adCache.resetState();
        int retryCount = getRetryCount();
        adController.setBidStatus(getBidStatus());
        adController.setRetryCount(retryCount);
        adController.setLoadTime(SystemClock.uptimeMillis());
        AdPositionLoader callback =getAdCallback() != null ? getAdCallback() : adCache;
        AdStatistics.scheduleImpression(adController, callback.getReportInfo(), ecpmPricei, desc);
    }
    /** 加载失败处理，只执行一次 */
    public void handleLoadFailure() {
        // Does nothing once the ad has loaded or the failure has been handled. Only the first
        // failure marks the loader finished and tells the group.
        if (!adLoaded && !failureHandled) {
            failureHandled = true;
            loadFailed = true;
            // isFailReportEnabled returns isCacheable(), which is false here, so only a cacheable
            // subclass in cache mode sets bits 16 and 32 and may hand the position to the cache
            // price comparison.
            if (isFailReportEnabled() && isCacheMode()) {
                addFlags(16);
                addFlags(32);
                isLegacyMode = true;
                if (!isSkipFallback()) {
                    startFallback();
                }
            }
            markFinished();
            if (adConfig2 != null) {
                YgLog.errorWithRemote(logTag, "回调分层加载失败：parentOnAdFailed", debugEnabled);
                adConfig2.onAdFailed(this);
            }
        }
    }
    public final void reportVideoState(String videoState) {
        // Without a config nothing is reported. The video state goes out together with the
        // standard report params, and errors are printed only.
        if (getConfig() == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("videoState", videoState);
            if (getReportParams() != null) {
                params.putAll(getReportParams());
            }
            ConfigManager.getInstance(appContext2).reportCustomEvent(
                    sceneAdId,
                    getConfig().getSourceName(),
                    positionId,
                    adLoadType,
                    params
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 构建广告上报内容
     *
     * @return 广告缓存
     */
    public AdCacheManager buildReport() {
        // One source with a bid price set reports that price. Every other source reports the bid
        // ecpm, and with neither set, the earlier value is left in place.
        if (getConfig() != null && "meteor".equals(getConfig().getSourceName()) && bidPrice != -99D) {
            adCache2.setEcpm(bidPrice);
        } else if (ecpm != null) {
            adCache2.setEcpm(ecpm);
        }
        adCache2.setSourceType(getAdSourceTypeOrDefault());
        LoadTimer ti = getCachedAdHolder();
        adCache2.setCacheCount(ti.getCacheCount());
        return adCache2;
    }
    /**
     * 广告展示后的预加载检查
     */
    public void checkPreloadAfterShow(String poolType) {
        // 首先判断是否为兜底广告
        YgLog.debug(logTag, "检查是否需要展示后预加载");
        // A bottom-fill ad only clears the pending preload, and a high-ecpm ad refills its pool
        // when that pool type is empty. Both return here, so the normal and shared pool logic
        // below runs only for other ads.
        if (isBottomFill()) {
            YgLog.info(logTag, "positionId：" + positionId + "，此AdLoader是 [兜底广告位] 缓存");
            BottomPoolController.getInstance().clearPendingPreload();
            return;
        } else if (isHighEcpmPos()) {
            YgLog.info(logTag, "positionId：" + positionCode + "，此AdLoader是 [高价值广告位] 缓存");
            if (!AdPoolManager.getHighEcpmPool().isCacheReady(poolType)) {
                YgLog.debug(logTag, "positionId：" + positionId + "，[高价值广告位] 类型-[" + poolType + "] 缓存为空，开始《预加载》高价值广告池");
                HighEcpmPoolManager.getInstance().checkPoolAndFill(poolType, positionId);
            }
            return;
        } else {
            YgLog.debug(logTag, "非 高价池/兜底池 广告展示，不需要填充对应缓存池");
        }

        AdPositionLoader loaderForShow;

        if (getAdCallback() != null) {
            loaderForShow = getAdCallback();
        } else {
            loaderForShow = getCachedLoader();
        }

        if (loaderForShow != null) {
            // Only when the normal pool has no ad for the position does the shared pool get
            // checked. If the shared pool is also empty, the group is queued for a preload.
            AbstractAdLoader2 cacheHolder = AdPoolManager.getNormalPool().getCachedAd(loaderForShow.getEffectivePositionId());
            YgLog.debug(logTag, "当前普通缓存池有无缓存代码位：" + (cacheHolder != null));
            if (cacheHolder == null) {
                if (!AdPoolManager.getSharedPool().hasAdFor(loaderForShow.getEffectivePositionId(), loaderForShow.getPoolType())) {
                    YgLog.debug(logTag, "开始检查是否共享池展示后预加载");
                    // 对应共享池为空，加入预加载
                    PoolFillController.getController().addAdLoaderToTail(adConfig2);
                } else {
                    YgLog.debug(logTag, "对应共享池不为空，不需要预加载填充共享池");
                }

                Double configEcpmRatio = AutoStrategyManager.getConfigEcpmRatio();
                double ratioVal = configEcpmRatio != null ? configEcpmRatio : 0.0D;
                // The floor ecpm must reach the strategy's ecpm ratio, which is 0 when the ratio
                // is unset. For example, floor 8.0 with ratio 10.0 fails, and so does the check
                // unless flag 16 is set.
                boolean hasCache = (hasValidCache() && getFloorEcpm() >= ratioVal);
                if (isFlag16() || hasCache) {
                    YgLog.debug(logTag, "检查共享广告引用计数");
                    boolean hasSharedAds = AdPoolManager.getSharedPool().isAdReady(loaderForShow.getPoolType(), sceneAdId, codePosition);
                    YgLog.debug(logTag, "检查共享池是否还有可用缓存 " + hasSharedAds);

                    if (hasSharedAds) {
                        YgLog.debug(logTag, "对应共享池里还有广告可用，不需要预加载");
                    } else {
                        YgLog.debug(logTag, "检查当前广告是否之前从缓存里拿出来的 " + hasFlagTwo());
                        if (hasFlagTwo()) {
                            // A cached ad still referenced more than once refills its position's
                            // group after the show. With one reference or fewer, no preload
                            // follows.
                            if (refCount > 1) {
                                YgLog.debug(logTag, "检查当前广告 " + positionId + " 缓存引用计数：" + refCount + (refCount > 1 ? ", 判断引用计数大于1，需要展示后预填充" : ""));
                                // 引用计数大于1， 需要展示后预填充
                                if (getCachedLoader() != null) {
                                    PoolFillController.getController().nextLoaderGroup(getCachedLoader().getRequestKey(), false);
                                } else {
                                    PoolFillController.getController().nextLoaderGroup(adConfig2, false);
                                }
                                return;
                            }
                            // 引用计数小于等于1，不需要展示后预加载
                            YgLog.debug(logTag, "positionId：" + positionCode + "，此AdLoader是缓存的，判断下引用依数，小于等于1，不需要预加载");
                        } else {
                            YgLog.debug(logTag, "实时请求的广告，不需要预加载，引用计数: " + refCount);
                        }
                    }
                } else if (hasFlagFour()) {
                    // A cached ad from a virtual position used by a physical one queues its group
                    // and skips the cache price comparison.
                    YgLog.debug(logTag, "positionId：" + positionCode + "，此AdLoader是虚拟位加载的广告位给物理位使用，尝试进行预加载");
                    PoolFillController.getController().nextLoaderGroup(adConfig2, false);
                    return;
                }
            } else {
                YgLog.debug(logTag, "对应普通池不为空，不需要展示预加载");
            }
        }
        // 处理缓存比价
        if (loaderForShow != null) {
            YgLog.debug(logTag, "开始执行缓存比价逻辑");
            PoolFillController.getController().dispatchFill(loaderForShow);
        }
    }
    public Map<String, Object> getReportParams() {
        // Needs a config, because the version lookups read its source name.
        Map<String, Object> map = new HashMap<>();
        // 广告版本名称
        map.put("ad_sdk_version_name", getVersionName());
        // 广告版本号
        map.put("ad_sdk_version_code", getVersionCode());
        // The index is 1-based, so retryCount2 0 is reported as 1.
        map.put("ad_loader_index_int", retryCount2 + 1);
        // 广告 eCPM
        if (ecpm != null) {
            map.put("ad_ecpm_number", ecpm);
        } else if (baseEcpm != null) {
            map.put("ad_ecpm_number", baseEcpm);
        }
        // 会话 ID
        map.put("source_session_id", sessionId);
        // 广告位类型
        map.put("ad_pos_type", adController.getRequestKey());
        // 广告源类型
        AdSourceType adSourceType = getAdSourceTypeOrDefault();
        if (adSourceType != null) {
            map.put("ad_source_type", adSourceType.getType());
        }
        if (adController.getCheckSameResource() != null) {
            map.put("check_same_resource", adController.getCheckSameResource());
        }
        // 广告位名称
        if (adController.getSceneAdId() != null) {
            map.put("adpos_name", adController.getSceneAdId());
        }
        map.put("show_ad_posId", adController.getPhysicalPosId());
        return map;
    }
    // ==================== 业务逻辑 ====================

    public boolean isVideoAd() {
        // getSourceType returns null in this class, so a loader that does not override it is never
        // treated as a video ad here.
        return getSourceType() == AdSourceType.REWARD_VIDEO ||
                getSourceType() == AdSourceType.FULL_VIDEO;
    }
    /**
     * show() calls this hook just before onActivityAttached, and it does nothing in this class.
     */
    public void onPrepare() {
    }
    // ==================== 数据源类型 ====================
    public AdSourceType getSourceType(){
        // Returning null makes every caller fall back to the source type resolver.
        return null;
    }
    /**
     * True only when every bit of the mask is set, e.g. flags 0b1010 with mask 0b1000 gives
     * true, mask 0b0110 gives false. A mask of 0 is always true.
     */
    public boolean hasFlagMask(int flagMask) {
        return (this.flags & flagMask) == flagMask;
    }
    public String getAdPosKey(){
        return adPosKey;
    }
    /**
     * Wraps the error into the "code-message" form that reportLoadFailure splits again with
     * parsePrice.
     */
    public void reportFailure(int errorCode, String errorMsg) {
        reportLoadFailure(errorCode + "-" + errorMsg);
    }
    public int getCacheTimeoutSeconds() {
        return this.cacheTimeoutSeconds;
    }
    public abstract void onActivityAttached(Activity activity);
    public boolean isPending() {
        // Returns false until the constructor has assigned loadTracker.
        if (loadTracker != null) {
            return loadTracker.loaded;
        }
        return false;
    }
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
    public void load(AdPoolRequest request) {
        // onAdShowed calls this to report a request for the source, with adPosKey in the source
        // slot and the source id in the phase slot.
        reportRequest(request, this.adPosKey, this.getConfig().getSourceId());
    }
    // ==================== 内部辅助方法 ====================
    private void refreshAdData() {
        this.adData.refreshData();
    }
    /**
     * Clears the given bits in flags, the int that addFlags and addFlags2 work on (addState and
     * hasFlag work on loadAttempts).
     */
    public final void clearFlags(int flag) {
        this.flags = flags & (~flag);
    }
    public AdSourceInfo getConfig() {
        return adConfig;
    }
    /**
     * Shares the lock with addState, so reads of loadAttempts see whole updates.
     */
    public synchronized boolean hasFlag(int flag) {
        return (this.loadAttempts & flag) == flag;
    }
    public boolean isFlag32() {
        return hasFlag2(32);
    }
    public final void fillReportWithCallback(LoadTimer tracker) {
        // Refreshes the report record using the current position loader. With none, fillReport
        // falls back to the cached one.
        this.fillReport(tracker, getAdCallback());
    }
    public LoadingGroup getConfigHolder() {
        return adConfig2;
    }
    // ==================== 公共查询方法 ====================
    public boolean isLoadReady() {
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
    public void loadAd(AdPoolRequest request) {
        // onAdClicked calls this to send the click event for the stored request.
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
    /**
     * Returns available, not closed or closed2.
     */
    public boolean isClosed(){
        return available;
    }
    public boolean isReady() {
        return true;
    }
    public int getFlagState() {
        return sourceType;
    }
    public boolean isRewardType() {
        return adType == 5;
    }
    public long getLoadTime() {
        return loadStartTime;
    }
    public void onRelease() {
    }
    public void addFlags(int flag) {
        this.flags = this.flags | flag;
    }
    public boolean isFlagFalse() {
        return false;
    }
    public int getMaxRetriesValue() {
        return priorityS;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public LoadTimer getCachedAdHolder() {
        return adController;
    }
    public void applyBidResult(BidReportFactory.BidReport report, @Nullable AdEventModels.AdEventListener listener) {
        adController.setSlotName(
                !TextUtils.isEmpty(report.slotName) ?
                        report.slotName : report.displayName
        );
        adController.setPriority(report.priority);
        adController.setTimeoutValue(report.timeoutValue);
        adController.setTag(report.tag);
        adController.setRequestKey(report.requestKey);
        if (adController.getDelay() > 0) {
            adController.setDelay(adController.getDelay());
        } else {
            adController.setDelay(2);
        }
        if (report.loadInfo != null) {
            adController.setLoadSource(report.loadInfo.getFlag());
            adController.setLoadInfo(report.loadInfo.getKey(), report.loadInfo.getName());
        }
        if (listener != null) {
            adController.setListenerName(listener.getAdName());
            adController.setListenerInfo(listener.onVideoFinish(), listener.onAdClicked());
        }
    }
    public void markLoaded() {
        // Records a successful load in both the tracker and the hasTimeout flag. hasValidCache,
        // isPending and getAvailableLoader read these.
        loadTracker.loaded = true;
        hasTimeout = true;
    }
    public void scheduleRefresh(){
        // Removes every callback posted on the handler, including a pending load timeout, then
        // posts onFillTimeout after checkDuplicate milliseconds.
        cancelPendingCallbacks();
        mainHandler.postDelayed(() -> onFillTimeout(),
                checkDuplicate);
    }
    // Static accessors for a loader's state
    public static int bidFlagOf(AbstractAdLoader2 loader) {
        // Static readers of loader fields for code that holds only a loader reference. bidFlagOf
        // returns 0 for a bidding source.
        return loader.priorityS;
    }
    public static String sessionIdOf(AbstractAdLoader2 loader) {
        return loader.sessionId;
    }
    public static long createdAtOf(AbstractAdLoader2 loader) {
        return loader.createdAt;
    }
    /**
     * Runs the loader's one-time failure handling.
     */
    public static void callFinishLoading(AbstractAdLoader2 loader) {
        loader.handleLoadFailure();
    }
    public static boolean debugEnabledOf(AbstractAdLoader2 loader) {
        return loader.debugEnabled;
    }
    public static WeakReference listenerRefOf(AbstractAdLoader2 loader) {
        return loader.listenerRef;
    }
    public static AdCacheManager adCache2Of(AbstractAdLoader2 loader) {
        return loader.adCache2;
    }
    public static String adUnitKeyOf(AbstractAdLoader2 loader) {
        return loader.adUnitKey;
    }
    public static AdSourceInfo adConfigOf(AbstractAdLoader2 loader) {
        return loader.adConfig;
    }
    public static void callFinishRequest(AbstractAdLoader2 loader) {
        loader.markFinished();
    }
    public static String adSlotIdOf(AbstractAdLoader2 loader) {
        return loader.adSlotId;
    }
    public static boolean setPreloadEnabled(AbstractAdLoader2 loaderAlias) {
        return false;
    }
    public void setParentLoader(AbstractAdLoader2 parent) {
        this.parentLoader = parent;
    }
    public void reloadNoActivity() {
        // With no activity, attachNativeView builds the view in the application context.
        loadAd((Activity) null);
    }
    public AdCallbackWrapper passThrough(AdCallbackWrapper self) {
        // A subclass overrides this to wrap the render, and attachNativeView and showNativeDialog
        // both pass through it.
        return self;
    }
    public AdParams adjustParams(AdParams params) {
        return params;
    }
    public int getLoadFlags() {
        return this.adPosType;
    }
    public boolean isCacheEnabled() {
        return this.autoPlay;
    }
    public String getCodePosition() {
        return this.codePosition;
    }
    public boolean isNativeType() {
        return this.adType == 2;
    }
    public void incrementRefCount() {
        this.refCount++;
    }
    public void onLoadCompleted() {
    }
    public boolean isRenderable() {
        return false;
    }
    public String getLoadTag() {
        return buildVerifyParams(false);
    }
    public int getStateCode() {
        return getAdCount();
    }
    public boolean isFlagTwoSet() {
        return hasFlag2(2);
    }
    public boolean isLoading() {
        // Returns isDestroyed, which show() sets when the ad is shown for the first time.
        return this.isDestroyed;
    }
    public void addFlagFour() {
        addFlags2(4);
    }
    public boolean hasFlagFour() {
        return hasFlag2(4);
    }
    public void setState(int i) {
        this.retryCount = i;
    }
    // -99 is the marker for a price that has not been set
    public boolean isPriceUnset() {
        return this.bidPrice == -99.0d;
    }
    public void loadWithActivity(Activity activity, int mode) {
        show(activity, mode, false);
    }
    public final boolean hasFlag2(int flag) {
        return (this.flags & flag) == flag;
    }
    public void setSessionId(String id) {
        // Writes adSlotId, which getRequestId, the interceptor reports and getBidStatus use.
        // sessionId itself is left unchanged.
        this.adSlotId = id;
    }
    public boolean hasFlagTwo() {
        return hasFlag2(2);
    }
    public final void addFlags2(int flag) {
        this.flags = flag | this.flags;
    }
    public void loadAd(Activity activity) {
        attachNativeView(activity, false);
    }
    public boolean hasPendingStatus() {
        return this.pendingStatus > 0;
    }
    public String getAdPosition() {
        return this.sceneAdId;
    }
    public void cancelPendingCallbacks() {
        // Removes every runnable on the main handler, the load timeout included. The handler is
        // this loader's own, so other loaders are not touched.
        this.mainHandler.removeCallbacksAndMessages(null);
    }
    public boolean isReusable() {
        return false;
    }
    public void setAdSource(AdPoolRequest adPoolRequest) {
        this.adParams = adPoolRequest;
    }
    public NativeAdBinder<?> getAdResponse() {
        return this.adData;
    }
    public abstract void performLoad();
    public void setActiveLoader(AbstractAdLoader2 loader) {
        this.activeLoader = loader;
    }
    public int getExposureCount() {
        return this.refCount;
    }
    public AdPositionLoader getAdCallback() {
        return this.positionLoader;
    }
    public AdListener getSdkConfig() {
        return this.adEventHandler;
    }
    public void setRetryCount(int count) {
        this.retryCount2 = count;
    }
    public boolean isCacheFlagSet() {
        return hasFlag2(16);
    }
    public void setHasLoaded(boolean loaded) {
        // Writes the volatile destroyed field. isDestroyed is a separate field.
        this.destroyed = loaded;
    }
    public void setLoadStartTime(long time) {
        // Writes createdAt, which onAdLoaded logs, not loadStartTime.
        this.createdAt = time;
    }
    public boolean isFinished() {
        return this.finished;
    }
    public AbstractAdLoader2 getActiveLoader() {
        return this.activeLoader;
    }
    public void markFinished() {
        this.finished = true;
    }
    public void destroyLoader() {
        // dismissDialog runs on every call, while the compareAndSet lets only the first call walk
        // up and destroy the parent chain, one parent at a time.
        YgLog.info(logTag, this + "positionId：" + positionCode + "执行 destroy");
        dismissDialog();
        if (destroyFlag.compareAndSet(false, true)) {
            AbstractAdLoader2 source = parentLoader;
            if (source != null) {
                source.destroyLoader();
            }

        }
    }
    // 以按位或的方式记录加载状态
    public synchronized void addState(int flag) {
        loadAttempts |= flag;
    }
    /**
     * 重置loader的状态，并按缓存广告记录结果状态
     */
    public AbstractAdLoader2 resetState() {
        // Detaches the loader from its group and container so it can be held as a cached entry.
        // Listeners stay attached while loadingFlag is set. The status starts at "1", and the
        // first cache state that matches in the order below wins, so a filled cache gives "2" even
        // when its bid mode is also set.
        appContext = null;
        if (!loadingFlag.get()) {
            if (adData != null) {
                adData.setCallback(null);
            }
            if (adEventHandler instanceof AdEventListener) {
                ((AdEventListener) adEventHandler).listener = null;
            }
            adEventHandler = null;
        }
        adConfig2 = null;
        loadedFromSharePool = null;

        reportLoadEvents();
        getCachedAdHolder().setStatus("1");
        if (adCache != null) {
            if (adCache.isFilled()) {
                getCachedAdHolder().setStatus("2");
            } else if (adCache.isBidMode()) {
                getCachedAdHolder().setStatus("3");
            } else if (adCache.isCacheHit()) {
                getCachedAdHolder().setStatus("6");
            } else if (adCache.isFlag256()) {
                getCachedAdHolder().setStatus("4");
            } else if (adCache.isFlag512()) {
                getCachedAdHolder().setStatus("5");
            }else if (adCache.isFlag128()) {
                getCachedAdHolder().setStatus("7");
            } else if (adCache.isFlag64()) {
                getCachedAdHolder().setStatus("0");
            }
        }
        return this;
    }
    public void reportBidSuccess(AdPositionLoader cb, String reason) {
        // The record is a new one, so adController keeps its own values, but fillReport may still
        // replace this loader's container with the position loader's. Nothing is reported without
        // a position loader or a config.
        autoRefresh = true;
        if (cb != null && getConfig() != null) {
            Pair<Integer, String> priceInfo = parsePrice(reason);
            int cost = priceInfo.first;
            String errCode = priceInfo.second;

            LoadTimer record = adController.newRecord();
            fillReport(record, cb);
            int retryCount = getRetryCount();
            record.setBidStatus(getBidStatus());
            record.setRetryCount(retryCount);
            record.setStartTime(SystemClock.uptimeMillis());

            AdStatistics.scheduleImpression(record, cb.getSourceRecord(), cost, errCode);
        }
    }
    public void reportAdResult(AdPositionLoader cb, String reason) {
        // The position loader must be non-null. It becomes adCache, and its first matching state
        // sets the status, with "1" when none match.
        adCache = cb;
        if (cb.isFilled()) {
            adController.setStatus("2");
        } else if (adCache.isBidMode()) {
            adController.setStatus("3");
        } else if (adCache.isCacheHit()) {
            adController.setStatus("6");
        } else if (adCache.isFlag256()) {
            adController.setStatus("4");
        } else if (adCache.isFlag512()) {
            adController.setStatus("5");
        }else if (adCache.isFlag128()) {
            adController.setStatus("7");
        } else {
            adController.setStatus("1");
        }
        adController.setAdHash(cb.hashCode());
        adController.setSourceName(adCache.getSourceName());
        adController.setSourceTag(adCache.getSourceTag(reason));
        adController.setEcpm(adCache.getEcpm());
    }
    public final String getBidStatus() {
        // Gives "1" or "3" when the loader is not cached, or when its slot id equals the parent
        // group's slot id, and "0" or "2" otherwise. sourceFlag picks the second value of each
        // pair. For example, cached, no match and sourceFlag false give "0".
        boolean isAdapter = hasFlagTwo();
        isAdapter = !isAdapter;
        if (adSlotId != null && getParentGroup != null
                && getParentGroup.getPositionInfo() != null && adSlotId.equals(getParentGroup.getPositionInfo().getSlotId())) {
            // slotId完全匹配时视为匹配成功
            isAdapter = true;
        }
        if (isAdapter) {
            return sourceFlag ? "3" : "1";
        }
        return sourceFlag ? "2" : "0";
    }
    public String[] splitBidKey(String bidExtra) {
        // Any "#" split that yields more than one part is returned whole, so "a#b#c" gives three
        // parts and the caller reads only the first two. An ad id without "#" gives the id and an
        // empty string.
        if (!TextUtils.isEmpty(bidExtra) && bidExtra.contains("#")) {
            String[] arr = bidExtra.split("#");
            if (arr.length > 1) {
                return arr;
            }
        }
        return new String[]{bidExtra, ""};
    }
    public double resolveEcpm() {
        // Reward and native types read the bid ecpm, and every other type reads the configured
        // price. A null value gives 0.
        if (adType == 5 || adType == 2) {
            return (ecpm == null ? 0 : ecpm);
        }
        return (baseEcpm == null ? 0 : baseEcpm);
    }
    public AbstractAdLoader2 toEntry(Context context, AdPositionLoader cb, AdContainerHolder seat, String sessionId, AdListener listener) {
        // Every loader records the request session. Only a cached loader, or one with flag 4, is
        // rebound to the new context, listener, container and position loader.
        YgLog.debug(logTag, "AdLoader.toEntry, req_session_id " + sessionId + ", session_id " + adSlotId);
        adController.setRequestSessionId(sessionId);
        if (hasFlagTwo() || hasFlagFour()) {
            this.appContext = context;

            // Only the first rebinding after loadingFlag was cleared replaces the listener. Later
            // calls keep the listener already bound.
            if (loadingFlag.compareAndSet(false, true)) {
                if (adEventHandler != null && adEventHandler instanceof AdEventListener) {
                    ((AdEventListener) adEventHandler).setListener(listener);
                } else {
                    adEventHandler = new AdEventListener(listener);
                }

                listenerRef.clear();
                listenerRef = new WeakReference<>(listener);

                if (adData != null) {
                    adData.setCallback(adEventHandler);
                }
            }

            loadedFromSharePool = seat;
            getParentGroup = cb;
            if (isFlag8() && getParentGroup != null) {
                adController.setRetryDelay(cb.getRetryInterval());
            }
        }
        return this;
    }
    public void fixBidAutoStatistics(boolean reported) {
        // Only reward and native sources with closed2 set report here. A success reports cost and
        // price equal to the resolved ecpm, and a failure reports cost 0 and price -1.
        if (closed2 && (isRewardType() || isNativeType())) {
            final long stime = System.currentTimeMillis();
            double _cost = 0;
            double _price = -1;
            if (reported) {
                _cost = resolveEcpm();
                _price = resolveEcpm();
            }
            String configKey = "EMPTY";
            if (getConfig() != null) {
                configKey = getConfig().getSourceName();
            }
            BidReportFactory.BidReport event = BidReportFactory.create(adController.getRequestSessionId(), adController.getSessionId(), adController.getBidSourceId(), _cost, configKey);
            if (YgLog.isDebugEnabled()) {
                YgLog.debug(logTag, "Bidding代码位[" + getSlotName() + "]加载" + (reported ? "成功" : "失败") + "，补充自动策略埋点：" + JSON.toJSONString(event));
            }
            event.price = _price;
            new AdPositionLoader.BidStatsHelper(getCachedLoader()).setEvent(event);
            applyBidResult(event, null);
            YgLog.debug(logTag, "fixBidAutoStatistics 方法耗时：" + (System.currentTimeMillis() - stime) + "ms");
        }
    }
    public void setBidEcpm(Double price) {
        // A null price clears ecpm but leaves the prices already written to the report record.
        this.ecpm = price;
        if (adController != null && price != null) {
            adController.setBidPrice(price);
            adController.setBidEcpmValue(price);
        }
    }
    public String getSourceLabel() {
        // The source id is used as the label whenever it is non-empty.
        String label = adConfig.getSourceId();
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        // The holder lookup is cached in cacheEntry on first use; a failed lookup stays null and
        // is retried on the next call. When no holder exists the label is "0".
        if (cacheEntry == null) {
            cacheEntry = AdLoadUtils.findHolder(adConfig.getSourceName());
        }
        AdLoadUtils.AdSdkConfigHolder holder = cacheEntry;
        return holder != null ? holder.getLabel() : "0";
    }
    public void onExposed() {
        // Sets bit 2, the same bit that hasFlagTwo reads, so a later load() on an exposed loader
        // fails with the cached-version 9999 error. A waterfall group is told that this loader has
        // loaded.
        addFlags(2);
        exposed = true;
        LoadingGroup cb = adConfig2;
        if (cb instanceof AbstractWaterfallAd) {
            ((AbstractWaterfallAd) cb).onLoaded(this);
        }
    }
    public void decrementRefCount() {
        // Never drops below 0, so an extra decrement leaves 0.
        refCount -= 1;
        if (refCount < 0) {
            refCount = 0;
        }
    }
    public String buildVerifyParams(boolean returnEmpty) {
        // 优先赋予外部自定义验证参数
        RewardVerifier verifier = AdSdkFacade.getInstance().getExtraRewardParamCreator();
        // A non-empty result from an external verifier takes precedence over the JSON built below.
        if (verifier != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("adSourceId", adConfig.getSourceName());
            map.put("sceneAdId", sceneAdId);
            map.put("positionId", positionId);
            map.put("ecpm", String.valueOf(getFloorEcpm()));
            map.put("sessionId", sessionId);

            String customParams = verifier.verify(map);
            if (!TextUtils.isEmpty(customParams)) {
                YgLog.debug("ygsdk_AD_LOAD", "使用外部自定义的激励验证参数：" + customParams);
                return customParams;
            }
        }
        JSONObject object = null;

        try {
            JSONObject json = new JSONObject();
            json.put("androidID", DeviceInfo.getAndroidId(appContext2));
            json.put("cdID", AdSdkFacade.getTracker().getCdid());
            json.put("ecpm", getFloorEcpm());
            json.put("positionID", positionId);
            json.put("positionType", adPosType);
            json.put("sessionID", sessionId);
            json.put("mustangSessionID", adController.getMustangSessionId());
            json.put("userID", AdSdkFacade.getUserId());
            object = json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the JSON fails, an empty string is returned.
        String params = object != null ? object.toString() : "";
        YgLog.debug(logTag, "回传参数：" + params);
        return params;
    }

    // ------------------------ members that callers use under these names ------------------------

    /** The eCPM that bids and reports compare. */
    public double getEcpm() {
        return resolveEcpm();
    }

    /** The code position id (codeId = slotId = positionId). */
    public String getSlotName() {
        return positionId;
    }

    /** A priorityS of 0 marks a bidding source. */
    public boolean isBidding() {
        return priorityS == 0;
    }

    public String getPositionKey() {
        // Returns null when the loader has no container holder.
        return loadedFromSharePool != null ? loadedFromSharePool.getPositionKey() : null;
    }

    /** A loaded ad that has not been shown yet. */
    public boolean hasValidCache() {
        return hasTimeout && !isDestroyed;
    }

    public boolean isPoolLoader() {
        // These three read the cached position loader's mode. With no cached loader, all of them
        // are false.
        return adCache != null && adCache.isFilled();
    }

    public boolean isHighEcpmPos() {
        return adCache != null && adCache.isBidMode();
    }

    public boolean isBottomFill() {
        return adCache != null && adCache.isBottomFillMode();
    }

    /** Only a position with a show limit counts its shows. */
    public boolean canRecordShowCount() {
        return positionConfig != null && positionConfig.getMaxShowCount() > 0;
    }

    public void refreshSession() {
        // Takes the current session id and updates the report record too. onAdLoaded calls this so
        // the show is reported under the latest session.
        sessionId = AdConfigCache.getSessionId();
        adController.setSessionId(sessionId);
    }

    public String getVersionName() {
        AdSourceDefinition sdk = AdLoadUtils.getSdkConfig(getConfig().getSourceName());
        return sdk != null ? sdk.sdkVersionName : "";
    }

    public int getVersionCode() {
        AdSourceDefinition sdk = AdLoadUtils.getSdkConfig(getConfig().getSourceName());
        return sdk != null ? sdk.sdkVersionCode : 0;
    }

    /** Whether the native render may be closed by the user; a subclass says otherwise. */
    public boolean isDismissible() {
        return true;
    }

    /** Whether the ad may go into a cache pool. */
    public boolean isCacheable() {
        return false;
    }

    /** The bidding token that an S2S source sends. */
    public String getToken() {
        return null;
    }

    /** Tells the network that this source won the bid. */
    public void notifyWin() {
    }

    /** Tells the network that this source lost the bid to winnerName at winnerPrice. */
    public void notifyLoss(String winnerName, int winnerPrice) {
    }

    /** A group or pool that destroys the loader runs the loader's own destroy steps. */
    @Override
    public void destroy() {
        // Runs destroyLoader, which also destroys the parent chain.
        destroyLoader();
    }

    /** The show that groups and pools call: show(activity, priority, false). */
    public void show(Activity activity, int priority) {
        // Always reports, because noReport is false.
        show(activity, priority, false);
    }

    /** The next and previous loaders of the group's chain. */
    public AbstractAdLoader2 next;
    /**
     * Only selectBestLoader walks next, and pre is kept for the group.
     */
    public AbstractAdLoader2 pre;

    public AbstractAdLoader2 getNextLoader() {
        return next;
    }

    public void setNextLoader(AbstractAdLoader2 next) {
        this.next = next;
    }

    public AbstractAdLoader2 getPreLoader() {
        return pre;
    }

    public void setPreLoader(AbstractAdLoader2 pre) {
        this.pre = pre;
    }

    /** Cache mode: a failed load may fall back to the position's cached ad. */
    public boolean isCacheMode() {
        return cacheEnabled;
    }

    /**
     * Failure fallback is tied to isCacheable(), which is false unless a subclass overrides it.
     */
    public boolean isFailReportEnabled() {
        return isCacheable();
    }

    /** A loader that already came from the cache has no cache to fall back to. */
    public boolean isSkipFallback() {
        return hasFlagTwo();
    }

    /** Hands the position on to the cache price comparison, which shows a cached ad instead. */
    public void startFallback() {
        // Does nothing without a cached position loader.
        if (adCache != null) {
            PoolFillController.getController().dispatchFill(adCache);
        }
    }

    /** The source's init result: a ready source loads its ad, a failed init fails the load. */
    public void reportLoadResult(boolean initialized, String error) {
        // A ready source reports to the interceptor, then runs the subclass load. A failed init
        // reports the error text, then marks the failure, so the report comes first here.
        if (initialized) {
            reportTimeoutEvent(true, error);
            performLoad();
        } else {
            reportLoadFailure(error);
            handleLoadFailure();
        }
    }

    /**
     * Wraps the caller's listener. It reports each network callback into the statistics and
     * forwards it through getListener, and on load or failure it moves the loader's own state. Its
     * fields are reached through the enclosing loader.
     */
    public class AdEventListener implements AdErrorListener {
        public AdEventListener(AdListener wrapped) {
            this.listener = wrapped;
        }
        /**
         * A repeated material is reported as a fill failure and fails the fill like onAdFailed
         * does, but the failure is reported before handleLoadFailure() runs here, the reverse of
         * onAdFailed.
         */
        public final void handleDuplicateFillFailure(String materialId, int code, String msg) {
            // Carries the material id, which onAdLoaded reads from the record's ad id.
            YgLog.error(logTag, "CSJLoader 素材重复当作填充失败处理，素材id : " + materialId + ", code :" + code + ", msg: " + msg);
            reportLoadFailure(code + "-" + msg);
            handleLoadFailure();
        }
        // Returns true when the material was already seen at this code position
        public final boolean checkDuplicateMaterial() {
            // An empty material id is never treated as a repeat. A repeat sets state bit 4 and
            // pauses the loader.
            String materialId = adController.getMaterialId();
            if ((!TextUtils.isEmpty(materialId))) {
                YgLog.debug("ygsdk_WIND_CONTROL", "广告位： " + sceneAdId + "，代码位：" + positionId + " 检查素材重复度");
                if (MaterialWindControl.containsMaterial(positionId, materialId)) {
                    YgLog.warn(logTag, "当前广告位[" + positionId + "]，素材id：" + materialId + ", 检测到已重复");
                    addState(4);
                    setPaused(true);
                    return true;
                } else{
                    YgLog.debug("ygsdk_WIND_CONTROL", "素材[" + materialId + "]正常，未重复");
                }
            }
            return false;
        }
        @Override
        public void onAdFailed(String msg) {
            // Marks the failure before reporting it, the reverse of handleDuplicateFillFailure. If
            // a timeout already reported, reportLoadFailure returns early.
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdFailed，msg：" + msg);
            handleLoadFailure();
            reportLoadFailure(msg);
        }
        @Override
        public void onSkippedVideo() {
            // Forwards the skip to the caller and records the skipped-playback state.
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onSkippedVideo");
            if (getListener() != null) {
                getListener().onSkippedVideo();
            }
            reportVideoState("跳过播放");
        }
        @Override
        public void onVideoFinish() {
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onVideoFinish");
            if (getListener() != null) {
                getListener().onVideoFinish();
            }
            // The finished-playback state is recorded only for reward and full-screen video types.
            if (isVideoAd()) {
                reportVideoState("播放完成");
            }
        }
        @Override
        public void onStimulateSuccess() {
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateSuccess");
            // Records the reward in the cache report. When a pooled position loader exists, its
            // priority and price for this slot are reported too.
            adCache2.setStimulated(true);
            if (adCache != null) {
                LoadTimer adHolder = getCachedAdHolder();
                adHolder.setPriority((adCache.getPriority(adSlotId)));
                adHolder.setPrice((adCache.parsePrice(adSlotId)));
                AdStatistics.scheduleRewarded(adController);
            }
            if (getListener() != null) {
                getListener().onStimulateSuccess();
            }
        }
        @Override
        public void onStimulateFail(AdError2 error) {
            // Reports the reward failure, even when error is null, and clears the stimulated mark
            // before telling the caller.
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateFail " + (error != null ? error.toString() : "null"));
            AdStatistics.scheduleRewardedFailure(adController, error);
            adCache2.setStimulated(false);
            if (getListener() != null) {
                ((AdListener) getListener()).onStimulateFail(error);
            }
        }
        /**
         * The strong reference to the caller's listener. clearListeners, dismissDialog and
         * resetState set it to null, after which getListener uses listenerRef.
         */
        public AdListener listener;
        @Override
        public void onRewardFinish() {
            YgLog.info(logTag, getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onRewardFinish");
            if (getListener() != null) {
                getListener().onRewardFinish();
            }
            // The reward state is recorded only for reward ads.
            if (isRewardType()) {
                reportVideoState("发放奖励");
            }
        }
        @Nullable
        public final AdListener getListener() {
            // Uses the strong listener first and the weak one second. It may return null, which is
            // why every caller checks.
            return listener != null ? listener : (AdListener) listenerRef.get();
        }
        @Override
        public void onAdLoaded() {
            // The duplicate check runs before the timeout check, so a repeated material on a late
            // load still runs handleLoadFailure.
            if (AdSdkFacade.isDebugMode() && !TextUtils.isEmpty(MaterialWindControl.lastAppId)) {
                adController.setAppId(MaterialWindControl.lastAppId);
            }
            // Wind control: material duplicate check
            if (MaterialWindControl.isWindControlEnabled(getConfig().getSourceName(), getLoadFlags(), priorityS == 0)) {
                if (checkDuplicateMaterial()) {
                    handleDuplicateFillFailure(adController.getAdId(), 604, "因请求号重复不填充");
                    return;
                }
            } else {
                YgLog.debug("ygsdk_WIND_CONTROL", "服务端未开启[" + getConfig().getSourceName() + "]该类型[" + adPosType + "]的" + (priorityS == 0 ? "Bid" : "瀑布流") + "素材重复控制");
            }

            if (YgLog.isDebugEnabled()) {
                YgLog.info(logTag, "广告位： " + sceneAdId + "，代码位：" + positionId + " onAdLoaded");
                YgLog.info(logTag, "RECORD:【onAdLoaded】sourceSessionId=" + sessionId + ", ecpm=" + getFloorEcpm() + ", adPosType=" + adPosType + ", adPosId=" + sceneAdId + ", adPositionId=" + positionId + ", sourceType=" + getAdSourceTypeOrDefault() + ", sessionId=" + adSlotId);
            }
            // An ad that arrives after a timeout, an earlier failure or a consumed show is
            // ignored.
            if (isCancelled) {
                if (YgLog.isDebugEnabled()) {
                    YgLog.warn(logTag, "广告位： " + sceneAdId + "，代码位：" + positionId + " 已超时，不再处理");
                }
                return;
            }
            String loadSessionId = adSlotId;
            AdRequestInterceptor.report(loadSessionId, positionId, getConfig().getSourceName(), 200, "");

            // Cancel load callbacks
            cancelPendingCallbacks();
            hasTimeout = true;
            isCancelled = true;
            isReleased = true;
            isExpired = true;
            onRelease();
            markLoaded();

            // Keyword blocking check
            Pair<Boolean, String> keywordCheck = matchAdKeyword();
            // A blocked keyword rolls the release flags back. isCancelled is reset first so
            // reportLoadFailure is not skipped, and loadingFlag keeps the listeners attached.
            // hasTimeout and loadTracker.loaded stay true.
            if (keywordCheck.first) {
                isCancelled = false;
                isReleased = false;
                isExpired = false;
                loadingFlag.set(true);
                String blockKeyword = "素材关键字被屏蔽：" + keywordCheck.second;
                reportLoadFailure("606-" + blockKeyword);
                YgLog.warn(logTag, "触发屏蔽指定关键字：" + keywordCheck.second + "，广告当填充失败处理");
                handleLoadFailure();
                return;
            }

            long elapsed = SystemClock.uptimeMillis();
            adController.setLoadTime(elapsed);
            adController.setStartTime(elapsed);
            fixBidAutoStatistics(true);
            refreshSession();

            YgLog.infoWithRemote(logTag, AbstractAdLoader2.this.toString() + ",productADId：" + productAdId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId + ",调用第三方接口成功：" + createdAt, debugEnabled);

            // A renderable reward source moves from bit 16 to bit 32.
            if (isRewardType() && isRenderable()) {
                addFlags(32);
                clearFlags(16);
            }
            // Release cache entry
            if (cacheEntry != null) {
                cacheEntry.onRelease(AbstractAdLoader2.this);
            }
            // The group is told last, after the statistics and the session refresh.
            if (adConfig2 != null) {
                adConfig2.onAdLoaded(AbstractAdLoader2.this);
            }
        }
        @Override
        public void onAdClicked() {
            YgLog.info(logTag, getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClicked");
            // The caller hears of the click first, then the click is recorded, the install state
            // checked, the click event sent and the core manager told.
            if (getListener() != null) {
                getListener().onAdClicked();
            }
            AdStats.recordClick(AdSdkFacade.getApplication());
            String packageName = adController.getPackageName();
            if (!TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
                adController.setAppInstalled(true);
            }
            loadAd(adParams);
            AdCoreManager.getInstance().onAdClicked(positionId);
        }
        public void setListener(AdListener listener) {
            this.listener = listener;
        }
        @Override
        public void onAdShowed() {
            YgLog.info(logTag, getConfig().getSourceName() + "广告位：" + sceneAdId
                    + "，代码位：" + positionId + " onAdShowed, " + SystemClock.uptimeMillis() + ", ecpm=" + getEcpm());
            // Runs once per loader. hasShown is set only at the end, after the caller has been
            // told and a new request has been reported.
            if (hasShown) {
                return;
            }

            adCache2.putAdRecord(adController.getAdLoader());

            AdEventTracker.getInstance().trackShow(AbstractAdLoader2.this);

            adController.attachPosition(AdEventTracker.getInstance().bindPosition(adPosType));
            adController.bindLoader(AdEventTracker.getInstance().getLoaderInfo(adPosType));
            AdMonitor.recordShow(AbstractAdLoader2.this);
            AdShowRecorder.getInstance().recordShow(getConfig().getSourceId(), getAdSourceTypeOrDefault());
            AdEventDispatcher.getInstance().dispatchShow(AbstractAdLoader2.this);

            // The count is recorded only for positions that have a show limit.
            if (canRecordShowCount()) {
                AdEventTracker.getInstance().trackCount(recordShowCountKey);
            } else {
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + recordShowCountKey);
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数，不记录次数");
            }

            adController.setShowTime(SystemClock.uptimeMillis());
            AdSystem.getInstance().logShow(sessionId, adController);
            if (getListener() != null) {
                getListener().onAdShowed();
            }
            if (isCacheEnabled()) {
                reportVideoState("开始播放");
            }

            // 展示后再发起一次加载
            load(adParams);

            hasShown = true;
        }
        @NonNull
        public final Pair<Boolean, String> matchAdKeyword() {
            // No configured keywords means no block. Otherwise the first keyword, in configured
            // order, that any non-empty field contains wins, and the match is case-sensitive. For
            // example, keywords ["x", "game"] against fields ["MyGame", "game app"] match "game"
            // through "game app". An empty keyword is matched and then skipped.
            String[] positiveKeywords = AdSdkFacade.getInstance().getMaskKeywords();
            if (positiveKeywords == null || positiveKeywords.length == 0) {
                return new Pair<>(false, "");
            }

            // 广告核心信息（匹配关键词的数据源）
            LoadTimer adInfo = adController;
            String ecpmArbitrationStr = adInfo.getAdTypeName();
            String adLoadStrategy = adInfo.getSourceName();
            String adPlatform = adInfo.getPlatformId();
            String adType = adInfo.getAppId();
            String adSpace = adInfo.getAdId();
            String requestId = adInfo.getRequestId();

            // 收集有效字段（仅非空字段参与匹配）
            List<String> validFields = new ArrayList<>();
            addIfNotEmpty(validFields, ecpmArbitrationStr);
            addIfNotEmpty(validFields, adLoadStrategy);
            addIfNotEmpty(validFields, adPlatform);
            addIfNotEmpty(validFields, adType);
            addIfNotEmpty(validFields, adSpace);
            addIfNotEmpty(validFields, requestId);

            // 匹配逻辑：任一有效字段包含任一关键词
            String matchKeyword = "";
            if (!validFields.isEmpty()) {
                for (String keyword : positiveKeywords) {
                    for (String field : validFields) {
                        if (field.contains(keyword)) {
                            matchKeyword = keyword;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(matchKeyword)) {
                        break;
                    }
                }
            }
            return new Pair<>(!TextUtils.isEmpty(matchKeyword), matchKeyword);
        }
        // 辅助方法：简化有效字段收集（非空才添加）
        public final void addIfNotEmpty(List<String> list, String str) {
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }
        @Override
        public void onAdClosed() {
            // Clears loadingFlag before the caller is told, so the destroy at the end, and any
            // resetState after it, detach the listeners. The close statistics need a current
            // position loader.
            YgLog.info(logTag, getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClosed");
            closed = true;
            // 清空加载中标志
            loadingFlag.set(false);
            if (getAdCallback() != null) {
                LoadTimer adHolder = getCachedAdHolder();
                adHolder.setCallbackInfo(getAdCallback().getLoadInfo(getPositionKey()));
                adHolder.setPositionCode(getAdCallback().getPositionInfo(getPositionKey()));
                AdStatistics.scheduleClose(adController);
            }

            if (getListener() != null) {
                getListener().onAdClosed();
            }

            // 上报关闭事件
            AdEventHelper.getInstance(AdSdkFacade.getApplication())
                    .reportClose(adParams, getConfig().getSourceName(),
                            positionId,adLoadType,
                            buildExtraParams (), getReportParams ());

            isRunning ();

            destroy();
        }
        @Override
        public void onAdShowFailedWithError(AdError2 error) {
            // The error must be non-null, since its text is logged. It is forwarded only to an
            // error-aware listener.
            YgLog.info(logTag, getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed，errorInfo：" + error.toString());
            // 清空加载中标志
            loadingFlag.set(false);
            if (getListener() != null && getListener() instanceof AdErrorListener) {
                ((AdErrorListener) getListener()).onAdShowFailedWithError(error);
            }
        }
        @Override
        public void onAdShowFailed() {
            // Clears loadingFlag and then forwards the plain failure to the caller.
            YgLog.info(logTag, getConfig().getSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed");
            // 清空加载中标志
            loadingFlag.set(false);
            if (getListener() != null) {
                getListener().onAdShowFailed();
            }
        }
    }

    // ==================== members the groups, pools and shows call ====================

    /** Set once a group has bound or handled this loader's result. */
    public boolean processed;
    /** The ad has loaded (set with isReleased; the groups read this name); a dropped loader is unset. */
    public boolean isExpired;
    /**
     * Marks a loader the group has dropped. Like processed, it is only stored here.
     */
    public boolean isDropped;
    /** The loaded ad passed its layer's bid check. */
    public boolean bidQualified;
    /**
     * startPreload counts each preload it starts here.
     */
    public int preloadCount;
    public int cacheIndex;
    /** The loader may not be cached. */
    public boolean noCache;
    /** The container a banner or feed ad was shown in. */
    public WeakReference<ViewGroup> boundContainer;

    /** The ad view is in its container's window: the native ad has rendered. */
    public void notifyLoaded() {
        // AdViewAttacher calls this once the view is attached, and it marks the render as
        // successful.
        nativeExpressRenderSuccess = true;
        YgLog.debug(logTag, "代码位：" + positionId + " 广告视图已添加");
    }

    /** Keeps the container of a shown ad whose source type is one of the given types. */
    public void bindContainer(ViewGroup container, int adPosType, AdSourceType[] types) {
        // Keeps only a weak reference, so holding it does not stop the container from being
        // collected. Types outside the list leave the earlier binding in place.
        AdSourceType type = getAdSourceTypeOrDefault();
        for (AdSourceType t : types) {
            if (t == type) {
                boundContainer = new WeakReference<>(container);
                YgLog.debug(logTag, "广告位类型：" + adPosType + "，绑定容器：" + container);
                return;
            }
        }
    }

    /** Stops the load timeout posted on this loader's handler. */
    public void stopTimer() {
        // Removes every callback on the handler, not only the timeout, just like
        // cancelPendingCallbacks.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** The group's slot index of this loader. */
    public void reportLoaderState(int index) {
        // Stores the index in positionIndex, which getPriority returns.
        positionIndex = index;
    }

    public void applyBidReport(BidReportFactory.BidReport report, @Nullable AdEventModels.AdEventListener listener) {
        // Same as applyBidResult. It writes the bid report's slot, priority, timeout, tag and
        // request key into the record, with a delay of 2 when none was set.
        applyBidResult(report, listener);
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    /** A loaded ad of the slot starts one preload of its group's position. */
    public void startPreload() {
        // Counts the preload, then queues the group, which must be set, at the tail of the pool
        // fill queue.
        preloadCount++;
        PoolFillController.getController().addAdLoaderToTail(adConfig2);
    }

    /** The ad source: this loader (AdSource is its other name). */
    public AbstractAdLoader2 getAdSource() {
        return this;
    }

    public String getSourceName() {
        return getConfig() != null ? getConfig().getSourceName() : sourceName;
    }

    public int getAdType() {
        return adType;
    }

    /** The pools ask this of a pooled ad: it has been shown, so it may not be pooled or shown again. */
    public boolean isCancelled() {
        // Returns hasShown, not the isCancelled field that the load paths set.
        return hasShown;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAdUnitKey() {
        return adUnitKey;
    }

    public AbstractAdLoader2 getParentLoader() {
        return parentLoader;
    }

    public boolean isSameSource(AbstractAdLoader2 other) {
        // Treats the same instance, or any loader with an equal non-null positionId, as the same
        // source. A null other is never the same.
        return other != null && (other == this || (positionId != null && positionId.equals(other.positionId)));
    }

    public int getRefCount() {
        return refCount;
    }

    public boolean isRewardAd() {
        return isRewardType();
    }

    /** A pooled ad taken for a show is consumed. */
    public void markCacheUsed() {
        // Sets the isCancelled field, so any later onAdLoaded for this loader is ignored and any
        // later reportLoadFailure is skipped.
        isCancelled = true;
    }

    public void markShown() {
        markCacheUsed();
    }

    /** A code-share pool holds one more reference to this ad. */
    public void markAdded() {
        incrementRefCount();
    }

    /** The ad is waiting in a pool, not in use. */
    public boolean isPendingAd() {
        // True when applyFlags has run, or when the load tracker reports a loaded ad.
        return pending != 0 || isPending();
    }

    /** Its cached position was still loading when it was pooled. */
    public void applyFlags() {
        // Sets pending to 1, which makes isPendingAd true from then on.
        pending = 1;
    }

    public void clearFlags() {
        // Clears every bit of flags, including the cached bit 2. The bits of loadAttempts are not
        // touched.
        flags = 0;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public void setCacheIndex(int index) {
        cacheIndex = index;
    }

    public boolean isTimeoutFlag() {
        return hasFlagFour();
    }

    /** Loaded in time and not released: it may be cached. */
    public boolean isValid() {
        return hasValidCache();
    }

    public void checkValid() {
        // Throws for any loader without a loaded, unshown ad.
        if (!isValid()) {
            throw new IllegalStateException("广告不可缓存：" + getSlotName());
        }
    }

    /** The loaded loader of highest ecpm in the chain from this one. */
    public AbstractAdLoader2 selectBestLoader() {
        // Walks next from this loader and keeps the loaded loader with the highest resolved ecpm.
        // A tie keeps the earlier one, so ecpms 5, 9 and 9 pick the first 9. It returns null when
        // none has loaded.
        AbstractAdLoader2 best = null;
        for (AbstractAdLoader2 loader = this; loader != null; loader = loader.next) {
            if (loader.adLoaded && (best == null || loader.resolveEcpm() > best.resolveEcpm())) {
                best = loader;
            }
        }
        return best;
    }

    /** A renderable reward source prices by S2S; other bidding sources by C2S. */
    public boolean isS2s() {
        // isRenderable() is false in this class, so only a subclass that overrides it makes a
        // reward source S2S. Every other bidding source counts as C2S.
        return isRewardType() && isRenderable();
    }

    public boolean isC2s() {
        return isBidding() && !isS2s();
    }

    /** The position told when a group parks this loader's result in the shared pool. */
    public AdPositionLoader getResultListener() {
        // Returns the same position loader as getAdCallback, and may return null.
        return getAdCallback();
    }

    /** The ad network this loader's source belongs to (the bid statistics' platform). */
    public String getPlatformType() {
        // The config's source name, or the sourceName field when there is no config.
        return getSourceName();
    }

    /** Whether a layer may fill with this loader; S2S bid sources say yes. */
    public boolean isFillSupported() {
        // Returns false here, and an S2S bid source subclass overrides it to true.
        return false;
    }

    /** Whether this loader preloads; S2S bid sources say yes. */
    public boolean supportsPreload() {
        // Returns false here, like isFillSupported.
        return false;
    }

    /** Caches the ad's video ahead of its show; only a source with its own video cache does work here. */
    public void startCache() {
    }
}
