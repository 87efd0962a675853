package unnamed;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    public boolean isGetParentGroup;

    public boolean cacheFlag;

    public boolean adShown;

    public boolean bindFlag;

    public AbstractAdLoader2 adSlot;

    public boolean biddingFinished;

    public AbstractAdLoader2 loadedFromSharePool;

    public AbstractAdLoader2 delayedSource;

    public boolean allSourcesPriced;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ready means either a renderable reward-type source with flag two set that is not destroyed,
     * or a source that timed out but still released its ad.
     */
    public boolean isReadyToShow(AbstractAdLoader2 src) {
        if (src.isRewardType() && src.isRenderable() && src.isFlagTwoSet() && !src.isDestroyed2) {
            return true;
        }
        return src.hasTimeout && src.isReleased;
    }


    public final void logMergedCallStack(AdManager actualLoader) {
        StringBuffer mergedLayerStack = actualLoader == null ? null : actualLoader.getParentGroup();
        if (mergedLayerStack != null) {
            logBuffer.append("=====合并瀑布流调用栈=======");
            logBuffer.append(mergedLayerStack);
            logBuffer.append("=====合并瀑布流调用栈===完成====");
        }
    }

    @Override
    public AbstractAdLoader2 getAdFromCache(boolean loadIfAbsent) {
        if (!bidGroup) {
            return null;
        }
        AbstractAdLoader2 firstLoader = firstAdLoader;
        if (firstLoader != null) {
            return firstLoader.selectFallbackAd();
        }
        if (!loadIfAbsent) {
            return null;
        }
        AbstractAdLoader2 cachedLoader = fetchCachedAd(false);
        if (cachedLoader == null) {
            return null;
        }
        YgLog.infoWithRemote(groupTag, logPrefix + "重新从缓存获取成功，" + cachedLoader.getSlotName(), remoteReport);
        bindLoader(cachedLoader);
        return findPricedSource();
    }
    /**
     * 分层收到竞价结果后调用
     */
    public void handleBiddingResult(AbstractAdLoader2 nv) {
        if (isFinished()) {
            return; // 已结束
        }
        AbstractAdLoader2 levelAdSource = adSlot;

        // Only the result for the current layer slot (adSlot) takes this branch; it is matched by
        // reference, not by equality.
        if (levelAdSource != null && nv == levelAdSource) {
            // Once allSourcesPriced is set, a late S2S fill is only held in pendingSources and
            // never goes to the cache pool, and nothing is delivered from here.
            if (allSourcesPriced) {
                YgLog.infoWithRemote(groupTag, logPrefix + "分层S2S拉取填充超时，临时保存一下，不放缓存池", remoteReport);
                if (nv.isRewardType()&&nv.isRenderable()) {
                    if(nv.isReleased) {
                        pendingSources.add(nv);
                    }
                }
                return;
            }
            if (nv.isRewardType() &&nv.isRenderable()) {
                // Clearing every pending callback on mainHandler also cancels any timeout posted
                // for this layer, so the timeout path cannot fire after a winner is handled.
                mainHandler.removeCallbacksAndMessages(null);

                if(nv.isReleased) {
                  
                    applyRequestKey(nv);
                    onLoadTimeout(nv, loadedFromSharePool);
                    // findPricedSource is read twice on purpose: notifyFillCallback may change the
                    // best source, so the second log shows what was actually delivered.
                    AbstractAdLoader2 source = findPricedSource();
                    String ecpm = source != null ? "广告[" + source.getAdPosition() + ", " + source.getSlotName() + ", " + source.resolveEcpm() + "]" : "";
                    YgLog.infoWithRemote(groupTag, logPrefix + "实时请求竟胜" + ecpm, remoteReport);
                    YgLog.infoWithRemote(groupTag, logPrefix + "开始检查缓存池是否有更高价的缓存", remoteReport);
                    notifyFillCallback(source);
                    AbstractAdLoader2 cpmSource = findPricedSource();
                    String cpm = cpmSource != null ? "广告[" + cpmSource.getAdPosition() + ", " + cpmSource.getSlotName() + ", " + cpmSource.resolveEcpm() + "]" : "";
                    YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充 " +
                            cpm, remoteReport);
                    AsyncExecutor.executeTask(this::logAdInfo);
                    adShown = true;
                    if (sharedPool != null)
                        sharedPool.requestAd(getRequestKey);
                    return;
                }
                YgLog.info(groupTag, logPrefix+"S2S竞胜广告位，获取广告源加载失败，positionId：" + adSlot.getSlotName());
                YgLog.infoWithRemote(groupTag, logPrefix+"positionId：" + adSlot.getSlotName(), remoteReport);

                // The slot won the S2S auction but has no released ad, so a forced comparison runs
                // and the code then falls through to the checks below.
                onS2sNoAdForceCompare(adSlot);
            }
        }

        // delayedSource is a forced fill of a high-price pool source that lost bidding; it returns
        // in both cases and never reaches the layer logic below.
        if (delayedSource != null && nv == delayedSource) {
            if(nv.isReleased) {
                mainHandler.removeCallbacksAndMessages(null);
                reportPositionFailure(getRequestKey, nv);
                delayedSource = null;
                YgLog.infoWithRemote(groupTag, logPrefix+"高价池Bidding 竟价失败，但高于阈值，强制拉填充成功", remoteReport);
            }else {
                YgLog.infoWithRemote(groupTag, logPrefix+"高价池Bidding 竟价失败，但高于阈值，强制拉填充【失败】", remoteReport);
            }
            return;
        }

        // Once bidding has finished, late results are only recorded and reported with a 500 delay;
        // they are never bound or shown.
        if (biddingFinished) {
            if (nv.isRewardType() && nv.isFlagTwoSet() && !nv.hasTimeout) {
                long now = SystemClock.uptimeMillis();
                nv.getCachedAdHolder().setStartTime(now);
                // The end time is set to the same moment as the start time, so a renderable late
                // result shows zero duration.
                if (nv.isRenderable()) {
                    nv.getCachedAdHolder().setEndTime(now);
                }
                YgLog.infoWithRemote(groupTag, logPrefix+"S2S获取价格成功但超时，不处理", remoteReport);
                AdStatistics.scheduleSourceRequest(nv.getCachedAdHolder(), 500, "S2S获取价格超时");
            } else {
                YgLog.infoWithRemote(groupTag, logPrefix+"分层超时，不处理", remoteReport);
            }
            if (isGetParentGroup) {
                handleParentGroup();
            }
            return;
        }

        // A ready source ends the layer early: the highest-ecpm loaded source is bound without
        // waiting for the remaining loads.
        if (isReadyToShow(nv)) {
            if(nv.isReleased) {
                applyRequestKey(nv);
            }
            // nv 已就绪，挑选出ecpm最高的代码位填充
            AbstractAdLoader2 winner = findBestLoader();
            if (winner != null) {
                YgLog.infoWithRemote(groupTag, logPrefix+"当前已加载完的 代码位 中挑选出ecpm最高的 代码位", remoteReport);
                logBuffer.append("call deleteAdLoader in checkStatus(); ");
                applyBidResult(winner, false);
                bindLoader(winner);
            }

            // 当前分层任务提前结束，不等待后续加载
            if (hasFilledSource()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (winner!=null) {
                    bidGroup = true;
                    YgLog.infoWithRemote(groupTag, logPrefix+ winner.getSlotName() + "，" + winner.getConfig().getConfigKey(),
                            remoteReport);
                }
                scheduleWaterfall();
            } else {
                YgLog.infoWithRemote(groupTag, logPrefix+"分层当中所有价值ecpm广告还未加载成功", remoteReport);
            }
        } else if (hasFilledSource() && hasNextLayer()) {
            // 分层内已经有填充，直接开启下一层级的加载
            mainHandler.removeCallbacksAndMessages(null);
            bidGroup = true;
            scheduleWaterfall();
        } else if (isAllLoadFinished()) {
            // 分层所有广告都已加载结束
            mainHandler.removeCallbacksAndMessages(null);
            YgLog.infoWithRemote(groupTag, logPrefix+"全部加载失败", remoteReport);
            // When every source has failed, all are marked failed before startLoad, so the next
            // load begins from a cleared state.
            markAllFailed(true);
            startLoad();
        }
    }

}
