/*
 * Builds the M_prepare, M_get and M_show tracking events for one ad position. It fills one
 * AdShowInfo and hands it to AdStatistics at each stage. A cycle runs prepareMGet (new session id,
 * M_prepare), then trackMGet (bid, cache and requesting-tier fields, M_get), then trackMShow or
 * trackMShowFail, which pass through tryReportTimeoutShow to reportMShow; resetState clears the
 * per-cycle fields. Two shared flags record whether the session id is fresh and whether an M_get
 * was sent, and ensureMGet uses them to send a missing M_get before a show. A static part counts
 * launches and passes activity lifecycle events to a UsageTimer.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告位的 M_prepare / M_get / M_show 埋点上报
 * */
public class AdReporter {

    /**
     * Log tag shared by every debug and verbose line in this class.
     */
    private static final String M_TRACK = "M_track";

    /** Whether the SDK still waits for privacy consent, as it last told. */
    public static volatile boolean consentPending;
    /** Times foreground use of the activity that the params name; null when they name none. */
    public static UsageTimer usageTimer;

    /**
     * Fixed at construction; applyPositionFields writes it back into requestType, which overwrites
     * any unit set earlier by setFlowKey.
     */
    public final String adUnitId; // 广告位
    /**
     * The one AdShowInfo mutated through the whole cycle and passed to every AdStatistics call, so
     * fields not cleared by resetState carry over from one event to the next.
     */
    public final AdShowInfo requestType;
    /**
     * Uptime millis of the first show call in the current cycle; null until recordShowTime runs,
     * and set back to null by resetState.
     */
    public Long firstShowTime;

    /**
     * True once refreshSessionId has given the cycle a fresh session id; an M_show sent at once
     * through tryReportTimeoutShow sets it back to false.
     */
    public final AtomicBoolean getRequestKey;
    /**
     * True once trackMGetInner has passed its session and cache-key checks for this cycle; it is
     * cleared together with getRequestKey when an M_show is sent at once.
     */
    public final AtomicBoolean context;

    /**
     * Both flags start false, so the first ensureMGet refreshes the session id and sends an M_get.
     */
    public AdReporter(String adUnitId) {
        this.adUnitId = adUnitId;
        this.requestType = new AdShowInfo();
        requestType.setAdUnitId(adUnitId);
        this.getRequestKey = new AtomicBoolean(false);
        this.context = new AtomicBoolean(false);
    }

    /**
     * Status 0 marks the M_get stage; show state becomes 1 when the config holds at least one item
     * and 2 when the item list is empty or null.
     */
    public void applyMGetConfig(PositionConfigBean positionConfigResp) {
        requestType.setStatus(0);
        requestType.setAutoStrategyId(positionConfigResp.getAutoStrategyId());
        requestType.setAutoStrategyType(positionConfigResp.getAutoStrategyType());

        boolean hasConfigItems = positionConfigResp.getAdConfig() != null && positionConfigResp.getAdConfig().size() > 0;
        if (hasConfigItems) {
            markConfigShow();
        } else {
            markNoConfigShow();
        }
    }

    /**
     * Copies the position, virtual-position and strategy names from the config, and the request
     * uuid that tryReportTimeoutShow later uses as the pool key for a delayed show.
     */
    public void applyPositionFields(PositionConfigBean config, String requestUuid) {
        requestType.setAdUnitId(adUnitId);
        requestType.setAdPosName(config.getAdPosName());
        requestType.setAdPositionType(config.getAdPositionType());
        requestType.setAdPositionTypeName(config.getAdPositionTypeName());
        requestType.setVAdPosId(config.getVAdPosId());
        requestType.setVadPosName(config.getVadPosName());

        requestType.setStgId(config.getStgId());
        requestType.setStgName(config.getStgName());
        requestType.setCrowdId(config.getCrowdId());
        requestType.setRequestUuid(requestUuid);

        // Takes the last item of the list, e.g. with three items the third one's priorityS is
        // reported; an empty or null list gives priority 0.
        PositionConfigBean.PositionConfigItem lowItem =
            config.getAdConfig() != null && config.getAdConfig().size() > 0
                ? config.getAdConfig().get(config.getAdConfig().size() - 1)
                : null;
        int priority = lowItem != null ? lowItem.getPriorityS() : 0;
        requestType.setPriority(priority);
    }

