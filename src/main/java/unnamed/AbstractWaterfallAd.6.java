package unnamed;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/**
 * Waterfall ad group that tracks per-loader results and decides when to pick the highest-ecpm
 * loader and move on to bidding or the next layer.
 */
public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Loaders in flight: false means filling has started; a removed key means a result (success,
     * failure or timeout) has arrived.
     */
    public final Map<AbstractAdLoader2, Boolean> adResults = new HashMap<>();
    public AdManager biddingContext;
    public boolean biddingFinished;
    public boolean bidGroup;
    public boolean allSourcesFilled;
    public boolean allSourcesPriced;
    public AbstractAdLoader2 currentLoader;
    public boolean adShown;
    public AdLoadTimer loadTimer;
    public boolean biddingEnabled;

    public void checkStatusB(AbstractAdLoader2 loader) {
        if (isStopped()) {
            return;
        }
        Boolean groupResult = this.adResults.get(loader);
        // A loader that is already filling (value true) is removed from the results before it is
        // deleted, so the group no longer waits on it.
        if (loader.isExpired) {
            // A timed-out loader is dropped when it was already filling, or when it is a reward/native loader of a bid group
            boolean isTimeout = false;
            if (loader.isBiddingLoader() && Boolean.TRUE.equals(groupResult)) {
                this.adResults.remove(loader);
                isTimeout = true;
            } else if (loader.isRewardType() || loader.isNativeType()) {
                if (this.bidGroup) {
                    isTimeout = true;
                }
            }
            if (isTimeout) {
                YgLog.warn(this.groupTag, this.groupTag + "，单个广告加载超时：" + loader.getSlotName());
                this.logBuffer.append("call deleteAdLoader in checkStatusB() 1; ");
                deleteAdLoader(loader);
                putLoaderEntry(getRequestKey, loader);
                if (this.adShown) {
                    AdPositionLoader loader2 = this.sharedPool;
                    if (loader2 != null) {
                        loader2.cancelRequest(getRequestKey);
                        return;
                    }
                    return;
                }
                return;
            }
        }
        // In a bid group a timeout is logged and handed to handleTimeout; none of the later result
        // handling runs.
        if (this.bidGroup) {
            if (loader.isBiddingLoader() && loader.isFlagTwoSet() && !this.adResults.containsKey(loader)) {
                long now = SystemClock.uptimeMillis();
                loader.getCachedAdHolder().setUptime(now);
                if (loader.isBiddingLoader()) {
                    loader.getCachedAdHolder().setLoadStart(now);
                }
                YgLog.info(this.groupTag, this.logTag + "S2S获取价格成功但超时，不处理", this.remote);
                AdEventReporter.reportFailure(loader.getCachedAdHolder(), 500, "S2S获取价格超时");
            } else {
                YgLog.info(this.groupTag, this.logTag + "分层超时，不处理", this.remote);
            }
            handleTimeout();
            return;
        }
        // A reward loader priced below the server threshold is marked dropped rather than expired,
        // so the fill-start branch further down skips it.
        if (this.sharedPool.isBidMode() && loader.isRewardType()) {
            Double bidLimitEcpm = this.sharedPool.getBidLimitEcpm();
            double ecpm = loader.resolveEcpm();
            if (ecpm < bidLimitEcpm.doubleValue()) {
                loader.hasTimeout = true;
                loader.isExpired = false;
                loader.isDropped = true;
                YgLog.warn(this.groupTag, "高价池[" + getPoolName() + "]Bidding代码位[" + loader.getSlotName() + "],ecpm：" + ecpm + ", 小于服务器阈值：" + bidLimitEcpm + ", 直接丢弃，不请求填充");
                if (loader.isFlagTwoSet()) {
                    loader.logSlot(515, "bid竟胜但低于门槛值");
                }
            }
        }
        // Once every source has reported, pending main-thread callbacks and the load timer are
        // stopped so no later timeout fires for this group.
        if (allSourcesReported()) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.loadTimer.stop();
        }
        // The first result from a priced reward bidding loader only starts its fill; the method
        // returns and handles the fill result on a later call.
        if (!this.adResults.containsKey(loader) && (loader instanceof BaseBiddingGroup) && loader.isRewardType() && loader.isBiddingLoader() && !loader.isExpired && !loader.isDropped) {
            this.adResults.put(loader, false);
            onLoadTimeout(loader);
            YgLog.debug(this.groupTag, this.logTag + " 竟价组广告：" + loader.getAdPosition() + ", 代码位：" + loader.getSlotName() + "开始拉填充");
            ((BaseBiddingGroup) loader).startFilling();
            loader.adController.start(SystemClock.uptimeMillis());
            return;
        }
        YgLog.debug(this.groupTag, this.logTag + " 竟价组广告：" + loader.getAdPosition() + ", 代码位：" + loader.getSlotName() + " 填充有结果(成功、失败或超时)");
        // From here the loader's result is final, so its pending timeout message and its map entry
        // are cleared.
        this.loaderHandler.removeMessages(1, loader);
        this.adResults.remove(loader);
        if (isReadyToShow(loader)) {
            // An expired loader is released and re-added so it stays a candidate when the best
            // loader is chosen.
            if (loader.isExpired) {
                removeAdLoader(loader);

                this.logBuffer.append("call deleteAdLoader in checkStatusB() 2; ");
                releaseLoader(loader, false);
                putLoaderEntry(getRequestKey, loader);

                this.logBuffer.append("call addAdLoader in checkStatusB() 1; ");
                addLoader(loader);
            }
            AbstractAdLoader2 bestLoader = findHighestEcpmLoader();
            if (bestLoader != null) {
                bestLoader.setWinnerLoader(this);
                YgLog.info(this.groupTag, this.logTag + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位 " + bestLoader.getSlotName() + ", ecpm : " + bestLoader.resolveEcpm(), this.remote);
                // If the ad was already shown, the best loader is kept rather than released back
                // to the pool.
                if (!this.adShown) {
                    this.logBuffer.append("call deleteAdLoader in checkStatusB() 3; ");
                    releaseLoader(bestLoader, false);
                    returnLoaderToPool(bestLoader);
                }
            }
            // Bidding starts only after every loader has a result; otherwise the group keeps
            // waiting for the remaining higher-ecpm loaders.
            if (hasAllAdResults()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    this.layerLoaded = true;
                    YgLog.info(this.groupTag, this.logTag + bestLoader.getSlotName() + "，" + bestLoader.getConfig().adUnitId() + " 竟价组内部胜利，开始比价，parentGroup = " + bestLoader.getCallback(), this.remote);
                }
                scheduleBidding();
            } else {
                YgLog.info(this.groupTag, this.logTag + "分层当中所有价值ecpm广告还未加载成功", this.remote);
            }
        } else if (hasAllAdResults() && findHighestEcpmLoader() != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.layerLoaded = true;
            scheduleBidding();
        } else if (detectLoop()) {
            this.mainHandler.removeCallbacksAndMessages(null);
            YgLog.info(this.groupTag, this.logTag + "全部加载失败", this.remote);
            this.loadTimer.cancel();
        }
    }

    /**
     * A null manager counts as bidding already finished. Otherwise bidding is finished only when
     * the manager has no next loader.
     */
    public final void setSource(AdManager adManager) {
        this.biddingContext = adManager;
        this.allSourcesFilled = true;
        if (adManager == null) {
            this.biddingFinished = true;
        } else {
            this.currentLoader = adManager.getNextLoader();
            this.biddingFinished = this.currentLoader == null;
        }
        // A bid group proceeds even if not all sources have reported a price.
        if (allSourcesReported() || this.bidGroup) {
            if (this.fillEnabled) {
                scheduleBidding();
            } else {
                scheduleWaterfall();
            }
        } else {
            YgLog.info(this.groupTag, this.logTag + "竞价广告组所有源还未全部拿到价格", this.remote);
        }
    }

    public void onLoaded(AbstractAdLoader2 loader) {
        // Bid group loaders have their bid ecpm reset to zero before their result is processed.
        if (this.bidGroup) {
            loader.setBidEcpm(0.0d);
        }
        loader.markFinished();
        markResultReady(loader);
        if (this.fillEnabled) {
            checkStatusB(loader);
        } else {
            handleBiddingResult(loader);
        }
        // Flag 2 is cleared only after the status check, because checkStatusB reads it through
        // isFlagTwoSet.
        if (this.bidGroup) {
            loader.clearFlags(2);
        }
    }

    public void finishWaterfall() {
        // Runs when no layer filled: a pooled ad is tried as a fallback; callbacks are posted to
        // the main thread.
        tryReportUnit();
        setAdResult(null);
        AbstractAdLoader2 fillLoader = fillFromPool();
        if (fillLoader != null) {
            this.poolFilled = true;
            YgLog.info(this.groupTag, this.logTag + "实时加载无广告返回，从共享池/兜底池补充了一个", this.remote);
            AbstractWaterfallAd abstractWaterfallAd = this;
            AsyncExecutor.runInUiThread(() -> abstractWaterfallAd.notifyFillCallback(fillLoader));
        } else {
            YgLog.info(this.groupTag, this.logTag + "瀑布流所有广告组加载失败 PositionID:" + this.adUnitId, this.remote);
            YgLog.info(this.groupTag, this.logTag + "所有分层加载失败，回调无填充", this.remote);
            AbstractWaterfallAd abstractWaterfallAd2 = this;
            AsyncExecutor.runInUiThread(() -> abstractWaterfallAd2.notifyFillFailed());
        }
        // Set before the shared pool request is cancelled, so later timeouts take the cancel path
        // in checkStatusB.
        this.adShown = true;
        AdPositionLoader sharedPool = this.sharedPool;
        if (sharedPool != null) {
            sharedPool.cancelRequest(this.getRequestKey);
        }
    }
}
