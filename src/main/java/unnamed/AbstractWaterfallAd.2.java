package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.Observer;

/**
 * Waterfall-side ad group that weighs its bidding group's best loader against the waterfall's
 * loaders by ECPM and picks the result. The Handler is bound to the main looper, so timeout
 * callbacks always run on the main thread.
 */
public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {

    public LoadingGroup loaderGroup;

    public AbstractAdLoader2 adSlot;

    /**
     * 当前所有源是否已经填充完
     */
    public boolean allSourcesFilled;
    /**
     * 当前所有源是否已经加载完
     */
    public boolean allSourcesPriced;

    public boolean biddingFinished;

    public AbstractAdLoader2 currentLoader;
    public boolean adShown;

    public AbstractAdLoader2 delayedSource;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean bidGroup;

    public boolean biddingEnabled;

    public boolean s2sFillPending;

    /**
     * ECPM比较
     */
    private void compareGroupEcpm() {
        // Once adShown is set, no new comparison runs; the only remaining work is to park the
        // current loader in its group's cache pool if a higher-ECPM loader now exists.
        if (adShown) {
            if (currentLoader != null) {
                AbstractAdLoader2 loader = findHighestEcpmLoader();
                if (loader != null && loader == currentLoader) {
                    // 最高ecpm代码位就是当前代码位，无需处理
                    return;
                }
                if (currentLoader.getLoaderGroup() != null) {
                    currentLoader.getLoaderGroup().addToCachePool(getRequestKey, currentLoader);
                    if (currentLoader.getResultListener() != null) {
                        currentLoader.getResultListener().reportTag(getRequestKey);
                    }
                }
            }
            return;
        }
        // Proceeds only when this is a bid group, all sources are priced, or the whole cache is
        // valid; otherwise the comparison waits for a later call.
        if (!(bidGroup || allSourcesPriced || isAllCacheValid())) {
            YgLog.infoWithRemote(groupTag, logTag + "竞价广告组所有源还未全部加载", reportRemote);
            return;
        }
        YgLog.info(groupTag, logTag + "开始获取当前分层最高的ecpm代码位");
        // With biddingEnabled set, highestLoader is always null here, so the flow falls through to
        // carryOnNextHighestLoader.
        AbstractAdLoader2 highestLoader = this.biddingEnabled ? null : findBestLoader();
        if (highestLoader == null) {
            YgLog.info(groupTag, logTag + "当前分层ecpm最高代码位为 null");
        } else {
            YgLog.info(groupTag, logTag + "当前分层ecpm最高的代码位 " + highestLoader.getSlotName() + "，ecpm " + highestLoader.resolveEcpm());
        }
        int compareResult = 0;
        AbstractAdLoader2 waterfallBest = null;
        // While the waterfall has not finished filling, compareResult becomes 1 only when the
        // bidding floor ECPM is at least the relevant waterfall floor. Example: bidding 12.0
        // against a top loaded source of 10.0 wins at once. Against 15.0, if that source is not
        // released and the next source is 11.0, it still wins, with the next source as
        // waterfallBest.
        if (!allSourcesFilled) {
            YgLog.infoWithRemote(groupTag, logTag + "瀑布流还未有所有代码位填充完回调", reportRemote);
            LoadingGroup adConfig = this.loaderGroup;
            if (highestLoader != null && adConfig != null) {
                AdSourcePair pair = adConfig.getFirstSourcePair();
                AbstractAdLoader2 ffls = pair.adSource, ffs = pair.nextLoader;
                double adEcpm = highestLoader.getFloorEcpm();
                if (ffls != null) {
                    double ecpm = ffls.getFloorEcpm();
                    YgLog.info(groupTag, logTag + "当前瀑布流已完成加载最高源 " + ffls.getSlotName() + "，ecpm " + ecpm);
                    if (adEcpm >= ecpm) {
                        YgLog.info(groupTag, logTag + " 竞价组广告源ECPM价值 大于或等于 瀑布流已完成加载最高源ecpm");
                        compareResult = 1;
                        waterfallBest = ffls;
                    } else if (!ffls.isReleased) {
                        if (ffs == null) {
                            compareResult = 1;
                            YgLog.info(groupTag, logTag + " 瀑布流已完成加载最高源ecpm无下个源ecpm");
                        } else {
                            double temp = ffs.getFloorEcpm();
                            YgLog.info(groupTag, logTag + "瀑布流已完成加载最高源ecpm下个源ecpm " + ffs.getSlotName() + "，ecpm " + temp);
                            if (adEcpm >= temp) {
                                YgLog.info(groupTag, logTag + "竞价组广告源ECPM价值 大于或等于 瀑布流已加载最高源ecpm下个源ecpm");
                                compareResult = 1;
                                waterfallBest = ffs;
                            }
                        }
                    }
                } else if (ffs != null) {
                    double ecpm = ffs.getFloorEcpm();
                    YgLog.info(groupTag, logTag + "瀑布流首个源ecpm " + ffs.getSlotName() + "，ecpm " + ecpm);
                    if (adEcpm >= ecpm) {
                        YgLog.info(groupTag, logTag + "竞价组广告源ECPM价值 大于或等于 瀑布流首个源ecpm");
                        compareResult = 1;
                        waterfallBest = ffs;
                    }
                }
            }
            // No decision is possible yet, so nothing is marked and the method returns until the
            // next call.
            if (compareResult == 0) {
                return;
            }
        }
        if (highestLoader != null) {
            YgLog.infoWithRemote(groupTag, logTag + "竞价广告组加载成功", reportRemote);
            // Outside a high-price pool the result is always ready. Inside one it is ready only
            // when the ECPM is not below a set threshold. A null threshold counts as passing.
            boolean waterfallResultReady = !sharedPool.isHighPricePool();
            boolean highPricePool = sharedPool.isHighPricePool();
            Double threshold = sharedPool.getPriceThreshold();
            if (highPricePool) {
                if (threshold != null && highestLoader.resolveEcpm() < threshold) {
                    YgLog.warn(groupTag, logTag + "竞价广告组-高价池bidding " + highestLoader.logTag + " ecpm 比阈值 " + sharedPool.getPriceThreshold() + " 低，当作失败并丢弃");
                    // A loader below the threshold is reported as a failed load. If a next
                    // candidate exists, the comparison moves on to it and stops here.
                    propagateLoad(highestLoader, highestLoader, false);
                    if (carryOnNextHighestLoader()) {
                        return;
                    }
                } else {
                    YgLog.infoWithRemote(groupTag, logTag + "竞价广告组-高价池bidding ECPM价值大于阈值：" + sharedPool.getPriceThreshold(), reportRemote);
                    waterfallResultReady = true;
                }
            }
            if (waterfallResultReady) {
                // This direct comparison runs only when no floor decision was made and some side
                // is still loading. It dereferences currentLoader without a null check, so
                // currentLoader must be set on this path.
                if (compareResult == 0 && (!allSourcesFilled || !biddingFinished)) {
                    YgLog.infoWithRemote(groupTag, logTag + "开始对比ECPM -> 竞价组广告源ECPM：" + highestLoader.resolveEcpm() + ",瀑布流广告源ECPM：" + currentLoader.resolveEcpm(), reportRemote);
                    if (highestLoader.resolveEcpm() >= currentLoader.resolveEcpm()) {
                        YgLog.infoWithRemote(groupTag, logTag + "竞价组广告源ECPM价值大于或等于瀑布流广告源", reportRemote);
                        AbstractAdLoader2 mBestLoader = findHighestPriceLoader(highestLoader);
                        AbstractAdLoader2 baseStepCore = currentLoader;
                        // The win report passes the strongest loser. That is the higher-priced
                        // runner-up when it beats the current waterfall loader.
                        if (mBestLoader != null && mBestLoader.resolveEcpm() > currentLoader.resolveEcpm()) {
                            baseStepCore = mBestLoader;
                        }
                        highestLoader.reportWinResult(baseStepCore);
                        if (highestLoader.isRewardType() && highestLoader.isBidMode())
                            s2sFillPending = true;
                        markResultReady(highestLoader);
                    } else {
                        YgLog.infoWithRemote(groupTag, logTag + "竞价组广告源ECPM价值小于瀑布流广告源", reportRemote);
                        // The waterfall loader wins this layer. The bidding loader may still go to
                        // the cache if its floor meets the high-price threshold.
                        this.layerLoaded = true;
                        if (sharedPool.isHighPricePool() && sharedPool.getPriceThreshold() != null
                                && highestLoader.getFloorEcpm() >= sharedPool.getPriceThreshold()) {
                            YgLog.infoWithRemote(groupTag, logTag + "竞价组广告源ECPM价值大于阈值：" + sharedPool.getPriceThreshold(), reportRemote);
                            logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 2; ");
                            deleteAdLoader(highestLoader, false);

                            highestLoader.reportWinResult(null);
                            if (highestLoader.isBidMode()) {
                                if (!highestLoader.isReleased) {
                                    // adShown is set before filling starts, so a re-entrant
                                    // compareGroupEcpm only does cache handling. The delayed post
                                    // fires onLoadTimeout if filling takes longer than timeout.
                                    adShown = true;
                                    this.delayedSource = highestLoader;
                                    final AbstractAdLoader2 candidate = highestLoader;
                                    this.mainHandler.postDelayed(() -> onLoadTimeout(candidate), timeout);
                                    ((BaseBiddingGroup) highestLoader).startFilling();
                                }
                            } else if (highestLoader.isReleased) {
                                YgLog.infoWithRemote(groupTag, logTag + "C2S竞胜广告位，直接添加到缓存池", reportRemote);
                                addToCachePool(getRequestKey, highestLoader);
                                handleCacheResult(highestLoader);
                            }
                        }
                        if (currentLoader != null) {
                            LoadingGroup adConfig = currentLoader.getLoaderGroup();
                            if (adConfig != null) {
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 3; ");
                                adConfig.deleteAdLoader(currentLoader, false);
                            }
                        }
                        markResultReady(currentLoader);
                    }
                } else {
                    if (compareResult != 0) {
                        YgLog.infoWithRemote(groupTag, logTag + "竞价广告组比价成功", reportRemote);
                    }
                    if (allSourcesFilled && biddingFinished) {
                        YgLog.infoWithRemote(groupTag, logTag + "对比广告组加载失败", reportRemote);
                    }
                    // Here the bidding loader wins. A timed-out, released waterfall loader can
                    // replace the reported runner-up only when its ECPM is higher.
                    AbstractAdLoader2 baseStepCore = findHighestPriceLoader(highestLoader);
                    if (waterfallBest != null && waterfallBest.hasTimeout && waterfallBest.isReleased) {
                        if (baseStepCore == null || waterfallBest.resolveEcpm() > baseStepCore.resolveEcpm()) {
                            baseStepCore = waterfallBest;
                        }
                    }
                    highestLoader.reportWinResult(baseStepCore);
                    if (highestLoader.isRewardType() && highestLoader.isBidMode())
                        s2sFillPending = true;
                    markResultReady(highestLoader);
                }
            }
        } else if (carryOnNextHighestLoader()) {
            return;
        }
        // An S2S reward win in bid mode defers the result. Real filling starts below, and the
        // method returns before the callbacks and requestAd run.
        notifyAdLoaders();
        if (s2sFillPending) {
            YgLog.infoWithRemote(groupTag, logTag + "S2S竞胜广告位，开始检查拉填充", reportRemote);
            AbstractAdLoader2 curSource = getCurrentLoader();
            if (curSource == null) {
                if (!layerLoaded) {
                    YgLog.warn(groupTag, logTag + "S2S竞胜广告位，超时不去请求填充");
                }
            } else {
                curSource.markAsBestPosition();
            }
            if (curSource instanceof BaseBiddingGroup && curSource.isRewardType() && curSource.isBidMode()) {
                if (!curSource.isReleased) {
                    YgLog.infoWithRemote(groupTag, logTag + "S2S竞胜广告位，开始真正拉填充", reportRemote);
                    adSlot = curSource;
                    adShown = true;
                    // handleTimeout is posted before startFilling, so a fill that never completes
                    // is still ended after timeout.
                    mainHandler.postDelayed(this::handleTimeout, timeout);
                    ((BaseBiddingGroup) adSlot).startFilling();
                    adSlot.adController.setStartTime(SystemClock.uptimeMillis());
                    return;
                }
            }
        }
        AbstractAdLoader2 aLoader = findHighestEcpmLoader();
        if (aLoader != null) {
            if (aLoader.isRewardType() || aLoader.isNativeType()) {
                onAdResultsCompared(aLoader, currentLoader);
            }
            aLoader.markAsBestPosition();
        }
        loadAllGroups();
        String logInfo = aLoader != null ? "广告[" + aLoader.getAdPosition() + ", " + aLoader.getSlotName() + ", " + aLoader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(groupTag, logTag + "实时请求竟胜" + logInfo, reportRemote);
        YgLog.infoWithRemote(groupTag, logTag + "开始检查缓存池是否有更高价的缓存", reportRemote);
        // startLoad may swap in a higher-priced cached ad, so the best loader is looked up again
        // for the fill log.
        startLoad(aLoader);
        AbstractAdLoader2 bLoader = findHighestEcpmLoader();
        logInfo = bLoader != null ? "广告[" + bLoader.getAdPosition() + ", " + bLoader.getSlotName() + ", " + bLoader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(groupTag, logTag + "回调有填充, " + logInfo, reportRemote);

        AbstractWaterfallAd self = this;
        AsyncExecutor.execute(() -> self.dispatchFillCallback());
        // The fill callback runs asynchronously. adShown is set right after the post, so later
        // calls skip the comparison path.
        this.adShown = true;
        AdPositionLoader callback = sharedPool;
        if (callback != null) callback.requestAd(getRequestKey);
    }
}
