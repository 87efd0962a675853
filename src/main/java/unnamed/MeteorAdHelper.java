/*
 * Handles callbacks from "meteor" source ads by rewriting the callback's bid price and by starting
 * video caching. handleMeteorCallback checks the source, sends ads whose price is still unset to
 * correctEcpm, then hands the ad to cacheMeteorAd. correctEcpm takes a second price from the cache
 * pool and, when the position loader is a TempAdPool, from the temporary pool. It writes
 * min(second price + 1, own eCPM), or its own eCPM when there is no second price.
 * processVideoCache walks a pool after enqueue or dequeue events, bounded by the shared
 * inPoolCount/outPoolCount counters.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 流星盘广告辅助类：流星盘回调价（eCPM）修正与流星盘视频缓存。
 */
public class MeteorAdHelper {

    /** 临时池请求计数器，大于 0 时临时池生效 */
    public static AtomicInteger pendingCount;

    /** 流星盘视频广告：入池检测数量 */
    public static final AtomicInteger inPoolCount = new AtomicInteger(0);
    /** 流星盘视频广告：出池检测数量 */
    public static final AtomicInteger outPoolCount = new AtomicInteger(0);

    // ==================== 流星盘生命周期与回调修正 ====================

    /**
     * 处理流星盘广告回调：仅对 sourceId 为 "meteor" 的广告触发 correctEcpm 进行回调价修正，
     * 并尝试开始流星盘视频缓存。
     *
     * @param loader         广告位加载器（用于 correctEcpm 中的价格比较）
     * @param callbackLoader 回调返回的 AdLoader
     */
    public static void handleMeteorCallback(AdPositionLoader loader, AbstractAdLoader2 callbackLoader) {
        // Missing loader or config ends the call before either price correction or caching,
        // because the source name cannot be read.
        if (callbackLoader == null || callbackLoader.getConfig() == null) {
            return;
        }
        String sourceId = callbackLoader.getConfig().getSourceName();
        if (!"meteor".equals(sourceId)) {
            return;
        }
        // 仅在实时加载模式下修正回调价
        if (loader != null) {
            // Correction runs only when isClosed2 is true and the price is unset, so an ad already
            // priced by setBidPrice is not re-priced on a later callback.
            if (loader.isClosed2()) {
                if (callbackLoader.isPriceUnset()) {
                    correctEcpm(loader, callbackLoader);
                } else {
                    logAdInfo("当前回调的流星盘广告已修正回调价，不重复修正", callbackLoader, "");
                }
            } else {
                // 非实时加载模式，跳过
                if (AdSdkFacade.isDebugMode()) {
                    YgLog.info("ygsdk_AD_LOAD", "流星盘-非实时加载模式，无需修正回调价，loadNode=" + loader.isClosed2());
                }
            }
        }
        // 尝试开始流星盘视频缓存
        if (!isCacheFinished() && !isCacheEmpty()) {
            // Caching is tried even when loader is null; index -1 marks this single-ad path in
            // cacheMeteorAd's logs.
            cacheMeteorAd(callbackLoader, -1);
        }
    }

    /**
     * 统一格式化流星盘广告的日志输出。
     *
     * @param tag            日志标识（如 "当前回调的流星盘"、"缓存池最高"等）
     * @param loader         广告加载器
     * @param workerSessionId 当前工作线程的 sessionId（可为空字符串）
     */
    public static void logAdInfo(String tag, AbstractAdLoader2 loader, String workerSessionId) {
        // A null loader logs nothing; a null config logs the source as "null" instead of throwing.
        if (loader == null) return;
        if (AdSdkFacade.isDebugMode()) {
            YgLog.info("ygsdk_AD_LOAD",
                    "流星盘-" + tag
                            + ", source=" + (loader.getConfig() != null ? loader.getConfig().getSourceName() : "null")
                            + ", ecpm=" + loader.getEcpm()
                            + ", meteorCallbackEcpm=" + loader.getRatio()
                            + ", adPosId=" + loader.getAdPosition()
                            + ", adPositionId=" + loader.getSlotName()
                            + ", vPosId=" + loader.getCodePosition()
                            + ", isBid=" + loader.isRewardType()
                            + ", sessionId=" + loader.getRequestId()
                            + ", workerSessionId=" + workerSessionId);
        }
    }

    // ==================== 流星盘视频缓存生命周期 ====================