    /**
     * Replaces autoStrategyId with the bid report's unit only when that unit is non-empty and
     * differs from the stored value, e.g. stored "a" and unit "a" leaves it as is, while an empty
     * stored value is always replaced; a null report changes nothing.
     */
    public void applyBidReport(BidReportFactory.BidReport bidReport) {
        String unit = bidReport != null ? bidReport.adUnitId : null;
        if (TextUtils.isEmpty(unit)) {
            return;
        }
        String previous = requestType.getAutoStrategyId();
        if (!TextUtils.isEmpty(previous) && unit.equals(previous)) {
            return;
        } else {
            requestType.setAutoStrategyId(unit);
        }
    }

    /**
     * Same as applyMGetConfig except that status 1 marks the M_show stage.
     */
    public void applyMShowConfig(PositionConfigBean positionConfigResp) {
        requestType.setStatus(1);
        requestType.setAutoStrategyId(positionConfigResp.getAutoStrategyId());
        requestType.setAutoStrategyType(positionConfigResp.getAutoStrategyType());
        boolean hasConfigItems = positionConfigResp.getAdConfig() != null && positionConfigResp.getAdConfig().size() > 0;
        if (hasConfigItems) {
            markConfigShow();
        } else {
            markNoConfigShow();
        }
    }

    /**
     * Takes the SDK's current session id and marks it fresh, so trackMGetInner will not refresh it
     * again before the next M_show.
     */
    public final void refreshSessionId() {
        requestType.setSessionId(SdkInfo.getSessionId());
        YgLog.debug(M_TRACK, "设置新的SessionId " + requestType.getSessionId());
        getRequestKey.set(true);
    }

    /**
     * Runs before a show. A stale session id is refreshed and then an M_get is sent; a fresh id
     * without an M_get in this cycle only sends the M_get; when both flags are true nothing
     * happens.
     */
    public final void ensureMGet(AdPositionLoader now) {
        boolean requestKey = getRequestKey.get();
        boolean context = this.context.get();

        if (!requestKey || !context) {
            if (!requestKey) {
                YgLog.debug(M_TRACK, "触发M_show时，当前sessionId，已被使用过，补充一个M_get，并刷新sessionId");
                refreshSessionId();
            } else {
                YgLog.debug(M_TRACK, "触发M_show时，没有配套调用mGet，补一个M_get 事件");
            }

            trackMGet(now);
        }
    }

    public String getSessionId() {
        return requestType.getSessionId();
    }

    public void setLoadStartTime(long time) {
        requestType.setLoadStartTime(time);
    }

    public final String getAdPosIdOrNull(AdContainerHolder adPosition) {
        return adPosition != null ? adPosition.getAdUnitId() : null;
    }

    /**
     * Does nothing while M tracking is off; otherwise makes sure an M_get was sent, then stores
     * the uptime of the first call only, and later calls in the same cycle just log both times.
     */
    public void recordShowTime(AdPositionLoader pool, String adId, String sessionId) {
        if (!AdSdkFacade.getParams().isEnableMTrack()) {
            return;
        }

        ensureMGet(pool);

        if (firstShowTime == null) {
            long now = SystemClock.uptimeMillis();
            YgLog.debug(M_TRACK, "记录广告位[" + adId + "], SessionId[" + sessionId + "]首次调用展示的时间：" + now);
            firstShowTime = now;
        } else {
            YgLog.debug(M_TRACK,
                "广告位[" + adId + "], SessionId[" + sessionId + "]多次调用展示，当前时间为：" + SystemClock.uptimeMillis() + "，首次调用时间为：" + firstShowTime);
        }
    }

