/*
 * Keeps one layer of an ad request waterfall as a doubly linked list of loaders (firstAdLoader to
 * addAdLoaderToTail through pre/next), with further layers chained by nextLoaderGroup. Each loader
 * reports back through onAdLoaded or onAdFailed. That result moves to AsyncExecutor, and the
 * processed flag lets only the first bind or handle reach the subclass. matchAutoStrategy turns
 * each ad network's bid ecpm into a waterfall segment report and hands the result map down the
 * chain of layers. checkFromShareAdPool can swap the live winner for an ad from the shared pool or
 * the bottom pool. Subclasses supply loading, showing, current-loader choice and the unit report.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

/**
 * 分层请求组
 */
public abstract class LoadingGroup {
    /**
     * Position loader taken from param.getTargetWorker(). It supplies requestKey and the log tag
     * at construction, so it must be non-null there, and it is the source of every pool key and
     * cache lookup below.
     */
    public final AdPositionLoader sharedPool;
    public String adSlot;
    public final int priority;
    public final String adUnitId;
    public final String adPositionId;
    /**
     * Set to true when the head loader is taken from the shared pool, the bottom pool or
     * insertFirstAdLoader. It is never set back to false in this class.
     */
    public boolean loadedFromSharePool;
    public final String requestKey;
    /**
     * Only stored and returned, by getTimeout and getExpireTime. Nothing in this class acts on it.
     */
    public long timeout;

    /**
     * Holds param.getAutoStrategyId(); matchAutoStrategy passes it as the strategy ID to
     * BidReportFactory.
     */
    @Nullable
    public final String adPositionName;

    public final Context context;
    /**
     * Holds param.getAutoStrategyType(), passed as the first argument of BidReportFactory.create.
     */
    public final int requestCount;

    public ParameterAdLoaderStratifyGroup.CommonParams commonParams;
    @Nullable public AdListener mediator;
    public String groupTag;
    public boolean isRunning;
    /**
     * Maps each ad network key, plus "EMPTY" for the average, to its matched segment report. It is
     * written by matchAutoStrategy on this layer and on the layers reached from its group
     * argument, and it is null when there were no bids.
     */
    public Map<String, BidReportFactory.BidReport> cpmGroupMap;

    public int configFillCount;

    /**
     * Head of the loader list. Null means the layer is empty (see isEmpty).
     */
    public AbstractAdLoader2 firstAdLoader;
    /**
     * Tail of the loader list; addAdLoader links new loaders after it. It is only meaningful while
     * firstAdLoader is non-null.
     */
    public AbstractAdLoader2 addAdLoaderToTail;

    /**
     * Next, lower layer. setNextLoaderGroup only accepts an instance of exactly this runtime
     * class.
     */
    public LoadingGroup nextLoaderGroup;

    public final AdContainerHolder adLoaderGroupRef;
    public final int adPositionType;
    public boolean legacyMode;
    public boolean isNormal;
    /**
     * Read by isValid, isTimeout and isExpired, and cleared for the whole chain by
     * resetLoadingGroup.
     */
    public boolean expired;
    /**
     * Set by destroy, and cleared again only by resetLoadingGroup.
     */
    public boolean cancelled;
    public boolean pending;
    public boolean shareEnabled;
    /**
     * Gates the bid result report in doBindLoader.
     */
    public boolean statisticsEnabled;

    public List<AbstractAdLoader2> loaderList;
    public boolean autoStrategyOn;

    public String logPrefix;
    public boolean remoteLog;
    /**
     * Trace of list operations (add, insert, delete). It is written into the error report when
     * allAdLoaderParentHasProcess finds a cycle. StringBuffer's appends are synchronized, and
     * appends can come from AsyncExecutor work.
     */
    public StringBuffer logBuffer;

    /**
     * Bound to the main looper, so the group can be built on any thread. destroy removes all its
     * pending callbacks.
     */
    public final Handler mainHandler;

