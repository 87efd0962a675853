/*
 * Loads, pools and shows ads for one ad position, mapping a virtual request id to the physical id
 * used for loading. Mode-setting methods such as load, loadHighEcpm, initWithConfig and
 * setPoolConfig clear the stateFlags bits, set their own and call startLoad. startLoad either
 * fills the high-ecpm or bottom pool from a preset config item, or reads the cached position
 * config and runs loadAd through AsyncExecutor. Config results reach ErrorCallback, which reuses a
 * pooled ad via loadAd(bean, isCached) and loadFromCachedAd, or builds a LoadingGroup chain
 * through dispatchRequest and starts it with a timeout. Per-request state lives in adCache,
 * created lazily by getOrCreateEntry, and reportUnitLoad reports each key once. The AdFillCallback
 * built in initLoader relays results, clears the duplicate-load guard and puts loaded ads into the
 * bid or normal pool.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 广告加载器：针对某一个广告位的加载器。请求广告位配置，按配置建立分层加载组，填充广告池，展示最优广告。
 * When the requested id is virtual, originalPosId keeps it and physicalPosId holds the mapped id
 * used for loading, logging and flow control.
 */
public class AdPositionLoader {

    /**
     * 物理广告位Id
     */
    public final String physicalPosId;
    /** 产品位ID：使用方请求的广告位id */
    public final String productPositionId;
    /**
     * Non-null only when AutoStrategyManager knows the requested id; the constructor sets it to
     * null for an ordinary position.
     */
    public final String originalPosId;
    /**
     * Always the requested id, as productPositionId is; dispatchRequest passes it as the builder's
     * adUnitId, and the statistics records use it as scene id.
     */
    public final String requestType;
    /**
     * Created as true in the constructor.
     */
    public final AtomicBoolean isNormal;
    /**
     * 正在加载标记，防止重复加载
     */
    public final AtomicBoolean callbackRunning;
    /**
     * Created as false in the constructor.
     */
    public final AtomicBoolean started;
    /**
     * Set to true by destroyAd and read back through checkLoading.
     */
    public final AtomicBoolean isLoading = new AtomicBoolean();
    /**
     * 流量控制器
     */
    public final AdReporter adFlowController;
    /**
     * Bound to the main looper; ErrorCallback.startLoad posts the delayed notifyLoaded fallback
     * here, and destroy removes every pending message from it.
     */
    public final Handler mainHandler;
    /**
     * 加载任务状态集合
     */
    public final Map<String, AdPoolState> adCache = new ConcurrentHashMap<>();
    /**
     * Handed to the AdFillCallback built in initLoader; addListener appends here, and a
     * copy-on-write list lets it be iterated while listeners are added.
     */
    public List<AdListener> extraListeners = new CopyOnWriteArrayList<>();

    /**
     * A bit set of load modes: 1 normal load, 2 preload, 4 cache compare, 8 shared, 16 pure cache,
     * 64 bid, 1024 bottom pool, plus 32, 256, 512 and 2048 that the mode methods combine. For
     * example loadPriorityPools leaves 288 (256 | 32).
     */
    public int stateFlags = 0;
    public String logTag;
    /**
     * Created lazily by appendDebugLog and only in test mode.
     */
    public StringBuilder logBuilder;
    public Context context;
    /**
     * The same request object is reused by copyLoader and passed to the loader factory as
     * loaderCallback.
     */
    public AdPoolRequest adRequest;
    /**
     * Container parameters; show replaces them when given a holder, and destroyAd sets them to
     * null.
     */
    public AdContainerHolder adPosition2;
    // 广告成功/失败回调
    public AdFillCallback adDisplayer;
    /** 广告位配置的回调 */
    public AdLoadListener listener;
    /**
     * Told about success or failure after the AdFillCallback has run its own handling.
     */
    public LoadCallback loadCallback;
    /** 广告组链表，通过 getNext 遍历 */
    public LoadingGroup adPoolManager;
    /** 广告追踪器 */
    public AdTracker tracker;
    /**
     * Created once by getAdLoader from the flags and requestId of that moment; later mode changes
     * keep the first instance.
     */
    public AdRequestInfo requestCount;
    /**
     * Bottom pool config item stored by setPoolConfig and read by fillBottomPool.
     */
    public BottomAdPoolItemHolder adCache2;
    /**
     * Preset config item stored by initWithConfig; fillHighEcpmPool feeds it to ErrorCallback, and
     * getBidLimitEcpm reads its floor.
     */
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    /**
     * Null until a config result succeeds: ErrorCallback sets it to its key in onSuccess and again
     * in its startLoad, and getAdLoader, requestAd and the temporary pool lookups use it.
     */
    public String requestId;
    /**
     * 加载触发原因
     */
    public String loadReason;
    public String adPosition;
    public String adPosId;
    /** 广告池键：bid与兜底模式下为广告位类型，否则为有效广告位id */
    public String poolKey;
    /**
     * Set by loadAd(bean, isCached) to the key of the pool the chosen cached ad came from:
     * position type for the high-ecpm pool, shared key for a flag-16 ad, otherwise the pool key.
     */
    public String selectedSource;
    public String adSourceName;
    /**
     * 虚拟广告位ID
     */
    public String virtualAdPosId;
    /**
     * Snapshot of getEffectivePositionId taken while a config is applied in loadAd.
     */
    public String effectivePositionId;
    /**
     * 广告位类型
     */
    public int adPositionType;
    /**
     * 广告位类型名称
     */
    public String adPositionTypeName;
    public int adCount;
    /**
     * Returned by getRetryInterval.
     */
    public int retryCount = 0;
    /**
     * Start time given to initWithConfig; fillHighEcpmPool copies it into the state entry as the
     * load start.
     */
    public long startTime;
    /**
     * Used as the loaded time in the statistics records while bid mode is set.
     */
    public long expireTime;
    /**
     * Subtracted from the current uptime in dispatchRequest to give the builder's start time.
     */
    public long timeoutMillis;
    /**
     * 本次加载开始时间
     */
    public long loadStartTime;
    /**
     * 从其他物理位加载的虚拟位中获取的广告源
     */
    public AbstractAdLoader2 adResult;
    /**
     * reportUnitLoad prefers this ad over the current one when it belongs to the reported key and
     * has a higher ecpm.
     */
    public AbstractAdLoader2 bidResult = null;
    /** 展示缓存的广告加载器 */
    public AbstractAdLoader2 cpmGroupMap = null;
    public AbstractAdLoader2 currentAdSource;
    /**
     * Set by loadFromCachedAd on this loader and on the loader that owns the reused ad.
     */
    public boolean loadedFromCache;
    /**
     * When true, the debug warning in dispatchRequest is skipped once; dispatchRequest resets it
     * to false after each check.
     */
    public boolean skipReloadWarning;
    /**
     * Read by BidStatsHelper.hasCache.
     */
    public boolean cacheEnabled;
    public boolean cacheHit;
    /**
     * Set to true when the displayer reports the ad shown.
     */
    public boolean pending;
    /**
     * Set by destroy; startLoad, showAd, notifyLoaded and ErrorCallback.onSuccess do nothing once
     * it is true.
     */
    public boolean destroyed;
    /**
     * Set when every ad source failed and reset at each startLoad; isLoadFailed exposes it.
     */
    public volatile boolean released;
    /**
     * Reset by startLoad; while true, getVirtualAd falls back to selectBestAd and
     * ErrorCallback.onError ignores the failure.
     */
    public volatile boolean cancelled = false;

    /**
     * Creates a loader with no container parameters and no config listener.
     */
    public AdPositionLoader(Context context, @NonNull AdPoolRequest adRequest) {
        this(context, adRequest, null, null);
    }

    /**
     * Creates a loader with container parameters and no config listener.
     */
    public AdPositionLoader(Context context, @NonNull AdPoolRequest request, AdContainerHolder params) {
        this(context, request, params, null);
    }