    // 首次调用时刻的获取逻辑
    public long getFirstShowTime(String sessionId) {
        // With no recorded show the current uptime is returned but not stored, so calls before
        // recordShowTime each return a new value.
        if (firstShowTime != null) {
            YgLog.debug(M_TRACK,
                "返回广告位[" + adUnitId + "], SessionId[" + sessionId + "]获取首次调用展示的时间：" + firstShowTime);
            return firstShowTime;
        } else {
            long now = SystemClock.uptimeMillis();
            YgLog.debug(M_TRACK,
                "返回广告位[" + adUnitId + "], SessionId[" + sessionId + "]获取首次调用展示的时间：" + now);
            return now;
        }
    }

    /**
     * The request id is stored even when tracking is off; only with tracking on are the show time
     * set, the session id refreshed and M_prepare scheduled.
     */
    public void prepareMGet(String requestId) {

        if (!TextUtils.isEmpty(requestId)) {
            requestType.setCurrentRequestId(requestId);
        }

        if (!AdSdkFacade.getParams().isEnableMTrack()) {
            YgLog.debug(M_TRACK, "M_get/M_show 功能未启用，不调用M_prepare");
            return;
        }
        requestType.setShowTime(SystemClock.uptimeMillis());

        YgLog.debug(M_TRACK, "自动调用M_prepare");
        refreshSessionId();
        AdStatistics.schedulePrepare(requestType);
    }

    public final void trackMGet(AdPositionLoader pool) {
        YgLog.debug(M_TRACK, "调用 trackMGetInner");
        trackMGetInner(pool);
    }

    /**
     * A level-0 AbstractWaterfallAd is replaced by its next layer, which may be null; the callers
     * check for that. Any other group is returned as given.
     */
    public final LoadingGroup resolveFirstGroup(LoadingGroup group) {
        if (group.getLevel() == 0 && group instanceof AbstractWaterfallAd) {
            return ((AbstractWaterfallAd) group).getNextLayer();
        }
        return group;
    }

    // 当前填充的分层层级
    public int getFillStgLevel(LoadingGroup adLoaderStratifyGroup) {
        // Walks the tier chain from the first resolved tier and returns the level of the first
        // tier that timed out or finished loading. It returns -1 for a null group, a cache loader,
        // or a last tier whose loads all failed, and -2 when the resolved first tier is null.
        // Example: tiers 1, 2 and 3 where tier 1 is still loading and tier 2 is done return 2.
        YgLog.verbose(M_TRACK, "getFillStgLevel ");

        if (adLoaderStratifyGroup == null) {
            YgLog.verbose(M_TRACK, "getFillStgLevel adLoaderStratifyGroup == null");
            return -1; // 无分层填充
        } else {
            int fillLevel = -1;
            // 第一层选层
            LoadingGroup firstWaterfallGroup = resolveFirstGroup(adLoaderStratifyGroup);
            if (firstWaterfallGroup == null) {
                YgLog.verbose(M_TRACK, "getFillStgLevel firstWaterfallGroup == null");
                return -2;
            } else if(firstWaterfallGroup instanceof CacheAdLoader) {
                YgLog.verbose(M_TRACK, "直接使用缓存的情况，不算填充");
                return -1;
            }

            LoadingGroup adConfigs = firstWaterfallGroup;
            do {
                YgLog.verbose(M_TRACK, "check adConfigs level : " + adConfigs.getLevel());
                // 超时，返回加载级别
                if (adConfigs.isTimeout()) {
                    fillLevel = adConfigs.getLevel();
                    YgLog.verbose(M_TRACK, "getFillStgLevel timeout fill level : " + fillLevel);
                    return fillLevel;
                }
                // 加载完毕，返回加载级别
                boolean reachLastStage = adConfigs.getNextLoaderGroup() == null;
                boolean allFailed = adConfigs.isAllLoadFailed();
                if (reachLastStage && allFailed) {
                    YgLog.verbose(M_TRACK, "getFillStgLevel 搜索到最后一层自身加载失败，由缓存池捞到广告，这里算按无填充来埋点");
                    return -1;
                }
                if (adConfigs.isLoadDone()) {
                    fillLevel = adConfigs.getLevel();
                    YgLog.verbose(M_TRACK, "getFillStgLevel isLoadDone level : " + fillLevel);
                    return fillLevel;
                }
                adConfigs = adConfigs.getNextLoaderGroup();
            } while (adConfigs != null);

            // The chain ended without a timed-out or finished tier, so -1 is returned.
            return fillLevel;
        }
    }