    /**
     * Copies request settings out of param. isRunning takes the auto strategy flag and isNormal
     * takes the bid strategy flag; isChannelMode and isNetworkMode later return them. groupTag is
     * derived from the position loader's log tag.
     */
    public LoadingGroup(ParameterAdLoaderStratifyGroup param) {
        this.sharedPool = param.getTargetWorker();
        this.adSlot = param.getSessionId();
        this.priority = param.getPriorityS();
        this.adUnitId = param.getAdProductId();
        this.adPositionId = param.getAdPositionId();
        this.requestKey = sharedPool.getRequestId();
        this.mediator = param.getListener();
        this.adLoaderGroupRef = param.getAdWorkerParams();
        this.context = param.getContext();
        this.adPositionType = param.getAdPositionType();
        this.commonParams = param.getCommonParams();
        this.configFillCount = param.getConfigFillCount();
        this.expired = false;
        this.groupTag = sharedPool.getLogTag() + "_GROUP";
        this.loaderList = new ArrayList<>();
        this.autoStrategyOn = AutoStrategyManager.getInstance().isAutoStrategyOn();
        this.logBuffer = new StringBuffer();
        this.isRunning = param.isAutoStrategy();
        this.isNormal = param.isBidStrategy();
        this.adPositionName = param.getAutoStrategyId();
        this.requestCount = param.getAutoStrategyType();
        this.pending = false;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void bindLoaderAsync(AbstractAdLoader2 abstractAdLoader) {
        // Returns at once; doBindLoader runs later on AsyncExecutor.
        AsyncExecutor.execute(() -> doBindLoader(abstractAdLoader), false);
    }

    public void handleLoaderAsync(AbstractAdLoader2 abstractAdLoader) {
        AsyncExecutor.execute(() -> doHandleLoader(abstractAdLoader), false);
    }

    /**
     * The processed flag makes bind and handle mutually exclusive per loader. Whichever of
     * doBindLoader or doHandleLoader runs first wins, and later calls for the same loader return
     * here. The timer is stopped before the subclass sees the loader.
     */
    private void doBindLoader(AbstractAdLoader2 abstractAdLoader) {
        if (abstractAdLoader.processed) {
            return;
        }
        abstractAdLoader.stopTimer();
        abstractAdLoader.processed = true;
        bindLoader(abstractAdLoader);
        // The bid result is reported after bindLoader returns, using the cached holder of the same
        // loader.
        if (statisticsEnabled) {
            BidStatistics.getInstance().reportBidResult(false, abstractAdLoader.getCachedAdHolder().getRequestId(), abstractAdLoader.getAdSource(), abstractAdLoader.getCachedAdHolder().getAdnName(), abstractAdLoader.getSlotName(), abstractAdLoader.getPlatformType(), abstractAdLoader.getCachedAdHolder().getAdType(), abstractAdLoader.getCachedAdHolder().getAdStyle(), false, System.currentTimeMillis());
        }
    }

    /**
     * Failure counterpart of doBindLoader, sharing the same processed guard. It makes no
     * statistics report.
     */
    private void doHandleLoader(AbstractAdLoader2 abstractAdLoader) {
        if (abstractAdLoader.processed) {
            return;
        }
        abstractAdLoader.stopTimer();
        abstractAdLoader.processed = true;
        handleLoader(abstractAdLoader);
    }

    /**
     * Counts by following next from the head; returns 0 for an empty layer.
     */
    public int getLoaderCount() {
        AbstractAdLoader2 abstractAdLoader = firstAdLoader;
        int size = 0;
        while (abstractAdLoader != null) {
            abstractAdLoader = abstractAdLoader.next;
            size += 1;
        }
        return size;
    }

    /**
     * Zero-based position found by identity. It returns -1 only for an empty list. A loader absent
     * from a non-empty list yields the list size: for A→B→C, C gives 2 and an absent loader gives
     * 3.
     */
    public int indexOfLoader(AbstractAdLoader2 abstractAdLoader) {
        AbstractAdLoader2 adloader = firstAdLoader;
        if (adloader == null){
            return -1;
        }
        int index = 0;
        while (adloader != null) {
            if (adloader == abstractAdLoader) {
                break;
            }
            adloader = adloader.next;
            index += 1;
        }
        return index;
    }

    /**
     * Appends at the tail; the loader is expected not to be linked anywhere yet. It is linked
     * before indexOfLoader runs, so the reported state carries its real position, for example 0
     * for the first loader.
     */
    public void addAdLoader(AbstractAdLoader2 abstractAdLoader) {
        logBuffer.append("-> addAdLoader([").append(abstractAdLoader.getSlotName()).append(", ").append(abstractAdLoader.positionIndex).append("]); ");
        if (firstAdLoader == null) {
            firstAdLoader = abstractAdLoader;
        } else {
            addAdLoaderToTail.next = abstractAdLoader;
            abstractAdLoader.pre = addAdLoaderToTail;
        }
        addAdLoaderToTail = abstractAdLoader;
        abstractAdLoader.setWinnerLoader(this);
        abstractAdLoader.reportLoaderState(indexOfLoader(abstractAdLoader));
    }

    /**
     * Returns true and marks the loader (state 8, paused) when its material ID is already recorded
     * for its slot. An empty material ID skips the check and returns false.
     */
    public boolean checkRepeatMaterial(AbstractAdLoader2 abstractAdLoader) {
        String materialId = abstractAdLoader.adData.getMaterialId();

        // In test mode a non-empty mock material ID replaces the loader's own ID before the check,
        // so the mock is what gets compared.
        if (AdSdkFacade.isTestMode() && !TextUtils.isEmpty(MaterialWindControl.mockMaterialId)) {
            // 需要替换成本地素材进行测试
            abstractAdLoader.adData.setMaterialId(MaterialWindControl.mockMaterialId);
            materialId = MaterialWindControl.mockMaterialId;
        }

        if (!TextUtils.isEmpty(materialId)) {
            YgLog.debug("adsdk_WIND_CONTROL", "广告位： " + abstractAdLoader.getAdPosition() + "，代码位：" + abstractAdLoader.getSlotName() + " 检查素材重复度");
            boolean repeat = MaterialWindControl.containsMaterial(abstractAdLoader.getSlotName(), materialId);
            if (repeat) {
                YgLog.error(groupTag, "当前广告位[" + abstractAdLoader.getSlotName() + "]，素材id：" + materialId + ", 检测到已重复");
                abstractAdLoader.addState(8);
                abstractAdLoader.setPaused(true);
                return true;
            }

            YgLog.debug("adsdk_WIND_CONTROL", "素材[" + materialId + "]正常，未重复");
        }

        return false;
    }

    /**
     * Makes the given loader the only head and tail. The previous list is dropped from this layer
     * without being unlinked, and the loader's own pre/next are left as they are.
     */
    public void insertFirstAdLoaderForCache(AbstractAdLoader2 abstractAdLoader) {
        logBuffer.append("-> insertFirstAdLoaderForCache; ");
        firstAdLoader = abstractAdLoader;
        addAdLoaderToTail = abstractAdLoader;
        // With a null holder, removeAdLoader takes its else branch: it destroys nothing and only
        // logs if the loader still has neighbours. Head and tail are then set again, and the
        // loader is bound to this group through setWinnerLoader. A loader with a holder is not
        // rebound here.
        if (abstractAdLoader.getConfigHolder() == null) {
            logBuffer.append("call deleteAdLoader in insertFirstAdLoaderForCache(); ");
            deleteAndDestroyAdLoader(abstractAdLoader);
            firstAdLoader = abstractAdLoader;
            addAdLoaderToTail = abstractAdLoader;
            abstractAdLoader.setWinnerLoader(this);
        }
    }

    /**
     * 按各 adn 的竞价 ecpm 匹配瀑布流分段，并把结果同步到后续各层
     */
    public void matchAutoStrategy(Map<String, Double> bidEcpmMap, LoadingGroup group) {
        AdPositionLoader.BidStatsHelper collector = new AdPositionLoader.BidStatsHelper(sharedPool);
        String maxAdn;
        double maxEcpm;
        double avgEcpm;
        BidReportFactory.BidReport selectedReport;
        Map<String, BidReportFactory.BidReport> reportMap;
        // An empty map skips all matching and leaves reportMap null, with maxAdn "EMPTY", zero max
        // and zero average, so only the default report gets published below.
        if (bidEcpmMap.size() > 0) {
            reportMap = new HashMap<>();
            maxAdn = "EMPTY";
            double totalEcpm = 0.0;
            maxEcpm = 0.0;
            int validCount = 0;
            // Negative ecpm values are left out of the count, the sum and the maximum. For
            // example, {A:2.0, B:-1.0, C:4.0} gives validCount 2, total 6.0, avgEcpm 3.0, maxAdn C
            // and maxEcpm 4.0. On equal maxima the entry met first in iteration keeps maxAdn.
            for (Map.Entry<String, Double> entry : bidEcpmMap.entrySet()) {
                double ecpm = entry.getValue().doubleValue();
                String key = entry.getKey();
                if (ecpm < 0.0) {
                    continue;
                }
                validCount++;
                if (maxEcpm < ecpm) {
                    maxAdn = key;
                    maxEcpm = ecpm;
                }
                totalEcpm += ecpm;
            }
            // The positive-total guard keeps validCount from being a zero divisor when every bid
            // was negative; all-zero bids also give an average of 0.
            if (totalEcpm > 0.0) {
                avgEcpm = totalEcpm / validCount;
            } else {
                avgEcpm = 0.0;
            }
            // Writes the average into the caller's map under "EMPTY", so the second pass also
            // builds a segment report for the average (logged as "avg"). The caller sees the added
            // entry afterwards.
            bidEcpmMap.put("EMPTY", avgEcpm);
            selectedReport = null;
            for (Map.Entry<String, Double> entry : bidEcpmMap.entrySet()) {
                String key = entry.getKey();
                String adnLabel;
                if ("EMPTY".equals(key)) {
                    adnLabel = "avg";
                } else {
                    adnLabel = key;
                }
                BidReportFactory.BidReport report;
                // With a null group, every key maps to a null report and selectedReport stays
                // null, so only the default report is published.
                if (group != null) {
                    double ecpm = entry.getValue().doubleValue();
                    boolean usedMaxEcpm;
                    // A negative bid is matched at the highest valid ecpm instead, and its report
                    // records maxAdn as fallbackAdn. In the example above, B is matched at 4.0
                    // with fallbackAdn C.
                    if (ecpm < 0.0) {
                        usedMaxEcpm = true;
                        ecpm = maxEcpm;
                    } else {
                        usedMaxEcpm = false;
                    }
                    YgLog.info(groupTag, logPrefix + "开始生成自动策略ID[" + adPositionName + "],[" + adnLabel + "]，bidEcpm：" + ecpm + " 所属的瀑布流Ecpm分段");
                    report = BidReportFactory.create(requestCount, adPositionName, adPositionType, ecpm, key);
                    // Takes the first report built, then the maxAdn entry's report when that entry
                    // comes up. A null report left here is replaced by the default report below.
                    if (selectedReport == null || key.equals(maxAdn)) {
                        selectedReport = report;
                    }
                    // No segment matched this ecpm, so a fresh strategy config is requested for
                    // the group's ad unit, not this layer's.
                    if (report == null) {
                        YgLog.error(groupTag, logPrefix + "自动策略ID[" + adPositionName + "],[" + adnLabel + "], bidEcpm：" + ecpm + " 没有匹配到Ecpm分段");
                        AutoStrategyManager.getInstance().requestConfigForPos(group.getAdUnitId());
                    } else {
                        report.maxEcpm = maxEcpm;
                        report.avgEcpm = avgEcpm;
                        report.maxAdn = maxAdn;
                        if (usedMaxEcpm) {
                            report.fallbackAdn = maxAdn;
                        }
                        YgLog.info(groupTag, logPrefix + "自动策略ID[" + adPositionName + "],[" + adnLabel + "], bidEcpm：" + ecpm + " 匹配到瀑布流区段：" + report.getSegmentDesc());
                        collector.setEvent(report);
                    }
                } else {
                    report = null;
                }
                reportMap.put(key, report);
            }
            // Only a layer with priority 0 pushes results into its loaders. Each loader gets the
            // report for its config's source name, or a default report built from the same max and
            // average values.
            if (priority == 0) {
                for (AbstractAdLoader2 abstractAdLoader = firstAdLoader; abstractAdLoader != null; abstractAdLoader = abstractAdLoader.next) {
                    BidReportFactory.BidReport report = reportMap.get(abstractAdLoader.getConfig().getSourceName());
                    if (report == null) {
                        report = BidReportFactory.BidReport.createDefault(adPositionName, maxEcpm, avgEcpm, maxAdn);
                    }
                    abstractAdLoader.applyBidResult(report, null);
                }
            }
        } else {
            selectedReport = null;
            reportMap = null;
            maxAdn = "EMPTY";
            maxEcpm = 0.0;
            avgEcpm = 0.0;
        }
        // This layer's map is set even when group is null; the loop below sets the same map on
        // group and every layer after it.
        cpmGroupMap = reportMap;
        // Guarantees a non-null report for reportBidInfo; it is built from the computed or default
        // max, average and maxAdn.
        if (selectedReport == null) {
            selectedReport = BidReportFactory.BidReport.createDefault(adPositionName, maxEcpm, avgEcpm, maxAdn);
        }
        if (getPositionLoader() != null) {
            getPositionLoader().reportBidInfo(adSlot, selectedReport);
        }
        // bestBidReport is assigned after advancing, so group itself never receives it, only
        // BidLoadingGroup layers after it.
        LoadingGroup currentGroup = group;
        while (currentGroup != null) {
            currentGroup.cpmGroupMap = reportMap;
            currentGroup = currentGroup.nextLoaderGroup;
            if (currentGroup instanceof BidLoadingGroup) {
                ((BidLoadingGroup) currentGroup).bestBidReport = selectedReport;
            }
        }
    }

    /**
     * Flag 8 forces code 605 whatever the other inputs. Otherwise, not shown and not loaded gives
     * -500, and every other case gives 503. The message depends on shown: duplicate request or
     * already shown when shown, expired otherwise. For example, shown=false, loaded=true and no
     * flag gives 503 with the expired message.
     */
    public AdError2 buildInvalidAdError(AbstractAdLoader2 abstractAdLoader, boolean shown, boolean loaded) {
        String message = shown
                ? abstractAdLoader.hasFlag(8) ? "请求号重复" : "该广告位已经展示过了"
                : "该广告位已经过期了";
        int code = abstractAdLoader.hasFlag(8) ? 605 : !shown && !loaded ? -500 : 503;
        return new AdError2(code, message);
    }

    /**
     * Reached from doBindLoader on the AsyncExecutor thread, after the loader's timer is stopped
     * and processed is set.
     */
    public abstract void bindLoader(AbstractAdLoader2 abstractAdLoader);

    /**
     * Reached from doHandleLoader under the same processed guard as bindLoader.
     */
    public abstract void handleLoader(AbstractAdLoader2 abstractAdLoader);

    public abstract void showAd(Activity activity, int adnSlot);

    public abstract void loadAd();

    public abstract void triggerUnitReport();

    /**
     * Walks the whole chain of later layers recursively. Nulling mediator turns notifyError into a
     * no-op, and queued main-thread callbacks are dropped. Loaders are not destroyed here.
     */
    public void destroy() {
        cancelled = true;
        mediator = null;
        if (nextLoaderGroup != null) {
            nextLoaderGroup.destroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void deleteAndDestroyAdLoader(AbstractAdLoader2 abstractAdLoader) {
        deleteAdLoader(abstractAdLoader, true);
    }

    /**
     * The error goes to the listener even when no loader is given; the statistics report needs a
     * loader. The pool loader may be null when sharedPool is null.
     */
    public void handleBidLowerThanMin(AbstractAdLoader2 abstractAdLoader) {
        // 竞胜但低于门槛值
        AdError2 error = new AdError2();
        error.setCode(515);
        error.setMessage("bid竟胜但低于门槛值");
        notifyError(error);

        // 上报一次
        if (abstractAdLoader == null) {
            return;
        }
        LoadTimer adCache = abstractAdLoader.getCachedAdHolder();
        AdPositionLoader poolLoader = sharedPool != null ? sharedPool.getPoolLoader() : null;
        AdStatistics.reportAdError(adCache, poolLoader, 515, "bid竟胜但低于门槛值");
    }

    /**
     * True only when every loader has finished without an ad. An empty layer counts as all failed.
     */
    public boolean isAllLoadFailed() {
        AbstractAdLoader2 abstractAdLoader = firstAdLoader;
        while (abstractAdLoader != null) {
            if (!abstractAdLoader.finished) {
                return false;
            }
            if (abstractAdLoader.adLoaded) {
                return false;
            }
            abstractAdLoader = abstractAdLoader.next;
        }
        return true;
    }

    /**
     * First loader in list order whose finished flag is false, or null for an empty or fully
     * finished list. isReady and getLoadingAd rely on it.
     */
    public AbstractAdLoader2 findUnfinishedLoader() {
        AbstractAdLoader2 abstractAdLoader = firstAdLoader;
        while (abstractAdLoader != null) {
            if (!abstractAdLoader.finished) {
                return abstractAdLoader;
            }
            abstractAdLoader = abstractAdLoader.next;
        }
        return null;
    }

    /**
     * 检查共享池和兜底池中是否有可替换当前结果的广告
     */
    public boolean checkFromShareAdPool(AbstractAdLoader2 abstractAdLoader2) {

        // Without a position loader, or outside normal mode, the live result is kept.
        if (sharedPool == null) {
            return false;
        }

        if (!sharedPool.isNormalMode()) {
            YgLog.info(groupTag, logPrefix + " !isNormalMode, 不需要检查共享池比价");
            return false;
        }

            // This first lookup decides which branch runs. An ad put into the pool by this same
            // position loader is never swapped back in; the method returns false.
            AbstractAdLoader2 poolAdLoader = AdPoolManager.getSharedPool().loadAd(sharedPool.getPoolType(),
                    sharedPool.getPhysicalPosId(), sharedPool.getPoolKey(), false);
            if (poolAdLoader != null) {
                if (poolAdLoader.positionLoader == sharedPool) {
                    YgLog.info(groupTag, logPrefix + " 那这个共享池里面拿到的这个广告是这次请求放进去的");
                } else {
                    YgLog.info(groupTag, logPrefix + "加载完毕，检查共享池是否有比当前加载高的广告");
                    // No live winner: a pool ad is taken with loadAdWithoutFlag and becomes the
                    // only loader. It is only taken if that call still returns one.
                    if (abstractAdLoader2 == null) {
                        AbstractAdLoader2 pickLoader = AdPoolManager.getSharedPool().loadAdWithoutFlag(sharedPool.getPoolType(),
                                sharedPool.getPhysicalPosId(), sharedPool.getPoolKey());
                        if (pickLoader != null) {
                            YgLog.info(groupTag, logPrefix + "当前实时加载无广告返回，直接使用共享池广告");
                            logBuffer.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 1; ");
                            insertFirstAdLoaderForCache(pickLoader);
                            loadedFromSharePool = true;
                            return true;
                        }
                    } else if (abstractAdLoader2.getEcpm() < poolAdLoader.getEcpm()) {// 共享池广告 ecpm 比实时加载返回最高的广告 高
                        YgLog.info(groupTag, logPrefix + "共享池广告 ecpm 比实时加载返回最高的广告 高");
                        AbstractAdLoader2 pickLoader = AdPoolManager.getSharedPool().loadAdWithoutFlag(sharedPool.getPoolType(),
                                sharedPool.getPhysicalPosId(), sharedPool.getPoolKey());
                        if (pickLoader != null) {
                            logBuffer.append("call deleteAdLoader in checkFromShareAdPool(); ");
                            // The displaced live loader is unlinked without being destroyed, then
                            // stored as a shared result under requestKey and reported before the
                            // pool ad takes its place.
                            deleteAdLoader(abstractAdLoader2, false);
                            putSharedResult(requestKey, abstractAdLoader2);
                            if (abstractAdLoader2.positionLoader != null) {
                                abstractAdLoader2.positionLoader.reportEvent(abstractAdLoader2.adSlotId, abstractAdLoader2);
                            }
                            logBuffer.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 2; ");
                            insertFirstAdLoaderForCache(pickLoader);
                            return true;
                        }
                    }
                }
            } else {
                YgLog.info(groupTag, logPrefix + " 检查共享池无合适的广告缓存");
                // The bottom pool is consulted only when there is no live winner and the bottom
                // pool is enabled for this physical position. A live winner with an empty shared
                // pool returns false.
                boolean allowPoolFallback = AdCacheStore.getInstance().isBottomPoolEnabled(sharedPool.getPhysicalPosId(),
                        AdConfigCache.getPositionConfig(sharedPool.getPhysicalPosId()));
                if (abstractAdLoader2 == null && allowPoolFallback) {// 实时加载无广告时检查兜底池
                    YgLog.info(groupTag, logPrefix + "当前实时加载无广告返回且共享池为空，开始检查兜底池的广告缓存");
                    AbstractAdLoader2 fallbackLoader = AdPoolManager.getBottomPool().fetchAdDefault(sharedPool.getBottomKey());
                    if (fallbackLoader != null) {
                        YgLog.info(groupTag, logPrefix + "有可用的兜底池广告：" + fallbackLoader.getSlotName() + ", ecpm : " + fallbackLoader.getEcpm());
                        logBuffer.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 3; ");
                        insertFirstAdLoaderForCache(fallbackLoader);
                        loadedFromSharePool = true;
                        return true;
                    }
                } else if (!allowPoolFallback) {
                    YgLog.debug(groupTag, "该广告位[" + sharedPool.getPhysicalPosId() + "]未开始兜底池，不从兜底池查找可用广告");
                }
            }
        return false;
    }

    /**
     * isNew is true when called through getFirstLoader, false from isCurrentLoader.
     */
    public abstract AbstractAdLoader2 getLoader(boolean isNew);

    public AbstractAdLoader2 getFirstLoader() {
        return getLoader(true);
    }

    public boolean isLoaderFinished(AbstractAdLoader2 abstractAdLoader){
        return abstractAdLoader.isFinished();
    }
    /**
     * Identity check against getLoader(false); false when there is no current loader.
     */
    public boolean isCurrentLoader(AbstractAdLoader2 AbstractAdLoader2){
        AbstractAdLoader2 currLoader = getLoader(false);

        return currLoader != null && currLoader == AbstractAdLoader2;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Among loaded loaders, it prefers higher ecpm, then higher exposure count, then higher
     * positionIndex. On a full tie the earlier list element is kept. For example, (ecpm 5,
     * exposure 1, index 0) loses to (5, 2, 1). A null or empty list, or no loaded entry, gives
     * null.
     */
    public AbstractAdLoader2 selectBestLoader(List<AbstractAdLoader2> AbstractAdLoader2s) {
        if (AbstractAdLoader2s == null || AbstractAdLoader2s.size() == 0) {
            return null;
        }
        AbstractAdLoader2 highPriorityLoader = null;
        for (AbstractAdLoader2 abstractAdLoader : AbstractAdLoader2s) {
            if (abstractAdLoader.adLoaded) {
                if (highPriorityLoader == null ||
                        highPriorityLoader.getEcpm() < abstractAdLoader.getEcpm() ||
                        (highPriorityLoader.getEcpm() == abstractAdLoader.getEcpm() //ecpm相同
                                && (highPriorityLoader.getExposureCount() < abstractAdLoader.getExposureCount()
                                || (highPriorityLoader.getExposureCount() == abstractAdLoader.getExposureCount()
                                && highPriorityLoader.positionIndex < abstractAdLoader.positionIndex)
                        ))) {
                    highPriorityLoader = abstractAdLoader;
                }
            }
        }
        return highPriorityLoader;
    }

    public void insertFirstAdLoader(AbstractAdLoader2 abstractAdLoader) {
        logBuffer.append("-> insertFirstAdLoader([").append(abstractAdLoader.getSlotName()).append(", ").append(abstractAdLoader.positionIndex).append("]); ");
        // Returning early for the current head also skips setting loadedFromSharePool.
        if (abstractAdLoader == firstAdLoader) {
            return;
        }

        logBuffer.append("call deleteAdLoader in insertFirstAdLoader(); ");
        // Unlinks the loader from its holder's list without destroying it, so it can be relinked
        // as head.
        deleteAdLoader(abstractAdLoader, false);

        if (firstAdLoader != null) {
            firstAdLoader.pre = abstractAdLoader;
            abstractAdLoader.next = firstAdLoader;
            // An old head without next was the only node, so it becomes the tail behind the new
            // head. Otherwise the tail stays where it was.
            if (firstAdLoader.next == null) {
                addAdLoaderToTail = firstAdLoader;
            }
        } else {
            abstractAdLoader.pre = null;
            abstractAdLoader.next = null;
            addAdLoaderToTail = abstractAdLoader;
        }
        firstAdLoader = abstractAdLoader;
        loadedFromSharePool = true;
        abstractAdLoader.setWinnerLoader(this);//插入自己组里
        abstractAdLoader.reportLoaderState(indexOfLoader(abstractAdLoader));
    }

    /**
     * Writes slot names from the start loader up to and including doneAdLoader, or to the end of
     * the list. With doneAdLoader inside a cycle, this stops once it is reached.
     */
    public void appendLoaderChain(AbstractAdLoader2 abstractAdLoader, AbstractAdLoader2 doneAdLoader) {
        AbstractAdLoader2 currentAdLoader = abstractAdLoader;
        while (currentAdLoader != null) {
            logBuffer.append(currentAdLoader.getSlotName());
            logBuffer.append("->");
            if (currentAdLoader == doneAdLoader) {
                break;
            }
            currentAdLoader = currentAdLoader.next;
        }
    }

    public void notifyError(AdError2 adError) {
        // Reads mediator once, so a destroy that nulls it between the check and the call cannot
        // cause a null dereference.
        AdListener callback = mediator;
        if (callback == null) {
            return;
        }
        callback.onAdError(adError);
    }

    /**
     * Null sorts lowest, and two nulls compare equal. Otherwise it orders by ecpm, then exposure
     * count, then positionIndex, matching selectBestLoader. Two non-null loaders never compare as
     * 0: with all three keys equal the result is -1.
     */
    public int compareLoader(AbstractAdLoader2 abstractAdLoader, AbstractAdLoader2 AbstractAdLoader2) {
        if (abstractAdLoader == null || AbstractAdLoader2 == null) {
            if (abstractAdLoader != null && AbstractAdLoader2 == null) {
                return 1;
            } else if (abstractAdLoader == null && AbstractAdLoader2 != null) {
                return -1;
            } else {
                return 0;
            }
        }

        if (abstractAdLoader.getEcpm() == AbstractAdLoader2.getEcpm()) {
            if (abstractAdLoader.getExposureCount() == AbstractAdLoader2.getExposureCount()) {
                return abstractAdLoader.positionIndex > AbstractAdLoader2.positionIndex ? 1 : -1;
            }
            return abstractAdLoader.getExposureCount() > AbstractAdLoader2.getExposureCount() ? 1 : -1;
        }
        return abstractAdLoader.getEcpm() > AbstractAdLoader2.getEcpm() ? 1 : -1;
    }

    public void preloadIfNeeded(@Nullable AbstractAdLoader2 abstractAdLoader) {
        // Starts a preload only for a loader of this request's slot that has not preloaded yet,
        // and only in normal mode. adSlot must be non-null because equals is called on it.
        if (abstractAdLoader != null
                && getAdSlot().equals(abstractAdLoader.adSlotId)
                && abstractAdLoader.getPreloadCount() == 0) {
            AdPositionLoader positionLoader = sharedPool;
            if (positionLoader != null && positionLoader.isNormalMode()) {
                abstractAdLoader.startPreload();
            }
        }
    }

    /**
     * Only the last layer (no nextLoaderGroup) triggers the unit report, once all its loaders are
     * finished. An empty last layer also triggers it.
     */
    public void checkLastLayerTimeout() {
        if (nextLoaderGroup != null) {
            return;
        }

        if (allAdLoaderParentHasProcess()) {
            YgLog.debug(groupTag, logPrefix + "最后一层，广告超时失败，补充触发上报Unit");
            triggerUnitReport();
        }
    }

    /**
     * The visited set guards against a cyclic list. On the first repeated node it logs the chain,
     * clears the next link of that node's pre, and sends the trace as common error 1. It then ends
     * the walk and returns true.
     */
    public boolean allAdLoaderParentHasProcess() {
        AbstractAdLoader2 adLoader = firstAdLoader;
        Set<AbstractAdLoader2> adLoaderSet = new HashSet<>();
        while (adLoader != null) {
            if (!isLoaderFinished(adLoader)) {
                return false;
            }
            if (adLoaderSet.contains(adLoader)) {
                logBuffer.append("==============！！allAdLoaderParentHasProcess【异常】：链表出现闭环，关键节点： ");
                appendLoaderChain(firstAdLoader, adLoader);
                logBuffer.append(" =================");

                //剪环
                AbstractAdLoader2 parentAdLoader = adLoader.pre;
                if (parentAdLoader != null) {
                    parentAdLoader.next = null;
                }

                AdStatistics.scheduleCommonError(1, logBuffer.toString());
                adLoader = null;
            } else {
                adLoaderSet.add(adLoader);
                adLoader = adLoader.next;
            }
        }

        return true;
    }

    // 前面的节点都已加载完毕且没有满足竞价条件的，才返回 true
    public boolean isPreviousLoadersDone(AbstractAdLoader2 abstractAdLoader) {
        // Walks from the head toward the given loader. An unfinished loader, or one that loaded
        // but did not qualify for bidding, makes the answer false. The walk also ends at the list
        // end or past the target's positionIndex. The head itself gives true at once.
        AbstractAdLoader2 adLoader = firstAdLoader;
        while (adLoader != abstractAdLoader) {
            if (!adLoader.finished) {
                return false;
            }
            if (adLoader.adLoaded && !adLoader.bidQualified) {
                return false;
            }
            adLoader = adLoader.next;
            if (adLoader == null || adLoader.positionIndex > abstractAdLoader.positionIndex) {
                break;
            }
        }
        return true;
    }

    /**
     * 执行删除 AdLoader
     */
    public final void removeAdLoader(AbstractAdLoader2 abstractAdLoader, boolean removeChildren) {
        if (abstractAdLoader == null) {
            return;
        }
        // Each loader is unlinked by the group that holds it: another holder gets the call, and a
        // null holder only logs if the loader is still linked.
        LoadingGroup parentAdLoaderStratifyGroup = abstractAdLoader.getConfigHolder();
        if (parentAdLoaderStratifyGroup == this) {
            AbstractAdLoader2 adLoader = firstAdLoader;
            if (abstractAdLoader != firstAdLoader) {
                while (adLoader != null) {
                    if (adLoader == abstractAdLoader) {
                        break;
                    }
                    adLoader = adLoader.next;
                }
                // After the search, adLoader is either the target or null. A loader not found is
                // left linked where it is, but removeChildren still destroys it.
                if (adLoader == firstAdLoader) {
                    adLoader = null;
                }
            }

            if (adLoader != null) {
                if (adLoader == firstAdLoader) {
                    firstAdLoader = adLoader.next;
                } else if (adLoader == addAdLoaderToTail) {
                    addAdLoaderToTail = adLoader.pre;
                    if (adLoader.pre != null) {
                        adLoader.pre.next = null;
                    }
                } else {
                    if (adLoader.pre != null) {
                        adLoader.pre.next = adLoader.next;
                    }

                    if (adLoader.next != null) {
                        adLoader.next.pre = adLoader.pre;
                    }
                }

                //断开前后节点
                adLoader.pre = null;
                adLoader.next = null;

            }
            // Destruction happens whether or not the loader was found in the list.
            if (removeChildren) {
                abstractAdLoader.destroy();
            }
        } else {
            if (parentAdLoaderStratifyGroup != null) {
                parentAdLoaderStratifyGroup.removeAdLoader(abstractAdLoader, removeChildren);
            } else if (abstractAdLoader.pre != null || abstractAdLoader.next != null) {
                logBuffer.append("==============！！deleteAdLoader【异常】：");
                logBuffer.append("parentAdLoaderStratifyGroup == null =================");
            }
        }
    }

    /**
     * Clears only the head reference, optionally releasing that loader. The tail and the loaders'
     * own links are left untouched.
     */
    public void clearFirstLoader(boolean release) {
        AbstractAdLoader2 abstractAdLoader = firstAdLoader;
        if (abstractAdLoader == null) {
            return;
        }
        if (release) {
            abstractAdLoader.release();
        }
        firstAdLoader = null;
    }

    public void deleteAdLoader(AbstractAdLoader2 abstractAdLoader, boolean removeChildren) {
        // Reads the slot name for the trace before removeAdLoader's null check, so the loader must
        // be non-null here.
        logBuffer.append("-> deleteAdLoader([").append(abstractAdLoader.getSlotName()).append(", ").append(abstractAdLoader.positionIndex).append("]); ");
        removeAdLoader(abstractAdLoader, removeChildren);
    }

    public String getAdSlot() {
        return adSlot;
    }

    public SlotNode getSlotNode() {
        // Base layers have no slot node.
        return null;
    }

    public AbstractAdLoader2 selectBest(boolean includeExpired) {
        return selectBestAd(includeExpired, false);
    }

    public AbstractAdLoader2 selectBestAd(boolean includeExpired, boolean forSeriesQueue) {
        return sharedPool.selectBestAd(includeExpired, forSeriesQueue);
    }

    /**
     * Delegates the choice of a cached ad pair to CachedAdSelector, with this layer's ad unit and
     * position loader.
     */
    public AbstractAdLoader2[] selectCachedAds(AbstractAdLoader2 bidAdLoader, boolean includeExpired) {
        return CachedAdSelector.selectCachedAdPair(adUnitId, sharedPool, bidAdLoader, includeExpired, false);
    }

    public AbstractAdLoader2 selectCachedAd(AbstractAdLoader2 bidAdLoader, boolean forcePoolFirst) {
        return CachedAdSelector.selectCachedAd(adUnitId, sharedPool, bidAdLoader, forcePoolFirst);
    }

    /**
     * Delegates to the position loader, passing this request's slot.
     */
    public AbstractAdLoader2 createVirtualLoader(String adUulId, int price) {
        return sharedPool.createVirtualAd(adUulId, adSlot, price);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getRequestType() {
        return priority;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public boolean isEmpty() {
        return firstAdLoader == null;
    }

    /**
     * Stores the loader with the position loader's ad loader under the given key.
     * checkFromShareAdPool passes requestKey here.
     */
    public void putSharedResult(String adUnitId, AbstractAdLoader2 loader) {
        sharedPool.getAdLoader().putAd(adUnitId, loader);
    }

    // Counts a filled loader towards the position's fill count (fill_count).
    public void countFill(AbstractAdLoader2 loader) {
        // The loader argument is not read; every call adds one to the common fill count.
        commonParams.incrementFillCount();
    }

    public AdPositionLoader getPositionLoader() {
        return sharedPool;
    }

    public boolean isLegacy() {
        return legacyMode;
    }

    public boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    /**
     * Empty in the base class, so setParent has no effect unless a subclass overrides this.
     */
    public void addObserver(Observer observer) {
    }

    public boolean isExpiredFlag() {
        return expired;
    }

    public boolean hasPreloadCache() {
        // False when there is no position loader; otherwise asks for a cache under this request's
        // slot.
        return getPositionLoader() != null && getPositionLoader().hasCache(adSlot);
    }

    public void clearPreloadCache(AbstractAdLoader2 abstractAdLoader) {
        // Removes the cache by slot; the loader argument is not read.
        getPositionLoader().removeCache(adSlot);
    }

    public boolean isPending() {
        return pending;
    }

    public LoadingGroup getNextLoaderGroup() {
        return nextLoaderGroup;
    }

    public void setNextLoaderGroup(LoadingGroup stratifyGroup) {
        // Requires the exact same runtime class, so a subclass of this layer's class is rejected.
        // A null argument fails on getClass.
        if (stratifyGroup.getClass() != this.getClass()) {
            throw new IllegalArgumentException("传入的nextLoaderGroup必须跟当前类同一类型");
        }
        this.nextLoaderGroup = stratifyGroup;
    }

    public boolean isLoadedFromSharePool() {
        return loadedFromSharePool;
    }

    public String getKey() {
        return requestKey;
    }

    /** A loader of this layer has loaded: the layer binds it. */
    public void onAdLoaded(AbstractAdLoader2 abstractAdLoader) {
        bindLoaderAsync(abstractAdLoader);
    }

    /** A loader of this layer has failed: the layer handles it. */
    public void onAdFailed(AbstractAdLoader2 abstractAdLoader) {
        handleLoaderAsync(abstractAdLoader);
    }

    // ---- members the loaders, the position loader and the reporter call on a group ----



    public String getAdId() {
        return adSlot;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public boolean hasAd(AbstractAdLoader2 abstractAdLoader) {
        for (AbstractAdLoader2 loader = firstAdLoader; loader != null; loader = loader.next) {
            if (loader == abstractAdLoader) {
                return true;
            }
        }
        return false;
    }

    public boolean isValid() {
        return !expired && !cancelled;
    }

    public void resetLoadingGroup() {
        // Clears expired, cancelled and pending on this layer and every later one. Loader state
        // and the processed flags are left as they are.
        for (LoadingGroup group = this; group != null; group = group.getNextLoaderGroup()) {
            group.expired = false;
            group.cancelled = false;
            group.pending = false;
        }
    }

    public int getLevel() {
        return priority;
    }

    public boolean isTimeout() {
        // Returns the same expired flag as isExpired and isExpiredFlag.
        return expired;
    }

    public boolean isExpired() {
        return isExpiredFlag();
    }

    public LoadingGroup getNextGroup() {
        return getNextLoaderGroup();
    }

    public boolean isAllFailed() {
        return isAllLoadFailed();
    }

    public boolean isLoadDone() {
        // True as soon as any loader has finished with an ad, unlike isAllLoadFailed, which needs
        // every loader.
        for (AbstractAdLoader2 loader = firstAdLoader; loader != null; loader = loader.next) {
            if (loader.finished && loader.adLoaded) {
                return true;
            }
        }
        return false;
    }

    public boolean isReady() {
        return findUnfinishedLoader() == null;
    }

    public boolean isNetworkMode() {
        return isNormal;
    }

    public boolean isChannelMode() {
        return isRunning;
    }

    public AbstractAdLoader2 getLoadingAd() {
        return findUnfinishedLoader();
    }

    public long getExpireTime() {
        // Returns the stored timeout value, the same one getTimeout returns.
        return timeout;
    }

    public void setParent(AbstractWaterfallAd parent) {
        addObserver(parent);
    }
}