    /**
     * 处理流星盘视频缓存的队列变化。
     *
     * @param pool    当前缓存队列中的广告列表
     * @param isIn    true 表示入队回调，false 表示出队回调
     */
    public static void processVideoCache(Set<AdPoolEntry> pool, boolean isIn) {
        // An empty or null pool only logs, and that log is written even outside debug mode.
        if (pool != null && pool.size() >= 1) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info("MeteorHelper", "流星盘视频缓存：当前缓存池 " + pool.toString());
            }
            // Work happens only while the counters are neither both -1 (finished) nor either one 0
            // (empty).
            if (!isCacheFinished() && !isCacheEmpty()) {
                // The count used as the limit is inPoolCount for enqueue callbacks and
                // outPoolCount for dequeue callbacks.
                int outCacheSize = "in".equals(isIn ? "in" : "out") ? inPoolCount.get() : outPoolCount.get();
                if (AdSdkFacade.isDebugMode()) {
                    YgLog.info("MeteorHelper", "流星盘视频缓存：缓存数量=" + outCacheSize + "，" + ("in".equals(isIn ? "in" : "out") ? "入池" : "出池"));
                }
                // A negative count, such as -1 on one side only, also lands here and processes
                // nothing.
                if (outCacheSize < 1) {
                    if (AdSdkFacade.isDebugMode()) {
                        YgLog.info("MeteorHelper", "流星盘视频缓存：无需处理" + outCacheSize + "，" + ("in".equals(isIn ? "in" : "out") ? "入池" : "出池"));
                    }
                } else {
                    // i counts only entries handed to cacheMeteorAd, not skipped ones, so it is
                    // both the log index and the progress toward the limit.
                    int i = 0;
                    // Visit order is the Set's own iteration order, so which entries get cached
                    // depends on the Set implementation passed in.
                    for (AdPoolEntry entry : pool) {
                        if (entry == null || entry.isExpired()) {
                            if (AdSdkFacade.isDebugMode()) {
                                YgLog.info("MeteorHelper", "流星盘视频缓存：" + i + ">>缓存为空或已过期=" + (entry != null ? entry.toString() : "null"));
                            }
                        } else {
                            AbstractAdLoader2 loader = entry.adLoader;
                            if (loader != null && !loader.isLoading()) {
                                if (AdSdkFacade.isDebugMode()) {
                                    logAdInfo("流星盘视频缓存：AdLoader信息", loader, loader.getRequestId());
                                }
                                // Non-meteor entries still count toward the limit, since
                                // cacheMeteorAd filters by source only after i is about to
                                // advance.
                                cacheMeteorAd(loader, i);
                                i++;
                                // Example: outPoolCount 2 and three usable entries means the first
                                // two are passed on, then the loop breaks before the third.
                                if (i >= outCacheSize) {
                                    if (AdSdkFacade.isDebugMode()) {
                                        YgLog.info("MeteorHelper", "流星盘视频缓存：已达检测数量，结束");
                                    }
                                    break;
                                }
                            } else {
                                if (AdSdkFacade.isDebugMode()) {
                                    YgLog.info("MeteorHelper", "流星盘视频缓存：" + i + ">>AdLoader为空或已展示");
                                }
                            }
                        }
                    }
                    if (AdSdkFacade.isDebugMode()) {
                        YgLog.info("MeteorHelper", "流星盘视频缓存：本次检测结束");
                    }
                }
            } else {
                if (AdSdkFacade.isDebugMode()) {
                    YgLog.info("MeteorHelper", "流星盘视频缓存：无需处理，inCache=" + inPoolCount.get() + ", outCache=" + outPoolCount.get());
                }
            }
        } else {
            YgLog.info("MeteorHelper", "流星盘视频缓存：缓存池为空");
        }
    }

    // ==================== 流星盘竞价修正逻辑 ====================

    /**
     * 校验一价广告：临时池生效时，若当前 AdLoader 与一价 AdLoader 均为未替换的流星盘广告，则需跳过一价。
     *
     * @param actionName     日志标识
     * @param cachedAdLoader 当前回调的 AdLoader
     * @param meteorAdLoader 出价最高的 AdLoader
     * @return true 表示两者均为未替换的流星盘广告，需继续查找；false 表示可继续处理
     */
    public static boolean checkNonMeteorPrice(String actionName, AbstractAdLoader2 cachedAdLoader, AbstractAdLoader2 meteorAdLoader) {
        // With no active temporary pool nothing is ever skipped, whatever the sources are.
        if (!isTempPoolActive()) return false;

        // The current ad must itself be a meteor ad that is not isClosed for the skip to apply.
        if (cachedAdLoader == null || cachedAdLoader.getConfig() == null ||
                !"meteor".equals(cachedAdLoader.getConfig().getSourceName()) ||
                cachedAdLoader.isClosed()) {
            return false;
        }

        if (meteorAdLoader == null || meteorAdLoader.getConfig() == null) return false;
        String meteorSourceId = meteorAdLoader.getConfig().getSourceName();
        // Returns true only when both ads are meteor and neither is isClosed, telling correctEcpm
        // to use the runner-up instead of this ad.
        if ("meteor".equals(meteorSourceId) && !meteorAdLoader.isClosed()) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(actionName, "流星盘价格修正：一价是非替换流星盘，当前AdLoader是非替换流星盘，继续查找下一个非流星盘广告");
            }
            return true;
        } else {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(actionName, "流星盘价格修正：一价是非替换流星盘，当前AdLoader是" + meteorSourceId);
            }
            return false;
        }
    }

    /**
     * 流星盘广告的回调价修正核心逻辑。
     *
     * <p>将缓存池最高/二高、临时池最高/二高与当前流星盘 AdLoader 进行出价比较，
     * 推算二价并修正回调价（eCPM）。当存在二价时，修正价 = min(二价+1, 原始ecpm)；
     * 无二价时以自身出价为准。修正结果通过 setBidPrice 写入回调 AdLoader。
     *
     * @param loader         广告加载器（用于缓存池查询和临时池查询）
     * @param callbackLoader 当前回调的流星盘 AdLoader
     */
    public static void correctEcpm(AdPositionLoader loader, AbstractAdLoader2 callbackLoader) {
        // A null position loader leaves the bid price untouched.
        if (loader == null) {
            return;
        }

        // Ads where isClosed is true keep their price; no setBidPrice call is made.
        if (callbackLoader.isClosed()) {
            // 已替换的 AdLoader 无需再修正
            YgLog.info("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告是已替换广告，无需修正ecpm");
            return;
        }

        String loadNode = loader.getAdPositionType();
        String workerSessionId = loader.getWorkerSessionId();
        logAdInfo("当前回调的流星盘", callbackLoader, workerSessionId);

        // Element 0 is used as the cache pool top and element 1 as the runner-up; the runner-up
        // may be null.
        AbstractAdLoader2[] selection =  CachedAdSelector.selectCachedAdPair(loadNode, loader, null, true, true);

        AbstractAdLoader2 selectionOne = null;
        if (selection != null) {
            // 缓存池最高
            selectionOne = selection[0];
            if (selectionOne != null) {
                logAdInfo("缓存池最高", selectionOne, workerSessionId);
                logAdInfo("缓存池二高", selection[1], workerSessionId);
                // If a cached ad outbids the callback, the method returns without setting a price,
                // so isPriceUnset stays as it was.
                if (selection[0].getEcpm() > callbackLoader.getEcpm()) {
                    // 当前回调的流星盘广告ecpm低于缓存池最高的，无需修正ecpm
                    YgLog.info("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告ecpm低于缓存池最高的，无需修正ecpm");
                    return;
                }
                // 一价不是回调广告本身且无需跳过时取一价，否则取二高
                if (!selection[0].equals(callbackLoader) && !checkNonMeteorPrice("一价与回调比较", callbackLoader, selection[0])) {
                    selectionOne = selection[0];
                } else {
                    selectionOne = selection[1];
                }
                logAdInfo("缓存池比较后二价", selection[1], workerSessionId);
            }

        }

        // 临时池中的广告也参与二价比较
        if (loader.getAdLoader() instanceof TempAdPool) {
            AbstractAdLoader2[] tempSelection = ((TempAdPool) loader.getAdLoader()).loadAds(loader.getRequestId(), null, true);
            if (tempSelection != null) {
                // 临时池最高
                AbstractAdLoader2 tempPoolOne = tempSelection[0];
                if (tempPoolOne != null) {
                    logAdInfo("临时池最高", tempPoolOne, workerSessionId);
                    logAdInfo("临时池二高", tempSelection[1], workerSessionId);
                    // Same early return as for the cache pool: a higher temporary-pool top leaves
                    // the price unset.
                    if (tempSelection[0].getEcpm() > callbackLoader.getEcpm()) {
                        // 当前回调的流星盘广告ecpm低于临时池最高的，无需修正ecpm
                        YgLog.info("ygsdk_AD_LOAD", "流星盘-当前回调的流星盘广告ecpm低于临时池最高的，无需修正ecpm");
                        return;
                    }

                    // The temporary-pool top replaces the current second price only when it is
                    // another ad and bids higher, or when there is no second price yet.
                    if (!tempSelection[0].equals(callbackLoader) && (selectionOne == null || selectionOne.getEcpm() < tempSelection[0].getEcpm())) {
                        // Checks the temp-pool top, so the skip decision follows the ad that is
                        // about to be taken as the second price.
                        if (checkNonMeteorPrice("一价与回调比较", callbackLoader, tempSelection[0])) {
                            selectionOne = tempSelection[1];
                        } else {
                            // 当前二价低于临时池最高，取临时池最高为二价
                            selectionOne = tempSelection[0];
                        }
                    } else if (tempSelection[1] != null && (selectionOne == null || selectionOne.getEcpm() < tempSelection[1].getEcpm())) {
                        // 临时池最高是回调广告本身或不高于当前二价，且当前二价低于临时池二高，使用临时池二高为二价
                        selectionOne = tempSelection[1];
                    }
                }
            }
        }

        logAdInfo("最终二价", selectionOne, workerSessionId);

        double selectEcpM;
        // With no competitor at all, the callback keeps its own eCPM as the bid price.
        if (selectionOne == null) {
            YgLog.info("ygsdk_AD_LOAD", "流星盘-无二价AdLoader，回调价修正为自身出价" + callbackLoader.getEcpm());
            // 无二价，使用自身出价
            selectEcpM = callbackLoader.getEcpm();
        } else {
            // Comparisons above use getEcpm, but the second price here comes from resolveEcpm; the
            // add goes through BigDecimal so decimal values sum exactly, e.g. 7.1 + 1.0 gives 8.1.
            double newPrice = BigDecimal.valueOf(selectionOne.resolveEcpm())
                    .add(BigDecimal.valueOf(1.0))
                    .doubleValue();
            // The cap keeps the corrected price from exceeding the original: own 10 with second
            // 7.5 gives 8.5, while own 10 with second 9.5 gives min(10, 10.5) = 10.
            selectEcpM = Math.min(callbackLoader.getEcpm(), newPrice);
            YgLog.info("ygsdk_AD_LOAD", "流星盘-有二价AdLoader，回调价修正为" + selectEcpM);
        }
        // Only reached when no higher-priced ad caused an early return.
        callbackLoader.setBidPrice(selectEcpM);
    }

    /**
     * 开始缓存流星盘视频广告，包含对 sourceId、AdLoader 可用性的校验。
     *
     * @param ad    待缓存的 AdLoader
     * @param index 在队列中的序号（用于日志）
     */
    public static void cacheMeteorAd(AbstractAdLoader2 ad, int index) {
        // An ad that isLoading is skipped, so startCache is not called again while a load is in
        // progress.
        if (ad == null || ad.isLoading() || ad.getConfig() == null) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info("MeteorHelper", "流星盘视频缓存：" + index + ">>AdLoader为空或已展示或Source为空");
            }
            return;
        }

        // Only "meteor" sources are cached; others are rejected here even when the caller has
        // already counted them.
        if (!"meteor".equals(ad.getConfig().getSourceName())) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info("MeteorHelper", "流星盘视频缓存：" + index + ">>非流星盘广告，sourceId=" + ad.getConfig().getSourceName());
            }
            return;
        }

        if (AdSdkFacade.isDebugMode()) {
            YgLog.info("MeteorHelper", "流星盘视频缓存：" + index + ">>开始缓存...");
        }
        ad.startCache();
    }

    // ==================== 全局状态查询 ====================

    /**
     * 判断流星盘视频缓存是否已完成：入池和出池计数均为 -1。
     */
    public static boolean isCacheFinished() {
        // -1 on both counters marks caching as finished; -1 on just one side does not.
        return inPoolCount.get() == -1 && outPoolCount.get() == -1;
    }

    /**
     * 判断临时池是否生效：pendingCount 不为空且大于 0。
     */
    public static boolean isTempPoolActive() {
        // The field is read once into a local so the null check and get() use the same counter
        // even if pendingCount is reassigned in between.
        AtomicInteger counter = pendingCount;
        return counter != null && counter.get() > 0;
    }

    /**
     * 判断缓存检测数量是否为空：入池或出池计数为 0。
     */
    public static boolean isCacheEmpty() {
        // Either counter at 0 counts as empty, so caching stops as soon as one side has nothing
        // left to check.
        return inPoolCount.get() == 0 || outPoolCount.get() == 0;
    }
}