    public final int getRequestingStgLevel(LoadingGroup adLoaderStratifyGroup) {
        // Returns -1 for a null group. Otherwise it returns -2 unless it finds a tier that is
        // still requesting. Done tiers stop the walk at -2; timed-out tiers are skipped, or end at
        // -2 when they are last; ready tiers pass on to the next one.
        YgLog.verbose(M_TRACK, "getRequestingStgLevel ");

        int requestingLevel = -2;
        if (adLoaderStratifyGroup == null) {
            YgLog.verbose(M_TRACK, "getRequestingStgLevel adLoaderStratifyGroup == null");
            return -1; // 无分层填充
        } else {
            // 第一层选层
            LoadingGroup firstWaterfallGroup = resolveFirstGroup(adLoaderStratifyGroup);
            if (firstWaterfallGroup == null) {
                YgLog.verbose(M_TRACK, "getRequestingStgLevel firstWaterfallGroup == null");
                return requestingLevel;
            }

            LoadingGroup childGroup = firstWaterfallGroup;
            do {
                YgLog.verbose(M_TRACK, "check adConfigs level : " + childGroup.getLevel());
                boolean isLoadDone = childGroup.isLoadDone();
                boolean isTimeout = childGroup.isExpiredFlag();

                if (isLoadDone) {
                    YgLog.verbose(M_TRACK, "getRequestingStgLevel isLoadDone level : " + childGroup.getLevel());
                    break;
                }

                if (isTimeout) {
                    if (childGroup.getNextLoaderGroup() != null) {
                        childGroup = childGroup.getNextLoaderGroup();
                        continue;
                    } else {
                        YgLog.debug(M_TRACK, "timeout and no next group, finish!");
                        requestingLevel = -2;
                        break;
                    }
                }

                boolean isReady = childGroup.isReady();
                boolean isLoading = !isReady;

                // The channel-mode test reads the group passed in, not the current tier; a
                // network-mode tier in that case, or one that is a WaterfallUnit, reports 0.
                if (childGroup.isNetworkMode() && (adLoaderStratifyGroup.isChannelMode() || childGroup instanceof WaterfallUnit)) {
                    requestingLevel = 0;
                    YgLog.verbose(M_TRACK, "getRequestingStgLevel channel mode : " + requestingLevel);
                    break;
                } else if (isLoading) {
                    if (childGroup.isChannelMode()) {
                        AbstractAdLoader2 loadingAd = childGroup.getLoadingAd();
                        // In channel mode a loading tier reports the flag state of its loading ad,
                        // or -2 when none is loading; otherwise it reports its own level.
                        requestingLevel = loadingAd != null ? loadingAd.getFlagState() : -2;
                        YgLog.verbose(M_TRACK, "getRequestingStgLevel loading ecpmIndex : " + requestingLevel);
                        break;
                    } else {
                        requestingLevel = childGroup.getLevel();
                        YgLog.verbose(M_TRACK, "getRequestingStgLevel isLoading level : " + requestingLevel);
                        break;
                    }
                }
                // 没有loading的部分,按该分层无填充处理
                else if (childGroup.getNextLoaderGroup() == null) {
                    YgLog.debug(M_TRACK, "No next group, finish!");
                    break;
                }

                childGroup = childGroup.getNextLoaderGroup();

            } while (childGroup != null);

            return requestingLevel;
        }
    }

    /**
     * Returns early when params are missing or the SDK is not initialized; otherwise switches M
     * tracking on, and for status 1 with an empty session id runs prepareMGet with adPosId as the
     * request id.
     */
    public final void ensureSdkReady(int status, String adPosId) {

        SdkParams params = AdSdkFacade.getParams();
        if (params == null || !AdSdkFacade.isInitialized()) {
            return;
        }

        // M tracking is switched on only when params exist and the SDK is initialized.
        params.setEnableMTrack(true);
        if (status == 1) {
            if (TextUtils.isEmpty(requestType.getSessionId())) {
                prepareMGet(adPosId);
            }
        }
    }