    /**
     * Resolves the physical id first, because the log tag, AdReporter and all pool keys built here
     * depend on it, then creates the displayer through initLoader.
     */
    public AdPositionLoader(Context context, @NonNull AdPoolRequest request, AdContainerHolder params,
            AdLoadListener listener) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        productPositionId = request.getPositionId();
        // A virtual position keeps its own id and loads through the mapped physical id
        if (AutoStrategyManager.getInstance().hasPosId(request.getPositionId())) {
            // The chained assignment keeps the requested id in originalPosId, and the mapped
            // result becomes physicalPosId.
            String positionId = originalPosId = request.getPositionId();
            physicalPosId = AutoStrategyManager.getInstance()
                    .mapPosId(positionId);
        } else {
            // A null originalPosId marks a non-virtual position.
            originalPosId = null;
            physicalPosId = request.getPositionId();
        }
        requestType = request.getPositionId();
        isNormal = new AtomicBoolean(true);
        callbackRunning = new AtomicBoolean(false);
        this.adPosition2 = params;
        this.listener = listener;
        adRequest = request;
        logTag = "ygsdk_AD_LOAD_" + physicalPosId;
        started = new AtomicBoolean(false);
        // One reporter per loader, keyed by the physical id, carries flow control and show timing
        // for this position.
        adFlowController = new AdReporter(physicalPosId);
        cancelled = false;
        // A null argument builds the displayer with no primary listener; extraListeners still
        // receive events.
        initLoader(null);
    }


    /**
     * The callback is read after the displayer's own success or failure handling.
     */
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public AdContainerHolder getAdPosition() {
        return adPosition2;
    }

    /**
     * Returns the ad shown from cache, or null when none is set.
     */
    public AbstractAdLoader2 getCachedAd() {
        return cpmGroupMap;
    }

    /**
     * Replaces the log tag used by every log call of this loader, as setLogTag does.
     */
    public void setGroupTag(String tag) {
        logTag = tag;
    }

    /** 本次填充的竞价结果价格 */
    public double getBidPrice() {
        // Returns 0 rather than null when there is no current ad, unlike getAdInfo.
        AbstractAdLoader2 ad = getVirtualAd();
        return ad != null ? ad.getEcpm() : 0;
    }

    /** 本次请求是否上报（创建加载状态时决定） */
    public boolean isReportEnabled() {
        // False before the first config success, since requestId is null; otherwise the entry for
        // requestId is created if missing and its upload decision is returned.
        return requestId != null && getOrCreateEntry(requestId).uploadDecision;
    }

    public String getPositionId() {
        return physicalPosId;
    }

    public String getPositionKey() {
        return productPositionId;
    }

    /** 本次加载的请求id，分层组以此向临时池取广告 */
    public String getRequestKey() {
        return requestId;
    }

    public String getTag() {
        return logTag;
    }

    /** 分层组的加载结束：上报Unit并继续 */
    public void markPoolRequest(String requestKey) {
        // Forwards to reportUnitLoad, which reports once per key and then continues loading.
        reportUnitLoad(requestKey);
    }

    /**
     * Same bit as isLocalMode and isFlag1024 (1024).
     */
    public boolean isFromBottomPool() {
        return isLocalMode();
    }

    public String getLoadState() {
        return getSourceKey();
    }

    public String getPosCode() {
        return getLayerText();
    }

    public String getRealPosId() {
        return getSlotName();
    }

    /**
     * getRawPosId, getAdSequence and getFallbackKey all return the physical id through
     * getBottomKey.
     */
    public String getRawPosId() {
        return getBottomKey();
    }

    public String getAdSequence() {
        return getBottomKey();
    }

    public String getFallbackKey() {
        return getBottomKey();
    }

    /** 兜底池填充模式 */
    public boolean isLocalMode() {
        // Bit 1024; isFlag1024 and isBottomFillMode test the same bit.
        return hasFlag(1024);
    }

    /** 普通加载（load） */
    public boolean isNormalMode() {
        return hasFlag(1);
    }

    /** 纯缓存加载模式 */
    public boolean isPureCacheMode() {
        // Bit 16 is set through setFlag16 and tested by loadFromCachedAd on the owner of a reused
        // ad.
        return hasFlag(16);
    }

    /** 共享虚拟位加载模式：广告源来自其他物理位 */
    public boolean isSharedMode() {
        // Bit 8 is set by handleResult, which also stores the ad source to reuse in adResult.
        return hasFlag(8);
    }

    /** 普通广告池的键 */
    public String getPoolKey() {
        // poolKey is null until ErrorCallback.onSuccess sets it, so early calls fall back to the
        // effective id; with virtualAdPosId empty that is the physical id.
        return poolKey != null ? poolKey : getEffectivePositionId();
    }

    /** 高价广告池的键：广告位类型 */
    public String getSourceKey() {
        // Decimal text of the position type, for example "3" for type 3; the high-ecpm pool is
        // queried with this key.
        return String.valueOf(adPositionType);
    }

    /** 代码位共享广告池的键 */
    public String getSharedKey() {
        return getEffectivePositionId();
    }

    /** 兜底广告池的键：物理位 */
    public String getBottomKey() {
        return physicalPosId;
    }

    public int getSourceType() {
        return adPositionType;
    }

    public String getSlotName() {
        return getEffectivePositionId();
    }

    // ---- main
    /**
     * 设置广告池管理者后执行代码
     *
     * @param action 广告池管理者
     * @param run    代码
     */
    private void runWithManager(LoadingGroup action, Runnable run) {
        // The chain must be stored before run executes, because the onReady action reads
        // adPoolManager and reports a missing loader when it is still null.
        adPoolManager = action;
        run.run();
    }

    /** 开始填充高价值广告池 */
    private void fillHighEcpmPool() {
        // Feeds the preset item into a new ErrorCallback as if it had just been fetched, keyed by
        // the sdk name; the entry's start time comes from initWithConfig so the statistics measure
        // from that time.
        if (highEcpmItem != null) {
            String uuid = AdStatistics.getSdkName();
            AdPoolState cacheItem = getOrCreateEntry(uuid);
            cacheItem.setStartTime(startTime);
            if (highEcpmItem.isSuccess()) {
                new ErrorCallback(this, uuid).onSuccess(highEcpmItem);
            } else {
                new ErrorCallback(this, uuid).onError(-1, highEcpmItem.errorMsg);
            }
        } else {
            // Without a preset item the fill fails at once and no config request is made.
            if (adDisplayer != null) {
                adDisplayer.onFillFailed("填充高价值广告池配置为空");
            }
        }
    }

    /** 销毁广告 */
    private void destroyAd() {
        // Detaches the displayer and releases the current ad when allowed, then drops the context
        // and parameters so this loader holds none of them.
        YgLog.debug(logTag, this + " 执行了destroy");
        // After destroy, checkLoading reports true.
        isLoading.set(true);
        if (adDisplayer != null) {
            adDisplayer.clearCallback(null);
        }
        // 回收当前广告
        AbstractAdLoader2 ad = getVirtualAd();
        if (ad != null) {
            // The ad is released only when AdCacheRegistry holds this loader and the ad is
            // finished; an unregistered loader leaves the ad alone because the log treats it as
            // still in use by a virtual position.
            if(!AdCacheRegistry.getInstance().contains(this)) {
                YgLog.debug(logTag, this + " 虚拟广告位在用，别回收广告");
            } else if(ad.isFinished()) {
                YgLog.debug(logTag, this + " 销毁广告 " + ad);
                releaseAd(ad);
            }
        }
        // copyLoader substitutes the application context once this is null.
        this.context = null;
        this.adPosition2 = null;
    }

    /** 展示广告 */
    private void showAd(Activity activity, int direction) {
        // Does nothing after destroy or before a chain exists; show time is recorded and the
        // show-start event scheduled before the chain is asked to show.
        if (!destroyed) {
            LoadingGroup adPoolManager = this.adPoolManager;
            if (adPoolManager != null) {
                adFlowController.recordShowTime(this, physicalPosId, adPoolManager.getAdId());
                AdStatistics.scheduleShowStart(physicalPosId, this.adPoolManager.getAdId());
                this.adPoolManager.showAd(activity, direction);
            }
        }
    }

    /** 异步加载广告位配置 */
    private void loadPositionAsync() {
        // The config is read from AdConfigCache on the calling thread, which startLoad routes to
        // the main thread, and may be null; loadAd then proceeds with strategy type 0 and requests
        // the config.
        PositionConfigBean config = AdConfigCache.getPositionConfig(physicalPosId);
        String uuid = AdStatistics.getSdkName();
        AsyncExecutor.execute(() -> loadAd(config, uuid));
    }

    /** 开始填充兜底广告池 */
    private void fillBottomPool() {
        // Same flow as fillHighEcpmPool, except the entry's start time is the current uptime
        // rather than a caller-supplied time.
        YgLog.debug(logTag, "startFillBottomAdPoolMode");
        if (adCache2 != null && adCache2.getConfigItem() != null) {
            String uuid = AdStatistics.getSdkName();
            AdPoolState cacheItem = getOrCreateEntry(uuid);
            cacheItem.setStartTime(SystemClock.uptimeMillis());
            if (adCache2.getConfigItem().isSuccess()) {
                new ErrorCallback(this, uuid)
                        .onSuccess(adCache2.getConfigItem());
            } else {
                new ErrorCallback(this, uuid)
                        .onError(-1, adCache2.getConfigItem().errorMsg);
            }
        } else {
            if (adDisplayer != null) {
                adDisplayer.onFillFailed("填充兜底广告池配置为空");
            }
        }
    }

    /** 拷贝AdPositionLoader */
    public static AdPositionLoader copyLoader(AdPositionLoader old) {
        // A destroyed loader has a null context, so the copy falls back to the application
        // context.
        Context context;
        if (old.context == null) {
            context = AdSdkFacade.getApplication();
        } else {
            context = old.context;
        }
        AdContainerHolder adPosition;
        // Parameters are copied, while the request object is shared; the new loader starts with no
        // flags, no listener and empty state.
        if (old.adPosition2 != null) {
            adPosition = old.adPosition2.copy();
        } else {
            adPosition = null;
        }
        return new AdPositionLoader(context, old.adRequest, adPosition);
    }

    /**
     * Leaves only bit 1 set, so loadAd takes the normal-mode path with duplicate-load and cache
     * checks.
     */
    public void load() {
        YgLog.debug(logTag, this + "执行了load");
        clearFlags();
        addFlag(1);
        startLoad();
    }

    public void setPoolEnabled(String sdkTag, boolean enabled) {
        // Stores the switch in the entry for that tag, creating the entry if needed;
        // isSourceEnabled reads it back.
        getOrCreateEntry(sdkTag).setEnabled(enabled);
    }

    /** 获取虚拟广告 */
    public AbstractAdLoader2 getVirtualAd() {
        // Prefers the chain's current loader; only after cancellation, when that loader is missing
        // or finished, does it pick the best pooled ad, and that pick skips the high-ecpm pool
        // because isTimeout is false.
        AbstractAdLoader2 ad = null;
        LoadingGroup pool = adPoolManager;
        if (pool != null) {
            ad = pool.getLoader(false);
        }
        if(cancelled && (ad == null || ad.isFinished())) {
            ad = selectBestAd(false, false);
        }
        return ad;
    }

    /** 创建虚拟广告 */
    public AbstractAdLoader2 createVirtualAd(String sdkTag, String adId, int adSource) {
        // Looks the ad up in the pool request info from getAdLoader; pickShowCandidates passes
        // source 0 for waterfall and 1 for bidding.
        return getAdLoader().getAd(sdkTag, adId, adSource);
    }

    /**
     * Sets bits 256 and 32, so getPoolType returns 4 and dispatchRequest builds loaders in cache
     * mode.
     */
    public void loadPriorityPools() {
        clearFlags();
        addFlag(256);
        addFlag(32);
        startLoad();
    }

    /** 请求广告 */
    public void requestAd(String adId) {
        // The pool is chosen from the current bits: bid mode loads from the high-ecpm pool, bottom
        // mode from the bottom pool, any other mode fills the shared side of the normal pool.
        AdRequestInfo loader = getAdLoader();
        if(isBidMode()) {
            AdPoolManager.getHighEcpmPool().loadFromSource(adId, loader);
        } else if(isLocalMode()) {
            AdPoolManager.getBottomPool().loadFromSource(adId, loader);
        } else {
            AdPoolManager.getNormalPool().fillSharedPool(adId, loader);
        }
    }

    /**
     * Bit 2 alone makes this a preload: getPoolType returns 2 and statistics are tagged "2".
     */
    public void loadHighEcpm() {
        clearFlags();
        addFlag(2);
        startLoad();
    }

    /** 高价值广告位的竞价底价，未配置时为 null */
    public Double getBidLimitEcpm() {
        // Null both when no item is set and when the item has no floor.
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = highEcpmItem;
        if (item == null) {
            return null;
        }
        return item.bidLimitEcpm;
    }

    // ---- 2
    /**
     * 触发单个报告
     */
    public synchronized void reportUnitLoad(String key) {
        // Synchronized so two groups finishing together cannot both pass the reported check for
        // one key. Each call continues loading through requestAd, but only the first call for a
        // key reports the unit and asks for a post-show preload.
        AdPoolState runner = getOrCreateEntry(key);
        boolean loadTimer = runner.isReported();
        int loadType = runner.getSourceType();
        int adProps = runner.getFlags();
        int reqTime = runner.getCount();
        String seqNo = runner.getAdSourceKey();
        // The probe is the LoadTimer that ErrorCallback.onSuccess stored in this entry; its values
        // are copied onto whichever record gets reported.
        LoadTimer probe = runner.getLoadTimer();
        int retryCount = probe.getCategory();
        boolean isRequest = probe.isBidSuccess();
        String isPreRequest = probe.getRequestKey();
        probe.setFlowId(adFlowController.getSessionId());
        // 当前加载任务状态未上报
        boolean needPreload;
        // reportUnitLoad may be called from several groups for one key; the reported flag keeps
        // the unit event single.
        if (!loadTimer) {
            // 获取存储的ad
            AbstractAdLoader2 firstAd = getVirtualAd();
            long adData = probe.getRequestStartTime();
            long requestTime = SystemClock.uptimeMillis();
            // Example: current ad ecpm 4.0, bidResult 6.0 for this key, so the bid ad is reported;
            // with no current ad the bid ad is reported regardless of price.
            if (bidResult != null && bidResult.getRequestId().equals(key)) {
                if (firstAd == null || firstAd.getEcpm() < bidResult.getEcpm()) {
                    firstAd = bidResult;
                    YgLog.debug("ygsdk_AD_STATIST_" + physicalPosId, "showCache已展示了实时加载的AdLoader代码位" + firstAd.getSlotName());
                }
            }

            if (firstAd != null) {
                LoadTimer statistics2;
                // 如果是从共享缓存池里拿出来的广告，那么它的ad_unit 埋点，需要用原来广告自己的，不能用共享池里的广告的
                if (firstAd.isFlag16() && !firstAd.getRequestId().equals(key)) {
                    YgLog.info("ygsdk_AD_STATIST_" + physicalPosId, "如果是从共享缓存池里拿出来的广告，那么它的ad_unit 埋点，需要用原来广告自己的，不能用共享池里的广告的");
                    statistics2 = probe;

                    if (isPreload()) {
                        statistics2.setSlotName(statistics2.getCodePosId());
                        statistics2.setPosId(statistics2.getPosId());
                        statistics2.setEcpm(statistics2.getEcpm());
                        statistics2.setSourceLabel(statistics2.getSourceLabel());
                        // Load cost is measured from the tracker's start on the elapsed-realtime
                        // clock.
                        statistics2.setLoadCost(SystemClock.elapsedRealtime() - tracker.getStartElapsed());
                    }
                } else {
                    // Otherwise the ad's own holder becomes the reported record, with its code
                    // position id set to the ad's slot name.
                    statistics2 = firstAd.getCachedAdHolder();
                    statistics2.setCodePosId(firstAd.getSlotName());
                    if (isPreload()) {
                        statistics2.setSlotName(firstAd.getSlotName());
                        statistics2.setPosId(firstAd.getAdCallback().physicalPosId);
                        statistics2.setEcpm(firstAd.getEcpm());
                        statistics2.setSourceLabel(firstAd.getCachedAdHolder().getSourceLabel());
                        statistics2.setLoadCost(firstAd.getLoadTime() - tracker.getStartElapsed());
                    }
                }
                YgLog.debug("ygsdk_AD_STATIST_" + physicalPosId, "当前Unit所使用的代码位：" + statistics2.getCodePosId() + ",来自物理位：" + statistics2.getPhysicalPosId() + ", ecpm : " +  statistics2.getEcpm());
                // Sets the status code from the current bits and copies the show label onto the
                // record.
                reportStatus(statistics2, getLoadStats());
                // 当前上报是缓存广告
                if (isPreload()) {
                    statistics2.setStatusTag("2");// 上报状态
                    statistics2.setSourceRequestId(tracker.getRequestId());// 广告源请求Id
                    statistics2.setLoadIndex(tracker.getLoadIndex());// 加载次数
                    statistics2.setLoadStartTime(tracker.getLoadStartTime());// 加载开始时间
                    statistics2.setLoadType(tracker.getLoadType());// 加载方式
                } else if (isBidMode()) {
                    statistics2.setStatusTag("3");
                } else if (isLocalMode()) {
                    statistics2.setStatusTag("6");
                } else if (isFlag256()) {
                    statistics2.setStatusTag("4");
                } else if (isFlag512()) {
                    statistics2.setStatusTag("5");
                } else if(isFlag1024()) {
                    statistics2.setStatusTag("7");
                }

                // The hash lets the report tie the unit to the loader that produced a cached ad.
                if (firstAd.getCachedLoader() != null) {
                    statistics2.setCacheHash(firstAd.getCachedLoader().hashCode());
                }
                // These values are copied from the entry and probe snapshot so the reported record
                // carries this request's counters even when it is the ad's own holder.
                statistics2.setNetworkType(probe.getNetworkType());
                statistics2.setSourceType(loadType);
                statistics2.setFlags(adProps);
                statistics2.setCount(reqTime);
                statistics2.setAdSourceKey(seqNo);
                statistics2.setCategory(retryCount);
                statistics2.setBidSuccess(isRequest);
                statistics2.setRequestKey(isPreRequest);

                // 获取真正的加载耗时
                long startTime = runner.getStartTime();
                // Example: entry start 1000 and requestTime 1500 give 500 ms; a start not yet set
                // or later than requestTime is retried against a fresh uptime.
                long loadDuration = requestTime - startTime;
                if (loadDuration <= 0L) {
                    loadDuration = SystemClock.uptimeMillis() - startTime;
                }

                // 通知流量分配器，加载耗时（精确到毫秒）
                adFlowController.setLoadStartTime(loadDuration);

                YgLog.debug("ygsdk_AD_LOAD", "=================================================");
                YgLog.debug("ygsdk_AD_LOAD", "开始上报Unit " + statistics2.getCodePosId() + ", take : " + loadDuration);
                YgLog.debug("ygsdk_AD_LOAD", "=================================================");

                // 上报广告位广告信息
                AdStatistics.scheduleUnitRequest(statistics2, startTime, requestTime, loadDuration);

                // Marked after scheduling; a show that was waiting on this unit is reported as a
                // timeout show and the wait flag cleared.
                runner.setReported(true);
                if (runner.isPending()) {
                    runner.setPending(false);
                    adFlowController.reportTimeoutShow(adPoolManager);
                }

                // The load-result event is always reported as successful and reads the ad's own
                // holder, not the reported record.
                LoadTimer monitorTimer = firstAd.getCachedAdHolder();
                AdStatsTracker.getInstance().reportLoadResult(true, monitorTimer.getAdSourceName(),
                        firstAd.getLabel(), monitorTimer.getPhysicalPosId(), firstAd.getSlotName(),
                        firstAd.getLoadFlags(), monitorTimer.isNativeType(), monitorTimer.getPosId(), false, System.currentTimeMillis());

            } else {

                // Without an ad the probe itself is reported, using its own load cost and this
                // loader's hash.
                reportStatus(probe, getLoadStats());
                if (isPreload()) {
                    probe.setStatusTag("2");
                } else if (isBidMode()) {
                    probe.setStatusTag("3");
                } else if (isLocalMode()) {
                    probe.setStatusTag("6");
                } else if (isFlag256()) {
                    probe.setStatusTag("4");
                } else if (isFlag512()) {
                    probe.setStatusTag("5");
                } else if(isFlag1024()) {
                    probe.setStatusTag("7");
                }
                probe.setCacheHash(hashCode());
                probe.setSourceType(loadType);
                probe.setFlags(adProps);
                probe.setCount(reqTime);
                probe.setAdSourceKey(seqNo);
                probe.setLoadTime(SystemClock.uptimeMillis());


                // 上报广告位广告信息
                AdStatistics.scheduleUnitRequest(probe, adData, requestTime, probe.getLoadCost());

                YgLog.debug("ygsdk_AD_LOAD", "=================================================");
                YgLog.debug("ygsdk_AD_LOAD", "开始上报Unit " + physicalPosId + " , take : " + probe.getLoadCost());
                YgLog.debug("ygsdk_AD_LOAD", "=================================================");

                adFlowController.setLoadStartTime(probe.getLoadCost());

                runner.setReported(true);
                if (runner.isPending()) {
                    runner.setPending(false);
                    adFlowController.reportTimeoutShow(adPoolManager);
                }
            }
            // Only a fresh report triggers the post-show preload below.
            needPreload = true;
        } else {
            YgLog.debug("ygsdk_AD_LOAD_" + physicalPosId, "已上报过Unit，不重复上报");
            needPreload = false;
        }

        // 继续自然加载
        requestAd(requestId);
        // 展示当前Unit广告，需要进行预加载
        if (needPreload) {
            preloadAfterShow(null);
        }
    }

    public boolean containsAd(AbstractAdLoader2 adLoader) {
        // False when no chain exists.
        if (adPoolManager != null) {
            return adPoolManager.hasAd(adLoader);
        }
        return false;
    }

    /**
     * 获取或创建指定请求的加载状态
     */
    public AdPoolState getOrCreateEntry(String requestId) {
        // The key must not be null, since ConcurrentHashMap throws NullPointerException for null
        // keys. The upload decision is made once, when the entry is created, and stays fixed for
        // that key.
        AdPoolState holder;
        if (adCache.containsKey(requestId)) {
            holder = adCache.get(requestId);
        } else {
            holder = new AdPoolState();
            holder.setUploadDecision(AutoStrategyManager.getInstance().decideUpload(physicalPosId));
            adCache.put(requestId, holder);
        }
        return holder;
    }


    /**
     * Adds one to the entry's count, creating the entry with count 0 first if needed; addPending
     * and incrementCount do the same.
     */
    public void incrementEntryCount(String requestId) {
        AdPoolState entry = getOrCreateEntry(requestId);
        entry.setCount(entry.getCount() + 1);
    }

    // ---- 3
    public void reportBidInfo(String str, BidReportFactory.BidReport bidReport) {
        // A null report, or an entry with no LoadTimer yet, changes nothing; the record's status
        // ends as 2, and price fields are set only when price info is present.
        if (bidReport == null) {
            return;
        }
        AdPoolState createOrGetEntry = getOrCreateEntry(str);
        LoadTimer adCacheRecord = createOrGetEntry.getLoadTimer();
        if (adCacheRecord != null) {
            adCacheRecord.setAdPosition(bidReport.adPosition);
            adCacheRecord.setAdPosId(bidReport.adPosId);
            adCacheRecord.setEffectivePositionId(bidReport.effectivePositionId);
            adCacheRecord.setSourcePosId(bidReport.sourcePosId);
            adCacheRecord.setAdUnitId(bidReport.physicalPosId);
            adCacheRecord.setStatus(2);
            if (adCacheRecord.getStatus() > 0) {
                adCacheRecord.setStatus(adCacheRecord.getStatus());
            } else {
                adCacheRecord.setStatus(2);
            }
            if (bidReport.priceInfo != null) {
                adCacheRecord.setPrice(bidReport.priceInfo.getPriceParams());
                adCacheRecord.setPriceUnit(bidReport.priceInfo.getPosParam(), bidReport.priceInfo.getRequestParam());
            }
        }
    }

    /**
     * Unlike getBidPrice, returns null rather than 0 when there is no current ad.
     */
    public Double getAdInfo() {
        AbstractAdLoader2 adSource = getVirtualAd();
        if (adSource != null) {
            return adSource.getEcpm();
        }
        return null;
    }

    /**
     * Wraps one ad source taken from another physical position in a cache loader group and loads
     * it. A priority of 0 gives priorityS 0 and any other priority 1; the session id is the ad's
     * own request id, and the get-side flow config is applied before loading.
     */
    public final void requestBid(PositionConfigBean bean, AbstractAdLoader2 adSource) {
        ParameterAdLoaderStratifyGroup loaderParams = new ParameterAdLoaderStratifyGroup();
        loaderParams.setTargetWorker(this);
        loaderParams.setAdPositionId(physicalPosId);
        // The group reads its position as the unit id (adUnitId), as a loaded layer's does.
        loaderParams.setAdProductId(requestType);
        loaderParams.setListener(adDisplayer);
        loaderParams.setContext(context);
        loaderParams.setAdWorkerParams(adPosition2);
        loaderParams.setStgId(bean.getStgId());
        loaderParams.setAdPositionType(bean.getAdPositionType());
        loaderParams.setPriorityS(adSource.getPriority() == 0 ? 0 : 1);
        loaderParams.setSessionId(adSource.getRequestId());
        adPoolManager = CacheAdLoader.createCacheAdLoader(loaderParams, adSource);
        appendDebugLog("广告源：" + adSource.getConfig().getSourceName());
        appendDebugLog("策略中的优先级：" + adSource.getPriority());
        appendDebugLog("优先级中的权重：" + adSource.getAdCount());
        appendDebugLog("是否从缓存获取：false");
        appendDebugLog("广告源ID：" + adSource.getSlotName());
        adFlowController.applyMGetConfig(bean);
        adPoolManager.loadAd();
    }

    /**
     * 获取链表长度，链表为空时返回 1
     *
     * @return 链表长度
     */
    public int getChainLength() {
        // A waterfall head is skipped and the layers after it are counted. Example: waterfall head
        // followed by A then B gives 2; an empty chain, or a waterfall with no next layer, gives
        // 1, which keeps the timeout in ErrorCallback.startLoad non-zero.
        LoadingGroup current = adPoolManager;
        if (current instanceof AbstractWaterfallAd) {
            current = ((AbstractWaterfallAd) current).getNextLayer();
        }
        int length = 0;
        if (current == null) {
            length = 1;
        }
        while (current != null) {
            length++;
            current = current.getNextLoaderGroup();
        }
        return length;
    }

    // ==================== 广告加载相关方法 ====================

    /**
     * 加载广告：可用时优先复用已缓存的广告源，否则请求广告配置数据
     *
     * @param result     广告位配置
     * @param loadReason 加载请求时机
     */
    public final void loadAd(@Nullable PositionConfigBean result, String loadReason) {
        // Recorded for getCacheTime before any early return.
        loadStartTime = SystemClock.uptimeMillis();

        // 打印当前代码位请求模式
        int strategyType = result != null ? result.getBidStrategyType() : 0;
        YgLog.debug(logTag, "当前代码位[" + physicalPosId + "]请求模式为：" + AdLoadRequest.bidStrategyName(strategyType));

        this.loadReason = loadReason;

        // Only plain loads (bit 1) get the start event, virtual-host dedupe, duplicate-load guard
        // and cache reuse; the other modes go straight to the checks below.
        if (isNormalMode()) {
            LoadTimer adCacheRecord = new LoadTimer();
            adCacheRecord.setPhysicalPosId(physicalPosId);
            adCacheRecord.setLoadReason(loadReason);

            AdStatistics.scheduleAdStart(adCacheRecord);

            if (result != null) {
                this.virtualAdPosId = result.getVAdPosId();
                this.adPositionType = result.getAdPositionType();
                this.adPositionTypeName = result.getAdPositionTypeName();

                adFlowController.applyPositionFields(result, loadReason);

                this.effectivePositionId = getEffectivePositionId();

                // 相同虚拟位已在加载时不重复加载
                if (!TextUtils.isEmpty(virtualAdPosId)) {
                    AdCacheRegistry instance = AdCacheRegistry.getInstance();
                    if (instance.contains(virtualAdPosId, this)) {
                        YgLog.verbose(logTag, physicalPosId + " " + virtualAdPosId + " 该广告有相同虚拟位在加载");
                        return;
                    } else {
                        YgLog.verbose(logTag, physicalPosId + " " + virtualAdPosId + " 该广告作为虚拟位宿主在加载");
                    }
                }
            }

            // 防止重复加载
            if (!callbackRunning.compareAndSet(false, true)) {
                YgLog.error(logTag, "当前 AdWorker 正在加载中，拦截load重复加载");
                return;
            }
            // 已有填充但未展示的广告时拦截重复加载
            if (!isAllCacheValid()) {
                AbstractAdLoader2 cacheAd = getVirtualAd();
                if (cacheAd != null) {
                    if (!cacheAd.isClosed() && !isBelowBidLimit(result, cacheAd) && !AdPoolEntry.isStale(cacheAd)) {
                        YgLog.error(logTag, "当前 AdWorker 有广告填充但未展示，拦截load重复加载");
                        if (adDisplayer != null) {
                            adDisplayer.onAdLoaded();
                        }
                        return;
                    }
                }
            }

            // This local is the container's ad unit id, not the field of the same name, and is
            // null without a container; it only keys the flow controller.
            String physicalPosId = getAdPosition() != null ? getAdPosition().getAdUnitId() : null;
            adFlowController.setFlowKey(physicalPosId);

            // 优先使用已缓存的广告源
            if (result != null) {
                this.virtualAdPosId = result.getVAdPosId();
                this.adPositionType = result.getAdPositionType();
                this.adPositionTypeName = result.getAdPositionTypeName();

                // Passing false marks the chosen cached ad as loaded.
                AbstractAdLoader2 adResult = loadAd(result, false);
                if (adResult != null && !isBelowBidLimit(result, adResult)) {

                    loadFromCachedAd(result, adResult, loadReason);

                    // For non-bid strategies the config is still requested, but the request
                    // carries no listener, so no ErrorCallback handles it.
                    if (!AdLoadRequest.isBidStrategyType(strategyType)) {
                        AdLoadRequest req = AdLoadRequest.builder()
                                .setRequestType(requestType)
                                .setPhysicalPosId(physicalPosId)
                                .setAdPositionType(adPositionType)
                                .setLoadReason(loadReason)
                                .setEcpm(getEcpm())
                                .setPoolType(getPoolType())
                                .setBidStrategyType(strategyType)
                                .build();

                        AdConfigLoader2.getInstance(context).loadWithPresetStrategy(req);
                    }

                    return;
                }
            }
        }

        // Shared mode (bit 8) uses the ad source stored by handleResult; without one it returns
        // having done nothing.
        boolean isVirtualHost = isFlag8();
        if (isVirtualHost && result != null) {
            this.virtualAdPosId = result.getVAdPosId();
            this.adPositionType = result.getAdPositionType();
            this.adPositionTypeName = result.getAdPositionTypeName();
            this.effectivePositionId = getEffectivePositionId();

            AbstractAdLoader2 adResult = this.adResult;
            if (adResult != null) {
                requestBid(result, adResult);

                YgLog.verbose(logTag, physicalPosId + " " + virtualAdPosId + " 该广告从其他物理位加载虚拟位中获取广告源");
            }

            return;
        }

        // Cache-compare mode only checks for a usable cached ad, without marking it loaded; one
        // above the bid floor ends the load as loaded, otherwise the config is requested.
        boolean isVirtualFillOnly = isFlag4();
        if (isVirtualFillOnly && result != null) {
            this.virtualAdPosId = result.getVAdPosId();

            AbstractAdLoader2 adResult = loadAd(result, true);

            if (adResult != null && !isBelowBidLimit(result, adResult)) {
                YgLog.debug(logTag, physicalPosId + " " + virtualAdPosId + " 该广告已经有缓存了，不填充了");
                adFlowController.removeAd(result);
                if (adDisplayer != null) {
                    adDisplayer.onAdLoaded();
                }

                return;
            }
        }

        YgLog.verbose(logTag, "物理位：" + physicalPosId + "，开始请求广告配置数据");

        // 记录本次配置请求的开始时间
        AdPoolState adCacheEntry = getOrCreateEntry(loadReason);
        adCacheEntry.setStartTime(SystemClock.uptimeMillis());

        // Position type 0 when no config was cached.
        this.adPositionType = result != null ? result.getAdPositionType() : 0;

        AdLoadRequest req = AdLoadRequest.builder()
                .setRequestType(requestType)
                .setPhysicalPosId(physicalPosId)
                .setAdPositionType(adPositionType)
                .setLoadReason(loadReason)
                .setEcpm(getEcpm())
                .setPoolType(getPoolType())
                .setBidStrategyType(strategyType)
                .setListener(new ErrorCallback(this, loadReason))
                .setPreload(adPosition2 != null && adPosition2.isVirtualHostPos())
                .build();

        AdConfigLoader2.getInstance(context).loadWithPresetStrategy(req);
    }

    // ---- 4
    public void initDefaults() {
        // Sets bits 2048 and 2, so this runs as a preload.
        clearFlags();
        addFlag(2048);
        addFlag(2);
        startLoad();
    }

    /**
     * 获取某来源的开关
     */
    public boolean isSourceEnabled(String source) {
        // Reads the switch stored by setPoolEnabled, creating the entry (enabled state as its
        // default) if missing.
        return getOrCreateEntry(source).isEnabled();
    }

    /**
     * 根据各组的请求数计算加载模式（串行/并行/串并行/混合串并行）并记录到该来源
     */
    public final void updateLoadMode(String source) {
        // Groups with fewer than 2 requests count as serial, others as parallel, and the loop
        // stops once both kinds are seen. Example: counts 1 and 3 under a plain head give "串并行";
        // counts 1 and 1 give "串行"; a waterfall head with only serial groups gives "并行".
        LoadingGroup group = adPoolManager;
        boolean isHunheMode = group instanceof AbstractWaterfallAd;
        boolean isBingxingMode = false;
        boolean isChuanxingMode = false;

        for (; group != null; group = group.getNextLoaderGroup()) {
            if (group.getRequestCount() < 2) {
                if (!isChuanxingMode) {
                    isChuanxingMode = true;
                }
            } else if (!isBingxingMode) {
                isBingxingMode = true;
            }
            if (isChuanxingMode && isBingxingMode) {
                break;
            }
        }
        String str = isBingxingMode ? isHunheMode ? "混合串并行" : "串并行"
                : isHunheMode ? "并行" : "串行";
        getOrCreateEntry(source).setLoadMode(str);
    }

    /**
     * 用缓存广告构建加载组并开始加载
     */
    public final void loadFromCachedAd(PositionConfigBean bean, AbstractAdLoader2 cachedAd, String tag) {
        // Builds a cache loader group around one pooled ad, tags the ad's owner, and starts
        // loading; the session id is the given tag.
        ParameterAdLoaderStratifyGroup params = new ParameterAdLoaderStratifyGroup();
        params.setTargetWorker(this);
        params.setAdPositionId(physicalPosId);
        // The group reads its position as the unit id (adUnitId), as a loaded layer's does.
        params.setAdProductId(requestType);
        params.setListener(adDisplayer);
        params.setContext(context);
        params.setAdWorkerParams(adPosition2);
        params.setStgId(bean.getStgId());
        params.setAdPositionType(bean.getAdPositionType());
        params.setSessionId(tag);
        params.setPriorityS(cachedAd.getPriority() == 0 ? 0 : 1);
        // The owner is the loader the cached ad was loaded for and may be another instance.
        AdPositionLoader owner = cachedAd.getAdCallback();
        if (owner != null) {
            owner.loadedFromCache = true;
            // For a plain owner the config source is "0" when the config came from the local cache
            // and "1" otherwise; a shared owner instead takes this bean's module and position
            // details.
            if (!owner.isPureCacheMode() && !owner.isSharedMode()) {
                if (bean.isLocalCacheConfig()) {
                    cachedAd.getCachedAdHolder().setConfigSource("0");
                } else {
                    cachedAd.getCachedAdHolder().setConfigSource("1");
                }
            } else if (owner.isSharedMode()) {
                cachedAd.getCachedAdHolder().setModuleId(bean.getModuleId());
                cachedAd.getCachedAdHolder().setModuleName(bean.getModuleName());
                cachedAd.getCachedAdHolder().setAdPosName(bean.getAdPosName());
                cachedAd.getCachedAdHolder().setAdPositionType(bean.getAdPositionType());
                cachedAd.getCachedAdHolder().setAdPositionTypeName(bean.getAdPositionTypeName());
            }
        }
        adPoolManager = CacheAdLoader.createCacheAdLoader(params, cachedAd);
        loadedFromCache = true;
        appendDebugLog("广告源：" + cachedAd.getConfig().getSourceName());
        appendDebugLog("策略中的优先级：" + cachedAd.getPriority());
        appendDebugLog("优先级中的权重：" + cachedAd.getAdCount());
        appendDebugLog("是否从缓存获取：true");
        appendDebugLog("广告源ID：" + cachedAd.getSlotName());
        // The show-side flow config is applied here, while requestBid applies the get-side one.
        adFlowController.applyMShowConfig(bean);
        adPoolManager.loadAd();
    }

    /**
     * 获取某来源的优先级值
     */
    public int getPriorityValue(String source) {
        return getOrCreateEntry(source).getPriority();
    }

    /**
     * 设置某来源的广告对象
     */
    public void setSourceMode(String source, AbstractAdLoader2 loader) {
        // Stores the ad in the pool request info from getAdLoader under the source key.
        getAdLoader().putAd(source, loader);
    }

    /**
     * Null is ignored; the ad is marked destroyed before its loader is torn down.
     */
    public final void releaseAd(AbstractAdLoader2 ad) {
        if (ad == null) {
            return;
        }
        ad.setDestroyed(true);
        ad.destroyLoader();
    }

    /**
     * 依次从高价广告池、共享广告池、普通广告池查询缓存广告，取其中较优者
     */
    public final AbstractAdLoader2 loadAd(PositionConfigBean stgBean, boolean isCached) {
        // Queries three pools and returns the best ad, or null when neither the high nor normal
        // pool has one and the shared pool holds nothing for this position. isCached true only
        // checks, without marking the ad loaded.
        String cacheKey = getPoolKey();
        String poolType = getSourceKey();
        String sourceTypeName = getSharedKey();
        boolean isRewardMode;
        // A pending reward on the container keeps the high-ecpm pool out of this lookup.
        if (getAdPosition() != null && getAdPosition().isRewardPending()) {
            isRewardMode = true;
        } else {
            isRewardMode = false;
        }
        AbstractAdLoader2 highAd;
        if (!isRewardMode && HighEcpmPoolManager.getInstance().isHighEcpmEnabled(physicalPosId, stgBean)) {
            YgLog.debug(logTag, "支持从高价广告池获取广告");
            highAd = AdPoolManager.getHighEcpmPool().findAd(poolType, false);
            if (highAd != null) {
                YgLog.debug(logTag, "高价广告池中查询广告 " + highAd.getSlotName());
                YgLog.debug(logTag, "高价广告池中查询广告ECPM " + highAd.getEcpm());
            } else {
                YgLog.debug(logTag, "高价广告池无缓存广告");
                // An empty high-ecpm pool starts filling for this position type, but this call
                // still goes on without it.
                HighEcpmPoolManager.getInstance().fillPoolType(poolType);
            }
        } else {
            if (isRewardMode) {
                YgLog.debug(logTag, "本次加载，AdWorker 参数指定 不从高价广告池查询广告");
            } else {
                YgLog.debug(logTag, "不支持从高价广告池查询广告");
            }
            highAd = null;
        }
        AbstractAdLoader2 sharedAd = AdPoolManager.getSharedPool()
                .loadAd(getLayerText(), getSourceType(), getSlotName(), false);
        // 检查共享广告池中是否具备物理位或虚拟位的广告
        boolean isSharedReady = AdPoolManager.getSharedPool().hasAdFor(cacheKey, sourceTypeName);

        if (sharedAd != null) {
            YgLog.debug(logTag, "共享广告池中查询广告 " + sharedAd.getSlotName());
            YgLog.debug(logTag, "共享广告池中查询广告ECPM " + sharedAd.getEcpm());
        } else {
            YgLog.debug(logTag, "共享广告池无缓存广告");
        }
        AbstractAdLoader2 normalAd;
        // The normal pool is consulted only when the config enables cache.
        if (stgBean.isEnableCache()) {
            YgLog.debug(logTag, "广告池配置支持缓存");
            normalAd = AdPoolManager.getNormalPool().getCachedAd(cacheKey);
            if (normalAd != null) {
                YgLog.debug(logTag, "普通广告池中查询广告 " + normalAd.getSlotName());
                YgLog.debug(logTag, "普通广告池中查询广告ECPM " + normalAd.getEcpm());
            } else {
                YgLog.debug(logTag, "普通广告池无缓存广告");
            }
        } else {
            YgLog.debug(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
            normalAd = null;
        }
        // Ties keep the earlier argument. Example: normal 5.0, high 8.0, shared 8.0: the inner
        // call keeps high over shared, and the outer call picks high over normal.
        AbstractAdLoader2 loader = pickHigherEcpm(normalAd, pickHigherEcpm(highAd, sharedAd));

        // 普通缓存和共享广告都为空，直接走实时请求
        if (highAd == null && normalAd == null && !isSharedReady) {
            YgLog.info(logTag, "普通缓存为空 且 共享池没有该物理位或虚拟位的缓存，继续走实时请求");
            loader = null;
        }

        if (loader != null) {
            // A high-ecpm ad that lost is told its result, with the winner's ecpm as its base
            // price.
            if (highAd != null && loader != highAd) {
                highAd.getCachedAdHolder().reportWinResult(highAd.getEcpm());
                double ecpm = loader.getEcpm();
                highAd.getCachedAdHolder().setBaseEcpm(ecpm);
            }
            YgLog.debug(logTag, "最终加载的缓存广告位 " + loader.getSlotName());
            if (!isCached) {
                loader.markLoaded();
            }
            if (loader.isHighEcpmPos()) {
                selectedSource = poolType;
            } else if (loader.isFlag16()) {
                selectedSource = sourceTypeName;
            } else {
                selectedSource = cacheKey;
            }
            return loader;
        }
        return null;
    }

    public void resetOnDestroy() {
        // Sets bits 512 and 2, so getPoolType returns 2 because preload is tested first.
        clearFlags();
        addFlag(512);
        addFlag(2);
        startLoad();
    }

    // ---- 5
    public void show(final Activity activity, final int mode, AdContainerHolder holder) {
        // A non-null holder replaces the current parameters; the show itself runs later through
        // AsyncExecutor.
        if (holder != null) {
            adPosition2 = holder;
        }
        AsyncExecutor.post(() -> showAd(activity, mode));
    }

    public void handleResult(AbstractAdLoader2 loader) {
        // Each setter follows the same order: clear the state flags, add the ones for this source,
        // store the input, then load. If the input were stored before clearFlags, anything it
        // clears would be lost.
        clearFlags();
        addFlag(8);
        adResult = loader;
        startLoad();
    }

    public void tryShowAd() {
        // Starts a fill on the displayer and releases the current ad if it has already finished.
        if (adDisplayer != null) {
            adDisplayer.onFillStart();
        }
        AbstractAdLoader2 virtualAd = getVirtualAd();
        if (virtualAd != null && virtualAd.isFinished()) {
            releaseAd(virtualAd);
        }
    }

    /**
     * isTimeout adds the high-ecpm pool; the bottom pool joins only when enabled for this
     * position. The comparator sorts by descending ecpm with nulls last, so the result is null
     * only when every pool is empty.
     */
    public AbstractAdLoader2 selectBestAd(boolean isTimeout, boolean isHighPriority) {
        String positionId = getPoolKey();
        String sourceName = getSourceKey();
        String layerText = getLayerText();
        String cacheKey = getBottomKey();

        final List<AbstractAdLoader2> loaders = new ArrayList<>();
        if (isTimeout) {
            loaders.add(AdPoolManager.getHighEcpmPool().findAd(sourceName, isHighPriority));
        }
        loaders.add(AdPoolManager.getSharedPool().loadAd(layerText, getSourceType(), getSlotName(), isHighPriority));
        loaders.add(AdPoolManager.getNormalPool().findAd(positionId, isHighPriority));
        PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(physicalPosId);
        if (AdCacheStore.getInstance().isBottomPoolEnabled(physicalPosId, positionConfig)) {
            loaders.add(AdPoolManager.getBottomPool().fetchAdDefault(cacheKey));
        }
        // The candidates are ordered by the comparator; the first one is picked.
        Collections.sort(loaders, (a, b) -> a == null ? (b == null ? 0 : 1)
                : b == null ? -1 : Double.compare(b.getEcpm(), a.getEcpm()));
        return loaders.get(0);
    }

    public void setPoolConfig(BottomAdPoolItemHolder cache) {
        // Flags are cleared before the item is stored and bit 1024 set, so startLoad takes the
        // bottom pool path.
        clearFlags();
        adCache2 = cache;
        addFlag(1024);
        startLoad();
    }

    public void incrementCount(String physicalPosId) {
        // Same as incrementEntryCount, under a different key name.
        AdPoolState entry = getOrCreateEntry(physicalPosId);
        entry.setCount(entry.getCount() + 1);
    }

    public String getCacheValue(String physicalPosId) {
        // Returns the load mode stored by updateLoadMode for this key.
        AdPoolState entry = getOrCreateEntry(physicalPosId);
        return entry.getLoadMode();
    }

    public void setAdListener(AdTracker listener) {
        // Bit 4 makes loadAd and ErrorCallback check for a cached ad first; the tracker's ecpm
        // becomes the threshold through getEcpm.
        clearFlags();
        addFlag(4);
        tracker = listener;
        startLoad();
    }

    public void setStateFailed() {
        // Sets bits 256 and 2; status tags are "2" because preload is tested first.
        clearFlags();
        addFlag(256);
        addFlag(2);
        startLoad();
    }

    public int getPoolType() {
        // First matching bit wins, so flags 2 | 512 give 2; a plain load with only bit 1 gives -1.
        if (isPreload()) {
            return 2;
        } else if (isBidMode()) {
            return 3;
        } else if (isFlag256()) {
            return 4;
        } else if (isFlag512()) {
            return 5;
        } else if (isLocalMode()) {
            return 6;
        } else if (isFlag1024()) {
            return 7;
        }
        return -1;
    }

    public final void destroy() {
        // Pending timeouts are dropped first, and destroyed is set before destroyAd so later
        // callbacks see it.
        mainHandler.removeCallbacksAndMessages(null);
        callbackRunning.compareAndSet(true, false);
        destroyed = true;
        destroyAd();
        if (adPoolManager != null) {
            adPoolManager.destroy();
        }
    }

    public final void notifyLoaded() {
        // Clears the duplicate-load guard; registration in AdCacheRegistry is what destroyAd
        // checks before releasing an ad.
        callbackRunning.compareAndSet(true, false);
        if (!destroyed) {
            AdCacheRegistry.getInstance().register(this);
        }
    }


    public final void startLoad() {
        // Fails fast when the sdk is not initialized or the loader is destroyed; otherwise resets
        // the released and cancelled marks.
        if (!AdSdkFacade.isInitialized()) {
            if (adDisplayer != null) {
                adDisplayer.onFail("pleases init sdk first");
            }
            return;
        }
        if (destroyed) {
            YgLog.error(logTag, "AdWorker 已经执行destroy() 了");
            return;
        }
        released = false;
        cancelled = false;
        // Positions switched off on the server are not requested.
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        // A missing global config or empty list leaves the position open.
        List<String> positionIds = globalConfig != null ? globalConfig.closePositionList : null;
        boolean contains = false;
        if (positionIds != null && positionIds.size() > 0) {
            contains = positionIds.contains(physicalPosId);
        }
        if (contains) {
            YgLog.warn(logTag, "=========================该广告位服务器已配置为[关闭]，不再发起广告请求===========================");
            if (adDisplayer != null) {
                adDisplayer.onFail("该广告位服务器已配置为[关闭]，不再发起广告请求");
            }
            return;
        }

        // requestId is still null on the first load, before any config success.
        adFlowController.prepareMGet(getRequestId());
        // Bid mode is tested before bottom mode, so with 64 and 1024 both set the high-ecpm pool
        // is filled.
        if (isBidMode()) {
            YgLog.debug(logTag, "AdWorker 开始填充高价池广告位：" + physicalPosId);
            MainThreadHelper.getInstance().post(this::fillHighEcpmPool);
            return;
        }
        if (isLocalMode()) {
            YgLog.debug(logTag, "AdWorker 开始填充兜底池广告位：" + physicalPosId);
            MainThreadHelper.getInstance().post(this::fillBottomPool);
            return;
        }
        MainThreadHelper.runOnMainThread(this::loadPositionAsync);
    }

    public void updateCache(String physicalPosId, int state) {
        // Stores the state code in the entry for that key, creating it if missing.
        AdPoolState entry = getOrCreateEntry(physicalPosId);
        entry.setState(state);
    }

    public void markPaused() {
        // Sets bits 512 and 32; dispatchRequest then builds loaders in cache mode.
        clearFlags();
        addFlag(512);
        addFlag(32);
        startLoad();
    }

    public final void dispatchRequest(final String requestSource, final PositionConfigBean positionConfig, final Runnable onReady) {
        // Nothing happens, and onReady never runs, unless the config has an ad config or is a bid
        // strategy.
        if (positionConfig.getAdConfig() != null || positionConfig.isBidStrategy()) {
            if (adPoolManager != null) {
                // In debug mode, reloading while the current ad is unfinished logs an error and
                // shows a toast unless skipReloadWarning was set.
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
                skipReloadWarning = false;
                adPoolManager.resetLoadingGroup();
            }
            // With timeoutMillis 0 this is the current uptime; with 500 it is 500 ms earlier.
            long timeoutTotal = SystemClock.uptimeMillis() - timeoutMillis;
            // Cache mode is on for bit 32, bid mode or bottom mode.
            boolean result = isFlag32() || isBidMode() || isLocalMode();
            AdLoaderFactory.AdBuilder builder = new AdLoaderFactory.AdBuilder();
            builder.requestType = requestSource;
            builder.adUnitId = requestType;
            builder.cacheMode = result;
            builder.context = context;
            builder.callback = this;
            builder.positionConfig = positionConfig;
            builder.loaderCallback = adRequest;
            builder.startTime = timeoutTotal;

            // The factory hands the built chain to runWithManager, which stores it before running
            // onReady.
            Runnable action = () -> AdLoaderFactory.loadAdLoaders(builder, group -> runWithManager(group, onReady));
            if (AdSdkFacade.getParams().isEnablePerformanceMode()) {
                MainThreadHelper.runOnMainThread(action);
            } else {
                action.run();
            }
        }
    }

    /**
     * Example: flags 32 | 256 give status 1, flags 32 alone give 0, bid mode gives 3; the show
     * label is copied first in every case.
     */
    public final void reportStatus(LoadTimer timer, AdShowInfo positionAdInfo) {
        timer.setLoadInfo(positionAdInfo.getLabel());
        if (isBidMode()) {
            timer.setStatus(3);
        } else if (isBidMode()) {
            timer.setStatus(4);
        } else if (isFlag32() || isFlag32()) {
            if (isFlag256()) {
                timer.setStatus(1);
            } else if (isFlag512()) {
                timer.setStatus(2);
            } else if (isFlag1024()) {
                timer.setStatus(2);
            } else {
                timer.setStatus(0);
            }
        } else {
            timer.setStatus(0);
        }
    }

    // ---- 6
    public String appendDebugLog(String message) {
        // Outside test mode a fixed string is returned and nothing is kept; in test mode each
        // message is appended with a newline and the whole text so far is returned.
        if (!AdSdkFacade.isTestMode()) {
            return "\u975e\u6d4b\u8bd5\u73af\u5883\u4e0d\u8f93\u51fa";
        }
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        logBuilder.append(message);
        logBuilder.append("\n");
        return logBuilder.toString();
    }


    private void dispatchError(AdError2 error) {
        // Reports the failed show against the current ad through the flow controller.
        adFlowController.trackMShowFail(this, getVirtualAd(), error);
    }

    public String getStateFlagsText() {
        // Example: flags 288 give "100100000".
        return Integer.toBinaryString(stateFlags);
    }

    public void setFlag16() {
        addFlag(16);
    }

    public String getAdCountText() {
        return String.valueOf(adCount);
    }

    public boolean isFlag1() {
        return hasFlag(1);
    }

    public boolean isFlag8() {
        return hasFlag(8);
    }

    public final boolean hasFlag(int flag) {
        // True only when every bit of the argument is set; with flags 288, hasFlag(32) is true and
        // hasFlag(2) is false.
        return (stateFlags & flag) == flag;
    }

    public String getPhysicalPosId() {
        return physicalPosId;
    }

    public long getFlowValue(String key) {
        // Returns the reporter's first show time for the key.
        return adFlowController.getFirstShowTime(key);
    }

    public boolean isFlag16() {
        return hasFlag(16);
    }

    public void setLogTag(String tag) {
        logTag = tag;
    }

    public AbstractAdLoader2 getBidResult() {
        return bidResult;
    }

    public boolean isFlag4() {
        return hasFlag(4);
    }

    public boolean isFlag32() {
        return hasFlag(32);
    }

    public final void reportError(AdError2 error) {
        // The error is reported on the UI thread.
        AsyncExecutor.runInUiThread(() -> dispatchError(error));
    }

    public boolean isFlag128() {
        return hasFlag(128);
    }

    public String getLoadReason() {
        return loadReason;
    }

    public boolean checkLoading() {
        // True once destroyAd has run.
        return isLoading.get();
    }

    public final void clearFlags() {
        // Every mode method calls this first, so modes do not accumulate across loads.
        stateFlags = 0;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdCountString() {
        return String.valueOf(adCount);
    }

    public void show(Activity activity) {
        show(activity, -1, null);
    }

    public boolean isFlag2048() {
        return hasFlag(2048);
    }

    public boolean isCacheHit() {
        return cacheHit;
    }

    // Keeps the current source unless the candidate has a strictly higher ecpm
    public final AbstractAdLoader2 pickHigherEcpm(AbstractAdLoader2 current,
            AbstractAdLoader2 candidate) {
        if (candidate != null) {
            if (current != null
                    && current.getEcpm()
                    >= candidate.getEcpm()) {
                return current;
            }
            return candidate;
        }
        return current;
    }

    public void addListener(AdListener listener) {
        extraListeners.add(listener);
    }

    public final void addFlag(int flag) {
        // ORs the bit in; existing bits stay.
        stateFlags = flag | stateFlags;
    }

    public AdContainerHolder getParams() {
        return adPosition2;
    }

    public boolean isFlag1024() {
        return hasFlag(1024);
    }

    public boolean checkFlag4() {
        return hasFlag(4);
    }

    public boolean isPreload() {
        return hasFlag(2);
    }

    public String getLogTag() {
        return logTag;
    }

    public AdShowInfo getLoadStats() {
        return adFlowController.getShowInfo();
    }

    // ---- 7
    public void initLoader(AdListener adCallback) {
        // Rebuilds the displayer; each override runs this loader's handling before or after the
        // base callback as noted below.
        adDisplayer = new AdFillCallback(adCallback, extraListeners) {

            @Override
            public void onAdLoaded() {
                AbstractAdLoader2 adLoader2 = AdPositionLoader.this.getVirtualAd();
                MeteorAdHelper.handleMeteorCallback(AdPositionLoader.this, adLoader2);
                YgLog.debug(AdPositionLoader.this.logTag, AdPositionLoader.this + "，执行了 onAdLoaded 引用计数： " + (adLoader2 != null ? adLoader2.getExposureCount() : -1));
                // With no config passed, the floor comes from the cached config of the physical
                // position; an ad below it becomes a failure.
                if (AdPositionLoader.this.isBelowBidLimit(null, adLoader2)) {
                    onAdFailed("bid竟胜但低于门槛值");
                    return;
                }
                if (AdPositionLoader.this.isReportEnabled()) {
                    AdEventReporter.reportAdLoaded(AdPositionLoader.this.physicalPosId, AdPositionLoader.this.getVirtualAd());
                }
                // Called before the base callback so the duplicate-load guard is already clear
                // when super.onAdLoaded runs.
                AdPositionLoader.this.notifyLoaded();
                super.onAdLoaded();
                if (loadCallback != null) {
                    loadCallback.onSuccess();
                }
                // 满足条件时将广告放入竞价池或普通池
                if (!AdPositionLoader.this.destroyed && adLoader2 != null
                        && !adLoader2.isLoading() && !adLoader2.hasFlagTwo() && adLoader2.getMaxRetriesValue() != 0) {
                    // Bit 64 of stateFlags selects the bid pool, otherwise the normal pool is used,
                    // and both are keyed by requestId.
                    if (AdPositionLoader.this.isBidMode()) {
                        AdPoolManager.getHighEcpmPool().putAd(AdPositionLoader.this.requestId, adLoader2);
                    } else {
                        AdPoolManager.getNormalPool().putAd(AdPositionLoader.this.requestId, adLoader2);
                    }
                }
            }

            @Override
            public void onAdReady() {
                // The load-start event is reported at once, and the show tracking runs on
                // AsyncExecutor.
                AdEventReporter.reportLoadStart(AdPositionLoader.this.physicalPosId);
                AsyncExecutor.execute(() -> reportLoadSuccess());
                super.onAdReady();
            }

            private void reportLoadSuccess() {
                AdPositionLoader.this.adFlowController.trackMShow(AdPositionLoader.this, AdPositionLoader.this.getVirtualAd());
            }

            @Override
            public void onAdFailed(String tag) {
                // Clears the guard, and only the exact tag "所有广告源加载失败" marks the loader as
                // released.
                YgLog.debug(AdPositionLoader.this.logTag, AdPositionLoader.this + "，执行了 onAdFailed");
                if (AdPositionLoader.this.isReportEnabled()) {
                    AdEventReporter.reportFailure(AdPositionLoader.this.physicalPosId, tag);
                }
                AdPositionLoader.this.notifyLoaded();
                if ("所有广告源加载失败".equals(tag)) {
                    AdPositionLoader.this.released = true;
                }
                super.onAdFailed(tag);
                if (loadCallback != null) {
                    loadCallback.onFailure(tag);
                }
            }

            @Override
            public void onAdError(AdError2 error) {
                // The error is reported, then forwarded to the flow controller on the UI thread
                // through reportError.
                AdEventReporter.reportAdError(AdPositionLoader.this.physicalPosId, error);
                AdPositionLoader.this.reportError(error);
                super.onAdError(error);
            }

            @Override
            public void onAdShown() {
                // Marks the ad as shown before the base callback runs.
                AdPositionLoader.this.pending = true;
                super.onAdShown();
            }
        };
    }

    public final AbstractAdLoader2 getFirstBid() {
        // The higher-ranked of the two show candidates, possibly null.
        return this.pickShowCandidates()[0];
    }

    public boolean isBidMode() {
        return hasFlag(64);
    }

    public AdListener getCurrentLoader() {
        return adDisplayer;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isFlag256() {
        return hasFlag(256);
    }

    /**
     * The layer text is the raw decimal value of the whole stateFlags field, not one decoded layer.
     */
    public String getLayerText() {
        return String.valueOf(stateFlags);
    }

    public boolean isFlag512() {
        return hasFlag(512);
    }

    /**
     * Wraps one loader to record bid prices and drive its reporter's bid report.
     */
    public static final class BidStatsHelper {

        public final AdPositionLoader adGroup;

        public BidStatsHelper(AdPositionLoader positionLoader) {
            adGroup = positionLoader;
        }

        public void reportPrice(double price, String sourceId, String entryKey) {
            // Ignored when the entry has no record; the price becomes both bid price and ecpm, and
            // the source id both position id and slot name.
            LoadTimer timer = adGroup.getOrCreateEntry(entryKey).getLoadTimer();
            if (timer != null) {
                timer.setBidPrice(price);
                timer.setEcpm(price);
                timer.setPosId(sourceId);
                timer.setSlotName(sourceId);
            }
        }

        /** 竞价统计参数，随广告位配置请求上报 */
        public static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

        public static boolean isReady(){
            return !PARAMS.isEmpty();
        }

        public boolean hasCache(){
            return adGroup.cacheEnabled;
        }

        public static Map<String,String> getParams(){
            return PARAMS;
        }
        /**
         * Copies each parameter into the object; an entry that fails to put is skipped and the
         * rest are still copied.
         */
        public static void reportJson(JSONObject jsonObject){
            for (Map.Entry<String, String> e : PARAMS.entrySet()) {
                try {
                    jsonObject.put(e.getKey(), e.getValue());
                } catch (org.json.JSONException ignored) {
                }
            }
        }

        public void setEvent(BidReportFactory.BidReport report) {
            adGroup.adFlowController.applyBidReport(report);
        }

        public void start() {
            adGroup.adFlowController.startReport();
        }

        public void finish() {
            adGroup.adFlowController.finishReport();
        }

    }


    // ---- cb
    public AdRequestInfo getAdLoader() {
        // Created once and reused; bid mode gets a high-ecpm pool request, bottom mode a bottom
        // one, any other mode a shared one, each built with the current requestId.
        if (requestCount != null) {
            return requestCount;
        }
        if (isBidMode()) {
            requestCount = AdPoolManager.createHighEcpmPool(requestId);
        } else if (isLocalMode()) {
            requestCount = AdPoolManager.createBottomPool(requestId);
        } else {
            requestCount = AdPoolManager.createSharedPool(requestId);
        }
        return requestCount;
    }

    /**
     * 判断缓存的广告是否都有效
     * @return  true缓存的广告有效  false：无效
     */
    public boolean isAllCacheValid() {
        // An empty chain counts as valid; the first invalid group makes the whole chain invalid.
        LoadingGroup sdkAd = this.adPoolManager;
        if (sdkAd == null) {
            return true;
        }
        do {
            if (!sdkAd.isValid()) {
                return false;
            }
            sdkAd = sdkAd.getNextLoaderGroup();
        } while (sdkAd != null);
        return true;
    }

    /**
     * 判断是否低于广告优选的ecpm阈值
     * @param configBean        广告位配置项
     * @param loadTimer      广告容器
     */
    public boolean isBelowBidLimit(PositionConfigBean configBean, AbstractAdLoader2 loadTimer) {
        // Only reward-type ads are checked; other ads, and null, always pass. Example: ecpm 3.0
        // with floor 5.0 is below the floor; without a config the floor is -1.0, so no ad is below
        // it.
        boolean flag = false;
        if (loadTimer != null) {
            if (loadTimer.isRewardType()) {
                // If no config is passed in, the config is looked up by physicalPosId rather than by
                // getEffectivePositionId.
                PositionConfigBean configBean1 = configBean == null
                        ? AdConfigCache.getPositionConfig(physicalPosId)
                        : configBean;
                double bidEcpmLimit = -1.0;
                if (configBean1 != null) {
                    bidEcpmLimit = configBean1.getBidEcpmLimit();
                }
                YgLog.info("ygsdk_AD_LOAD", "广告位：" + physicalPosId
                        + "，代码位：" + loadTimer.getSlotName()
                        + ", ecpm:" + loadTimer.getEcpm()
                        + ", bid门槛：" + bidEcpmLimit);

                //在配置的ecpm阈值下就允许广告优选，反之优选失败，展示默认逻辑
                if (loadTimer.getEcpm() < bidEcpmLimit) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 将正在加载的广告 timer 内的状态复制进入 AdConfig
     * @param groupRequestId
     * @param adAssignee
     */
    public void copyTimerState(String groupRequestId, AbstractAdLoader2 adAssignee) {
        // Copies the ad's timer values into the entry's record; nothing is copied when the entry
        // has no record yet.
        AdPoolState firstEntry = getOrCreateEntry(groupRequestId);

        LoadTimer timerFrom = adAssignee.getCachedAdHolder();
        LoadTimer timerTo = firstEntry.getLoadTimer();
        if (timerTo != null) {
            timerTo.setRefCount(timerFrom.getRefCount());
            timerTo.setTimeout(timerFrom.getTimeout());
            timerTo.setInterval(timerFrom.getInterval());
            timerTo.setDelay(timerFrom.getDelay());
            timerTo.setPeriod(timerFrom.getPeriod());
            timerTo.setCount(timerFrom.getCount());
            timerTo.setHolder(timerFrom.getCachedAdHolder());
        }
    }
    
    /**
     * 挑选展示的候选广告：合并缓存池与临时池，按 ecpm 排出前两名，并打印相关日志
     */
    public final AbstractAdLoader2[] pickShowCandidates(){
        // Ranks the cached pair from the cache selector together with the temporary pool's
        // waterfall and bidding ads, keeping the top two by ecpm.
        AbstractAdLoader2[] selectPositionCachedAdHolder = CachedAdSelector.selectCachedAdPair(physicalPosId, this, null, true, false);
        if (selectPositionCachedAdHolder != null && selectPositionCachedAdHolder[0] != null) {
            YgLog.info("ygsdk_AD_LOAD", "showCache" + "缓存池-0: adPosId=" + selectPositionCachedAdHolder[0].getAdPosition() + ", adPositionId=" + selectPositionCachedAdHolder[0].getSlotName() + ", vPosId=" + selectPositionCachedAdHolder[0].getCodePosition() + ", isCache=" + selectPositionCachedAdHolder[0].hasFlagTwo() + ", ecpm=" + selectPositionCachedAdHolder[0].getEcpm() + ", isBid=" + selectPositionCachedAdHolder[0].isRewardType() + ", sessionId=" + selectPositionCachedAdHolder[0].getRequestId() + ", workerSessionId=" + loadReason);
        }

        if (selectPositionCachedAdHolder != null && selectPositionCachedAdHolder[1] != null) {
            YgLog.info("ygsdk_AD_LOAD", "showCache" + "缓存池-2: adPosId=" + selectPositionCachedAdHolder[1].getAdPosition() + ", adPositionId=" + selectPositionCachedAdHolder[1].getSlotName() + ", vPosId=" + selectPositionCachedAdHolder[1].getCodePosition() + ", isCache=" + selectPositionCachedAdHolder[1].hasFlagTwo() + ", ecpm=" + selectPositionCachedAdHolder[1].getEcpm() + ", isBid=" + selectPositionCachedAdHolder[1].isRewardType() + ", sessionId=" + selectPositionCachedAdHolder[1].getRequestId() + ", workerSessionId=" + loadReason);
        }

        // 临时池的广告
        String requestId = getRequestId();
        //临时池的列表
        AbstractAdLoader2 tempPoolNativeLoader = null;
        AbstractAdLoader2 tempPoolBidLoader = null;

        // The temporary pool is keyed by requestId, so nothing is taken from it before the first
        // config success.
        if (requestId != null) {
            tempPoolNativeLoader = createVirtualAd(requestId, loadReason, 0);
            if (tempPoolNativeLoader != null) {
                YgLog.info("ygsdk_AD_LOAD", "showCache" + "临时池瀑布流: adPosId=" + tempPoolNativeLoader.getAdPosition() + ", adPositionId=" + tempPoolNativeLoader.getSlotName() + ", vPosId=" + tempPoolNativeLoader.getCodePosition() + ", isCache=" + tempPoolNativeLoader.hasFlagTwo() + ", ecpm=" + tempPoolNativeLoader.getEcpm() + ", isBid=" + tempPoolNativeLoader.isRewardType() + ", sessionId=" + tempPoolNativeLoader.getRequestId() + ", workerSessionId=" + loadReason);
            }
            //参与竞价的列表
            tempPoolBidLoader = createVirtualAd(requestId, loadReason, 1);
            if (tempPoolBidLoader != null) {
                YgLog.info("ygsdk_AD_LOAD", "showCache" + "临时池Bidding: adPosId=" + tempPoolBidLoader.getAdPosition() + ", adPositionId=" + tempPoolBidLoader.getSlotName()+ ", vPosId=" + tempPoolBidLoader.getCodePosition() + ", isCache=" + tempPoolBidLoader.hasFlagTwo() + ", ecpm=" + tempPoolBidLoader.getEcpm() + ", isBid=" + tempPoolBidLoader.isRewardType() + ", sessionId=" + tempPoolBidLoader.getRequestId() + ", workerSessionId=" + loadReason);
            }
        }


        AbstractAdLoader2[] tempHolders = new AbstractAdLoader2[2];
        //都把缓存池的复制进去
        AbstractAdLoader2 bestLoader = tempHolders[0] = selectPositionCachedAdHolder[0];
        tempHolders[1] = selectPositionCachedAdHolder[1];

        //筛选临时池
        if (bestLoader == null) {
            tempHolders[0] = tempPoolNativeLoader;
        } else {
            if (tempPoolNativeLoader != null) {
                // Ties go to the temporary pool ad, which moves the previous top to the second
                // slot.
                if (tempPoolNativeLoader.getEcpm() >= tempHolders[0].getEcpm()) {
                    tempHolders[1] = tempHolders[0];
                    tempHolders[0] = tempPoolNativeLoader;
                } else if (tempHolders[1] == null || tempPoolNativeLoader.getEcpm() >= tempHolders[1].getEcpm()) {
                    tempHolders[1] = tempPoolNativeLoader;
                }
            }
        }
        if (tempHolders[0] == null) {
            tempHolders[0] = tempPoolBidLoader;
        } else {
            if (tempPoolBidLoader != null) {
                if (tempPoolBidLoader.getEcpm() >= tempHolders[0].getEcpm()) {
                    tempHolders[1] = tempHolders[0];
                    tempHolders[0] = tempPoolBidLoader;

                } else if (tempHolders[1] == null || tempPoolBidLoader.getEcpm() >= tempHolders[1].getEcpm()) {
                    tempHolders[1] = tempPoolBidLoader;
                }
            }
        }
        return tempHolders;
    }



    /**
     * 获取追踪器的 ecpm，没有追踪器时返回 null
     */
    public Double getEcpm() {
        // Null without a tracker; loadAd and ErrorCallback pass this value as the request ecpm.
        if (this.tracker == null) {
            return null;
        }
        return this.tracker.getEcpm();
    }

    /**
     * 通过请求信息来决定唯一的广告位id
     */
    public String getEffectivePositionId() {
        String effectivePositionId = physicalPosId;
        // Both null and an empty virtualAdPosId fall back to physicalPosId.
        if (!TextUtils.isEmpty(virtualAdPosId)) {
            effectivePositionId = virtualAdPosId;
        }
        return effectivePositionId;
    }

    /**
     * 按高 ECPM 配置重新初始化并开始加载
     * @param highEcpmItem
     * @param startTime
     * @param expireTime
     */
    public void initWithConfig(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem,
                               long startTime, long expireTime) {
        // Sets bit 64 so startLoad fills the high-ecpm pool from the item; startTime becomes the
        // entry's start and expireTime the statistics' loaded time.
        clearFlags();
        addFlag(64);

        this.highEcpmItem = highEcpmItem;
        this.startTime = startTime;
        this.expireTime = expireTime;

        startLoad();
    }

    /**
     * 展现后尝试预加载下一缓存
     * @param targetConfig
     */
    public final void preloadAfterShow(PositionConfigBean targetConfig) {
        // Needs both a cached show loader and a chain; the chain is set as the winner, and the
        // preload check is keyed by the request id of the cached ad's loader.
        AbstractAdLoader2 cpmGroupMapRef = cpmGroupMap;
        if (cpmGroupMapRef != null && adPoolManager != null) {
            cpmGroupMapRef.setWinnerLoader(adPoolManager);
            if (cpmGroupMap.getCachedLoader() != null) {
                cpmGroupMapRef.checkPreloadAfterShow(this.cpmGroupMap.getCachedLoader().getRequestId());
            } else {
                YgLog.info("ygsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader.getTargetWorker()为空");
            }
        } else {
            YgLog.info("ygsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader=" + cpmGroupMapRef + ", group=" + adPoolManager);
        }
    }

    /**
     * Bound to one loader and one key; the key becomes requestId on success and is the adCache
     * entry that holds timings for this config request.
     */
    public static class ErrorCallback implements AdLoadListener {

        public final String adPosKey;
        public final AdPositionLoader owner;

        public ErrorCallback(AdPositionLoader owner, String adPosKey) {
            this.owner = owner;
            this.adPosKey = adPosKey;
        }

        @Override
        public void onSuccess(PositionConfigBean positionConfigBean) {
            // 不销毁情况下才执行
            if (owner == null || owner.destroyed) {
                return;
            }
            if (owner.listener != null) {
                owner.listener.onSuccess(positionConfigBean);
            }

            owner.requestId = adPosKey;
            owner.virtualAdPosId = positionConfigBean.getVAdPosId();

            owner.adPositionType = positionConfigBean.getAdPositionType();

            owner.adPositionTypeName = positionConfigBean.getAdPositionTypeName();

            // Bid and bottom modes pool by position type, others by effective position id.
            if (owner.isBidMode() || owner.isLocalMode()) {
                owner.poolKey = String.valueOf(positionConfigBean.getAdPositionType());
            } else {
                owner.poolKey = owner.getEffectivePositionId();
            }
            // 如果开启了自动策略
            if (positionConfigBean.isAutoStrategy() || positionConfigBean.isBidStrategy()) {
                YgLog.info(AdStatistics.LOG_TAG, owner.logTag + "使用自动策略，设置全局开启Bidding填充放缓存");
                AutoStrategyManager.getInstance().markForceBidding();
            }
            // Plain loads stop here when the same virtual position is already loading, or reuse a
            // pooled ad without building a chain.
            if (owner.isNormalMode()) {
                if (!TextUtils.isEmpty(owner.virtualAdPosId)) {
                    if (AdCacheRegistry.getInstance().contains(owner.virtualAdPosId, owner)) {
                        YgLog.verbose(owner.logTag, "物理位：" + owner.physicalPosId + ",虚拟位：" + owner.virtualAdPosId + " 该广告有相同虚拟位在加载");
                        return;
                    } else {
                        YgLog.verbose(owner.logTag, "物理位：" + owner.physicalPosId + ",虚拟位：" + owner.virtualAdPosId + " 该广告作为虚拟位宿主在加载");
                    }
                }
                AbstractAdLoader2 cacheInfo = owner.loadAd(positionConfigBean, false);
                if (cacheInfo != null) {
                    owner.loadFromCachedAd(positionConfigBean, cacheInfo, adPosKey);
                    return;
                }
            }
            if (owner.isFlag8() && owner.adResult != null) {
                owner.requestBid(positionConfigBean, owner.adResult);
                YgLog.verbose(owner.logTag, owner.physicalPosId + " " + owner.virtualAdPosId + " 该广告从其他物理位加载虚拟位中获取广告源");
                return;
            }
            // In cache-compare mode an existing cached ad ends this load: bid stats finish and the
            // guard is cleared through notifyLoaded.
            if (owner.isFlag4() && owner.loadAd(positionConfigBean, true) != null) {
                YgLog.debug(owner.logTag, owner.physicalPosId + " " + owner.virtualAdPosId + " 该广告已经有缓存了，不填充了");
                new BidStatsHelper(owner).finish();
                if (owner != null) {
                    owner.notifyLoaded();
                }
                return;
            }
            new BidStatsHelper(owner).start();
            int positionType = positionConfigBean.getAdPositionType();
            // The position type is mapped through the strategy item to the type written into
            // statistics.
            int thisPositionType = AutoStrategyManager.getInstance().getStrategyItem(positionType).adType;
            AdPoolState adPoolState = owner.getOrCreateEntry(adPosKey);
            long startTime = adPoolState.getStartTime();
            // 广告位策略为空且有策略ID时，上报后异步处理
            if (positionConfigBean.isEmpty() && !TextUtils.isEmpty(positionConfigBean.getStgId())) {
                LoadTimer statistics = LoadTimer.fromBean(positionConfigBean);
                statistics.setHashCode(owner.hashCode());
                AdStatistics.applyPositionConfig(statistics, positionConfigBean);
                statistics.setRequestType(adPosKey);
                statistics.setPhysicalPosId(owner.physicalPosId);
                long timeMillis = SystemClock.uptimeMillis();
                statistics.setStartTime(timeMillis);
                if (owner.isPreload()) {
                    statistics.setStatus("2");
                } else if (owner.isBidMode()) {
                    statistics.setStatus("3");
                } else if (owner.isLocalMode()) {
                    statistics.setStatus("6");
                } else if (owner.isFlag256()) {
                    statistics.setStatus("4");
                } else if (owner.isFlag512()) {
                    statistics.setStatus("5");
                } else if (owner.isFlag1024()) {
                    statistics.setStatus("7");
                } else {
                    statistics.setStatus(positionConfigBean.isConfigFromCache() ? "0" : "1");
                }
                statistics.setConfigFromCache(positionConfigBean.isConfigFromCache());
                if (owner.isBidMode()) {
                    statistics.setLoadedTime(owner.expireTime);
                } else {
                    statistics.setLoadedTime(SystemClock.uptimeMillis());
                }
                statistics.setLoadAttempt(0);
                statistics.setPositionType(thisPositionType);
                statistics.setSceneId(owner.requestType);
                if (owner.adPosition2 != null) {
                    statistics.setRequestTag(owner.adPosition2.getPositionKey());
                }
                AdStatistics.scheduleConfigRequest(statistics);
                YgLog.verbose(owner.logTag, owner.physicalPosId + " " + owner.virtualAdPosId + " 广告位策略为空");
                AsyncExecutor.execute(() -> handleConfig(positionConfigBean));
                return;
            }
            long startToLoad = SystemClock.uptimeMillis();
            // Marks the fill start in the entry before the record is built.
            adPoolState.markFillStart(startToLoad);
            // This record becomes the entry's timer, the probe that reportUnitLoad later reads and
            // that reportBidInfo and reportPrice update.
            LoadTimer record = LoadTimer.fromBean(positionConfigBean);
            record.setRequestType(adPosKey);
            record.setPhysicalPosId(owner.physicalPosId);
            record.setFillTargetNum(positionConfigBean.getFillAdTargetNum());
            record.setStartTime(startToLoad);
            if (owner.isPreload()) {
                record.setStatus("2");
            } else if (owner.isBidMode()) {
                record.setStatus("3");
            } else if (owner.isLocalMode()) {
                record.setStatus("6");
            } else if (owner.isFlag256()) {
                record.setStatus("4");
            } else if (owner.isFlag512()) {
                record.setStatus("5");
            } else if (owner.isFlag1024()) {
                record.setStatus("7");
            } else {
                record.setStatus(positionConfigBean.isConfigFromCache() ? "0" : "1");
            }
            record.setPositionType(thisPositionType);
            record.setConfigFromCache(positionConfigBean.isConfigFromCache());
            record.setUsePresetCache(positionConfigBean.isUsePresetCache());
            record.setUseLocalStgReason(positionConfigBean.getUseLocalStgReason());
            record.setSceneId(owner.requestType);
            if (owner.adPosition2 != null) {
                record.setRequestTag(owner.adPosition2.getPositionKey());
            }
            record.setEcpm(owner.getEcpm());
            AdStatistics.applyPositionConfig(record, positionConfigBean);
            adPoolState.setLoadTimer(record);
            // A separate record reports the config request, timed from the entry's start set when
            // the request was sent.
            LoadTimer statistics = LoadTimer.fromBean(positionConfigBean);
            AdStatistics.applyPositionConfig(statistics, positionConfigBean);
            statistics.setRequestType(adPosKey);
            statistics.setHashCode(owner.hashCode());
            statistics.setPhysicalPosId(owner.physicalPosId);
            long timeMillis = startTime;
            statistics.setStartTime(timeMillis);
            if (owner.isPreload()) {
                statistics.setStatus("2");
            } else if (owner.isBidMode()) {
                statistics.setStatus("3");
            } else if (owner.isLocalMode()) {
                statistics.setStatus("6");
            } else if (owner.isFlag256()) {
                statistics.setStatus("4");
            } else if (owner.isFlag512()) {
                statistics.setStatus("5");
            } else if (owner.isFlag1024()) {
                statistics.setStatus("7");
            } else {
                statistics.setStatus(positionConfigBean.isConfigFromCache() ? "0" : "1");
            }
            statistics.setConfigFromCache(positionConfigBean.isConfigFromCache());
            statistics.setUseLocalStgReason(positionConfigBean.getUseLocalStgReason());
            if (owner.isBidMode()) {
                statistics.setLoadedTime(owner.expireTime);
            } else {
                statistics.setLoadedTime(SystemClock.uptimeMillis());
            }
            statistics.setLoadAttempt(0);
            statistics.setPositionType(thisPositionType);
            statistics.setSceneId(owner.requestType);
            if (owner.adPosition2 != null) {
                statistics.setRequestTag(owner.adPosition2.getPositionKey());
            }
            AdStatistics.scheduleConfigRequest(statistics);
            owner.appendDebugLog("产品位ID：" + owner.productPositionId);
            owner.appendDebugLog("物理位ID：" + owner.physicalPosId);
            owner.appendDebugLog("全局物理位ID：" + positionConfigBean.getCpAdPosId());
            owner.appendDebugLog("虚拟广告位ID：" + positionConfigBean.getVAdPosId());
            owner.appendDebugLog("广告位名称：" + positionConfigBean.getAdPosName());
            owner.appendDebugLog("策略ID：" + positionConfigBean.getStgId());
            YgLog.debug(owner.logTag, "产品位ID：" + owner.productPositionId + "，物理位ID：" + owner.physicalPosId + "，广告配置请求成功");
            YgLog.debug(owner.logTag, "产品位ID：" + owner.productPositionId + "，物理位ID：" + owner.physicalPosId + "，虚拟位：" + positionConfigBean.getVAdPosId());
            // startLoad runs only if dispatchRequest builds a chain, after it has been stored in
            // adPoolManager.
            owner.dispatchRequest(adPosKey, positionConfigBean, () -> startLoad());
        }


        @Override
        public void onError(int errorCode, String errorMsg) {
            // A cancelled loader ignores the failure; a destroyed one does not, unlike onSuccess.
            if (owner != null && !owner.cancelled) {
                if (owner.listener != null) {
                    owner.listener.onError(errorCode, errorMsg);
                }
                AdPoolState adCacheEntry = owner.getOrCreateEntry(adPosKey);
                // Despite its name, this is the request's start time; elapsed is derived below.
                long costTime = adCacheEntry.getStartTime();
                if (errorCode == -2) {
                    YgLog.error(null, "===================================================================");
                    YgLog.error(null, "========         " + owner.physicalPosId + " 错误码: " + errorCode + " " + errorMsg + "        =========");
                    YgLog.error(null, "==                                                               ==");
                    YgLog.error(null, "===========请检查Mustang Appkey、SecurityKey 是否配置正确============");
                    YgLog.error(null, "==                                                               ==");
                    YgLog.error(null, "===================================================================");
                } else {
                    YgLog.error(null, owner.physicalPosId + " 错误码: " + errorCode + " " + errorMsg);
                }
                // Example: start 2000 and now 2350 give 350 ms.
                long elapsed = SystemClock.uptimeMillis() - costTime;
                YgLog.info(null,"请求广告" +owner.physicalPosId + "配置耗时： " + elapsed);

                LoadTimer loadTimer = new LoadTimer();
                loadTimer.setPosHash(owner.hashCode());
                loadTimer.setAdId(adPosKey);
                loadTimer.setGroupTag(owner.physicalPosId);
                loadTimer.setCostTime(costTime);
                if (owner.isBidMode()) {
                    loadTimer.setStartTime(owner.expireTime);
                } else {
                    loadTimer.setStartTime(SystemClock.uptimeMillis());
                }
                // Status tags follow the same order as the success path, but the fallback is "1"
                // instead of depending on the config source.
                if (owner.isPreload()) {
                    loadTimer.setLoadStatus("2");
                } else {
                    if (owner.isBidMode()) {
                        loadTimer.setLoadStatus("3");
                    } else if (owner.isLocalMode()) {
                        loadTimer.setLoadStatus("6");
                    } else if (owner.isFlag256()) {
                        loadTimer.setLoadStatus("4");
                    } else if (owner.isFlag512()) {
                        loadTimer.setLoadStatus("5");
                    } else if (owner.isFlag1024()) {
                        loadTimer.setLoadStatus("7");
                    } else {
                        loadTimer.setLoadStatus("1");
                    }
                }
                loadTimer.setErrorCode(errorCode);
                loadTimer.setErrorMsg(errorMsg);
                loadTimer.setAdPosKey(owner.getPoolKey());
                if (owner.adPosition2 != null) {
                    loadTimer.setPositionCode(owner.adPosition2.getPositionKey());
                }
                AdStatistics.scheduleConfigRequest(loadTimer);
                // The failure is also sent to the config manager as message type 3.
                ConfigManager.getInstance(owner.context).reportMessage(
                        3,
                        owner.physicalPosId,
                        "",
                        "",
                        errorMsg);
                // The displayer learns of the failure on AsyncExecutor, after the reports above.
                AsyncExecutor.execute(() -> {
                    notifyFailure(errorMsg);
                });
            }
        }

        /**
         * A missing chain fails through handleNoBid; otherwise the chain starts and a fallback
         * notifyLoaded is scheduled. Example: 3 groups with a 2000 ms timeout give 6000 ms;
         * earlier fallbacks are removed so only the latest remains.
         */
        private void startLoad() {
            if (owner.adPoolManager == null) {
                YgLog.error(owner.logTag, "产品位ID：" + owner.productPositionId + "，物理位ID：" + owner.physicalPosId + "，广告配置解析获取loader为空");
                AsyncExecutor.execute(() -> handleNoBid());
                return;
            }
            owner.requestId = adPosKey;
            YgLog.debug(owner.logTag, "开始第一个广告分层组加载 物理位ID:" + owner.physicalPosId);
            owner.released = false;
            owner.adPoolManager.loadAd();
            int parallelCount = owner.getChainLength();
            owner.mainHandler.removeCallbacksAndMessages(null);
            owner.mainHandler.postDelayed(() -> owner.notifyLoaded(), parallelCount * owner.adPoolManager.getTimeout());
        }

        private void handleNoBid() {
            // When a cached show ad exists the unit is reported for this key before the failure is
            // delivered.
            if (owner.cpmGroupMap != null) {
                YgLog.info(owner.logTag, "未加载广告源无大于缓存广告源ecpm");
                owner.reportUnitLoad(adPosKey);
            }
            if (owner.adDisplayer != null) {
                owner.adDisplayer.onAdFailed("产品位ID：" + owner.productPositionId + "，物理位ID：" + owner.physicalPosId + "，广告配置解析获取loader为空");
            }
        }

        private void handleConfig(PositionConfigBean bean) {
            // The position name is logged for test builds and used in the failure message.
            owner.appendDebugLog(bean.getAdPosName());
            if (owner.adDisplayer != null) {
                owner.adDisplayer.onAdFailed(bean.getAdPosName() + " 广告位策略为空");
            }
        }

        private void notifyFailure(String reason) {
            // The reason is kept in the debug log and passed to the displayer.
            owner.appendDebugLog(reason);
            if (owner.adDisplayer != null) {
                owner.adDisplayer.onAdFailed(reason);
            }
        }

    }

    // ---- members that the pools, groups, loaders and factory call under their own names

    /** 所有广告源加载失败 */
    public boolean isLoadFailed() {
        // True only after every ad source failed, until the next startLoad.
        return released;
    }

    /** 加载器已销毁，它的广告不再有效 */
    public boolean isExpiredAd() {
        return destroyed;
    }

    /** 仍在加载中 */
    public boolean isNotReady() {
        // True while the duplicate-load guard is held.
        return callbackRunning.get();
    }

    /** 广告已展示，等待下一次加载 */
    public boolean isPending() {
        return pending;
    }

    public boolean isBidding() {
        return isBidMode();
    }

    /** 该广告是否就是本加载器展示或填充的广告 */
    public boolean isSameSource(AbstractAdLoader2 loader) {
        // Compares by identity against the cached show ad, the shared-source ad and the bid
        // result.
        return loader != null && (loader == cpmGroupMap || loader == adResult || loader == bidResult);
    }

    public AdListener getErrorListener() {
        return getCurrentLoader();
    }

    /** 缓存比价模式 */
    public boolean isCacheMode() {
        return isFlag4();
    }

    public boolean isCacheCompareMode() {
        return isFlag4();
    }

    /** 缓存比价的阈值：追踪器的 ecpm */
    public Double getCacheThreshold() {
        return getEcpm();
    }

    /** 缓存池引用计数 + 1 */
    public void addPending(String requestKey) {
        // Increments the entry's count; the entry is created if missing.
        incrementEntryCount(requestKey);
    }

    public boolean hasCache(String requestKey) {
        // Unlike getOrCreateEntry, a null key returns false instead of reaching the map.
        return requestKey != null && adCache.containsKey(requestKey);
    }

    public void removeCache(String requestKey) {
        // A null key is ignored; removing an entry resets its reported flag and counters for that
        // key.
        if (requestKey != null) {
            adCache.remove(requestKey);
        }
    }

    /** 共享池取出的广告接上本次请求的统计状态 */
    public void reportEvent(String requestKey, AbstractAdLoader2 loader) {
        // Copies the ad's timer state into the entry for the key.
        copyTimerState(requestKey, loader);
    }

    public AdPositionLoader getPoolLoader() {
        return this;
    }

    public void setBidReport(String requestKey, BidReportFactory.BidReport report) {
        reportBidInfo(requestKey, report);
    }

    /** 本次请求的加载状态，未创建时为 null */
    public AdPoolState getPoolEntry() {
        // Does not create an entry, unlike getOrCreateEntry.
        return requestId != null ? adCache.get(requestId) : null;
    }

    /** 高价池的广告位配置 */
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem getBidConfig() {
        return highEcpmItem;
    }

    public AdShowInfo getAdUnitKey() {
        return getLoadStats();
    }

    public AdShowInfo getReportInfo() {
        return getLoadStats();
    }

    public AdShowInfo getSourceRecord() {
        return getLoadStats();
    }

    public String getSceneId() {
        return getRequestId();
    }

    /** 本次请求的加载状态（含开始时间） */
    public AdPoolState getParent() {
        return getPoolEntry();
    }

    public long getCacheTime() {
        return loadStartTime;
    }

    /** 自 since（uptimeMillis）起的时长 */
    public long getDuration(long since) {
        // Example: since 1000 at uptime 1800 gives 800.
        return SystemClock.uptimeMillis() - since;
    }

    public AdContainerHolder getAdContainer() {
        return getParams();
    }

    public String getScenePositionId() {
        return productPositionId;
    }

    public String getCodePositionId() {
        return physicalPosId;
    }

    public String getSlotId() {
        return getSlotName();
    }

    public int getPriority(String source) {
        return getPriorityValue(source);
    }

    /** 只清空状态（不重新加载） */
    public void resetState() {
        // Clears the mode bits without starting a load.
        clearFlags();
    }

    public boolean isFilled() {
        return isPreload();
    }

    public boolean isFlag64() {
        return hasFlag(64);
    }

    public boolean isBottomFillMode() {
        return isLocalMode();
    }

    public String getSourceName() {
        return getAdSourceName();
    }

    public String getSourceTag(String source) {
        return getCacheValue(source);
    }

    public String getAdPositionType() {
        return getSourceKey();
    }

    public String getWorkerSessionId() {
        return getRequestId();
    }

    /** 本次加载的分层组链表 */
    public LoadingGroup getLoader() {
        return adPoolManager;
    }

    /** 实时加载模式（load），非预加载或填充广告池 */
    public boolean isClosed2() {
        return isNormalMode();
    }

    // ---- members that AbstractAdLoader2 calls on the position it was loaded for ----

    /** The position this one stands in for, when one is known; null otherwise. */
    public AdPositionLoader parent;




    public long getStartTime() {
        return startTime;
    }








    /** The price the session's record holds, 0 without one. */
    public double parsePrice(String sessionId) {
        // Creates the entry if missing; returns 0 until a record exists.
        LoadTimer timer = getOrCreateEntry(sessionId).getLoadTimer();
        return timer != null ? timer.getPrice() : 0;
    }









    public AdPositionLoader getPositionInfo() {
        return this;
    }

    public int getRetryInterval() {
        return retryCount;
    }

    public AdShowInfo getLoadInfo(String positionKey) {
        return getLoadStats();
    }

    public String getPositionInfo(String positionKey) {
        return physicalPosId;
    }

    /** A group parked a result under the key: the unit load is reported. */
    public void reportTag(String requestKey) {
        // Reports the unit for the key once and continues loading, through markPoolRequest.
        markPoolRequest(requestKey);
    }
}