    /**
     * The cache key comes from the pool's loader, or "" when there is no loader, and an empty key
     * stops the M_get below.
     */
    public void trackMGetInner(AdPositionLoader pool) {
        AbstractAdLoader2 passThrough = pool.getVirtualAd();
        AdContainerHolder adPosition = pool.getAdPosition();
        String cacheKey = pool.getLoader() != null ? pool.getLoader().getKey() : "";

        ensureSdkReady(1, getAdPosIdOrNull(adPosition));
        // A null session id here means no prepare has run, so nothing is reported.
        if (requestType.getSessionId() == null) {
            YgLog.debug(M_TRACK, "MGet功能未启用，不需要上报M_get");

            YgLog.debug(M_TRACK, "手动调用M_get，设置MTrack功能为开");
            return;
        }

        if (TextUtils.isEmpty(cacheKey)) {
            YgLog.debug(M_TRACK, "先调用AdWorker.load()，再调用trackMGet()");
            return;
        }

        context.set(true);

        long now = SystemClock.uptimeMillis();
        requestType.setCurrentTime(now);
        // The pre-take time is kept from the first M_get of the cycle; resetState nulls it so the
        // next cycle records a new one.
        if (requestType.getPreTakeTime() == null) {
            requestType.setPreTakeTime(now);
        }

        YgLog.debug(M_TRACK,
            "本次调用MGet的preTake耗时：" + (requestType.getCurrentTime() - requestType.getStartTime()) + "，真实按第一次调用的preTake："
                + requestType.getFirstPreTake());

        // getOrCreateEntry adds an entry for the key when none exists; bid data is copied only
        // when its load timer has a non-empty ad id.
        LoadTimer loadTimer = pool.getOrCreateEntry(cacheKey).getLoadTimer();
        if (loadTimer != null && !TextUtils.isEmpty(loadTimer.getAdId())) {
            requestType.setBaseEcpm(loadTimer.getBaseEcpm());
            requestType.setEcpm(loadTimer.getEcpm());
            requestType.setBidPrice(loadTimer.getBidPrice());
            requestType.setAdId(loadTimer.getAdId());
            requestType.setChannel(loadTimer.getChannel());
        } else {
            // Bid type 1 reports bid price -1 with an empty ad id and channel; any other type
            // reports 0 and keeps the ad id and channel from earlier.
            int bidType = requestType.getBidType();
            if (bidType == 1) {
                requestType.setBidPrice(-1.0);
                requestType.setAdId("");
                requestType.setChannel("");
            } else {
                requestType.setBidPrice(0.0);
            }
        }

        // Cleared first, so only the cached-with-virtual-ad case below marks the fill complete;
        // show state 4 means cached with a virtual ad and 3 means cached without one.
        requestType.setFillCompleted(false);
        boolean hasAdCache = new AdPositionLoader.BidStatsHelper(pool).hasCache();
        if (hasAdCache) {
            if (passThrough != null) {
                requestType.setFillCompleted(true);
                requestType.setShowState(4);
            } else {
                requestType.setShowState(3);
            }
            requestType.setRequestingLevel(-2);
        } else {
            // Wall-clock time is read only to log how long the tier search took.
            long startTime = System.currentTimeMillis();
            int requestLevel = getRequestingStgLevel(pool.getLoader());

            requestType.setRequestingLevel(requestLevel);

            long consumeTime = System.currentTimeMillis() - startTime;
            YgLog.debug(M_TRACK, "setMGetRequestingLevel：" + requestType.getRequestingLevel() + "，调用耗时：" + consumeTime + "ms");
        }

        // The loader ref falls back to the loader key only when unset; resetState nulls it for
        // each cycle.
        if (requestType.getLoaderRef() == null) {
            requestType.setLoaderRef(requestType.getLoaderKey());
        }

        // Refreshes only when the flag is false, i.e. after an earlier M_show used up the session
        // id.
        if (getRequestKey.compareAndSet(false, true)) {
            YgLog.debug(M_TRACK, "上一次sessionId，已有展示，刷新sessionId");
            refreshSessionId();
        }

        YgLog.debug(M_TRACK, "上报M_get");
        AdStatistics.scheduleGet(requestType);
    }

    /**
     * Skipped while there is no session id or tracking is off; otherwise copies ecpm values from
     * the shown ad's cached holder, marks the ad shown with status 200 and an empty error, and
     * goes on to tryReportTimeoutShow, which with status 200 always reports at once.
     */
    public void trackMShow(AdPositionLoader pool, AbstractAdLoader2 ad) {
        if (requestType.getSessionId() == null || !AdSdkFacade.getParams().isEnableMTrack()) {
            YgLog.debug(M_TRACK, "M_get/M_show 功能未启用，不上报trackMShow");
            return;
        }

        // baseEcpm / ecpm
        if (ad != null) {
            requestType.setBaseEcpm(ad.getCachedAdHolder().getBaseEcpm());
            requestType.setEcpm(ad.getCachedAdHolder().getEcpm());
        }
        // 是否展示
        requestType.setAdShown(true);
        requestType.setRetryCount(0);

        // 有展示时，错误信息留空
        requestType.setStatusCode(200);
        requestType.setErrorMessage("");
        YgLog.debug(M_TRACK, "updateOnAdShow");

        // 进行 M_show 上报判断
        tryReportTimeoutShow(pool);
    }

    /**
     * Error code 701 ends the call before any field is touched or any event is sent.
     */
    public void trackMShowFail(AdPositionLoader pool, AbstractAdLoader2 ad, AdError2 e) {
        if (e != null) {
            int code = e.getCode();
            boolean notShow = code == 701;
            if (notShow) {
                return;
            }
        }

        if (requestType.getSessionId() == null || !AdSdkFacade.getParams().isEnableMTrack()) {
            YgLog.debug(M_TRACK, "M_get/M_show 功能未启用，不上报trackMShow fail");

            return;
        }

        if (ad != null) {
            requestType.setBaseEcpm(ad.getCachedAdHolder().getBaseEcpm());
            requestType.setEcpm(ad.getCachedAdHolder().getEcpm());
        }

        // 是否展示
        requestType.setAdShown(false);

        // 展示失败的错误码 & 展示失败的错误信息
        requestType.setErrorCode(e.getCode());
        requestType.setErrorMessage(e.getMessage());

        YgLog.debug(M_TRACK, "updateOnAdShowFail");

        tryReportTimeoutShow(pool);
    }

    // 是否需要处理超时失败的情况
    public final void tryReportTimeoutShow(AdPositionLoader pool) {
        // The show is delayed only when the status code is 500, the request uuid is non-empty and
        // the pool entry for that uuid is not yet pending. Marking it pending means a second call
        // for the same uuid reports at once; e.g. the first 500 call for uuid "u" is held back and
        // the next one is sent.
        boolean timeoutError = requestType.getStatusCode() == 500;
        boolean needDelayTimeoutShow = false;
        if (timeoutError) {
            String uuid = requestType.getRequestUuid();
            if (!TextUtils.isEmpty(uuid)) {
                AdPoolState entry = pool.getOrCreateEntry(uuid);
                if (!entry.isPending()) {
                    entry.setPending(true);
                    needDelayTimeoutShow = true;
                }
            }
        }

        // The requesting tier is recorded in both branches, so a delayed report carries the value
        // read at this moment.
        requestType.setRequestingStg(getRequestingStgLevel(pool.getLoader()));
        // 如果是500 延时reportShow，如果不是直接上报
        if (needDelayTimeoutShow) {
            YgLog.debug(M_TRACK, "超时失败的情况，MShow延时上报");
        } else {
            // Clearing both flags makes the next ensureMGet refresh the session id and send a new
            // M_get before the next show.
            context.set(false);
            getRequestKey.set(false);

            reportMShow(pool.getLoader());
        }
    }

    /**
     * Sends the M_show held back by tryReportTimeoutShow; it leaves both flags as they are.
     */
    public void reportTimeoutShow(LoadingGroup loader) {
        YgLog.debug(M_TRACK, "超时失败延迟上报的情况，开始上报MShow");
        reportMShow(loader);
    }

    /**
     * The fill level is computed from the loader's tier state at the time of sending, not when the
     * show happened.
     */
    public final void reportMShow(LoadingGroup loader) {
        int fillLevel = getFillStgLevel(loader);
        requestType.setFillLevel(fillLevel);
        YgLog.debug(M_TRACK, "上报M_show");
        AdStatistics.scheduleShow(requestType);
    }

    /**
     * Sets status 2 and clears the timing, loader ref, requesting tier, price, channel, ad id and
     * show state for a new cycle; the session id, request uuid, status code and both flags are
     * left unchanged.
     */
    public void resetState() {
        requestType.setLoadStartTime(0L);
        firstShowTime = null;
        requestType.setStatus(2);
        requestType.setLoaderRef(null);
        requestType.setPreTakeTime(null);

        requestType.setRequestingStg(-1);
        requestType.setBaseEcpm(0.0);
        requestType.setEcpm(0.0);
        requestType.setBidPrice(-1.0);
        requestType.setChannel("");
        requestType.setAdId("");
        requestType.setShowState(0);
    }

    /**
     * Show state 1 is used when the position config has items, and 2 (below) when it has none.
     */
    public void markConfigShow() { requestType.setShowState(1); }

    public void markNoConfigShow() { requestType.setShowState(2); }

    /**
     * Returns the live object, so changes made by the caller reach every later event.
     */
    public AdShowInfo getShowInfo() {
        return requestType;
    }

    /** A fill starts: the per-show fields are cleared for this cycle. */
    public void startReport() {
        resetState();
    }

    /** The fill ended with an ad taken from the cache. */
    public void finishReport() {
        requestType.setFillCompleted(true);
    }

    /** The config's ad was already cached, so it is not loaded again: the fill is done. */
    public void removeAd(PositionConfigBean config) {
        finishReport();
    }

    /** The physical position that this flow reports. */
    public void setFlowKey(String physicalPosId) {
        // An empty id is ignored; a later applyPositionFields puts the constructor's unit id back.
        if (!TextUtils.isEmpty(physicalPosId)) {
            requestType.setAdUnitId(physicalPosId);
        }
    }

    /**
     * The SDK's statistics start: counts the launch and times foreground use of the activity that
     * the params name (app_heartbeat_front).
     */
    public static synchronized void init(SdkParams params) {
        // The launch is counted on every call, while the timer and callbacks are created only on
        // the first call that has a non-empty activity name; the lock stops two calls from
        // registering twice.
        UsageStats.getInstance().reportLaunch();
        String activityName = params != null ? params.getListenUsageTimeActivityFullName() : null;
        if (usageTimer != null || TextUtils.isEmpty(activityName)) {
            return;
        }
        usageTimer = new UsageTimer(activityName);
        AdSdkFacade.getApplication().registerActivityLifecycleCallbacks(new UsageCallbacks(usageTimer));
    }

    public static void setConsentPending(boolean pending) {
        // Volatile, so a value set on one thread is seen by readers on other threads.
        consentPending = pending;
    }

    /** Hands the activity lifecycle to a UsageTimer, with the count of started activities. */
    public static class UsageCallbacks implements Application.ActivityLifecycleCallbacks {
        public final UsageTimer timer;
        /**
         * Started minus stopped activities, never below zero, e.g. two starts then three stops
         * leave 0.
         */
        public int startedCount;

        public UsageCallbacks(UsageTimer timer) {
            this.timer = timer;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The timer gets the count of started activities at each resume.
            timer.onActivityResumed(activity, startedCount);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count is lowered before the timer is told, so when the last started activity
            // stops the timer sees 0.
            startedCount = Math.max(0, startedCount - 1);
            timer.onActivityStopped(activity, startedCount);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Every destroyed activity is passed on, not only the one named in the params.
            timer.onTargetActivityClosed(activity);
        }
    }
}
