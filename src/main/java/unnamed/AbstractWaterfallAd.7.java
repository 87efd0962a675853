package unnamed;

import android.annotation.SuppressLint;
import android.os.Message;
import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    public boolean bidGroup;
    public LoadingGroup loaderGroup;
    public AbstractAdLoader2 currentLoader;
    public boolean biddingFinished;
    public boolean biddingEnabled;
    public AdManager biddingContext;
    public boolean hasParentGroup;

    public boolean notified = false;

    @Override
    public void onAdFailed(AbstractAdLoader2 loader) {
        YgLog.info(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 加载失败", remoteLog);
        logBuffer.append("Bidding.onAdFailed([").append(loader.getSlotName()).append(", ").append(loader.getAdCount()).append("]); ");
        if (fillEnabled) {
            checkStatus2(loader);
            // Only on failure in fill mode is a higher-ecpm loader searched for.
            selectHigherEcpm(loader);
        } else {
            handleBiddingResult(loader);
        }

        if (!bidGroup || hasParentGroup) tryReportUnit();
    }

    public final void notifyAdLoaders() {
        // Runs at most once, but notified is set only at the very end, so the early returns below
        // leave it false and a later call can try again.
        if (notified) return;
        YgLog.debug(groupTag, logPrefix + "分层开始通知源执行回调媒体");
        if (firstAdLoader == null) return;
        AbstractAdLoader2 nextLoader = getNextLayer();
        if (nextLoader == null) return;

        // Every other reward-type loader in the chain is pointed at the chosen next layer. Bidding
        // loaders always are; the rest only once they timed out and were released.
        for (AbstractAdLoader2 loader = firstAdLoader; loader != null; loader = loader.getAdLoader()) {
            if (loader != nextLoader && loader.isRewardType()) {
                if (loader.isBidding()) loader.markResultReady(nextLoader);
                else if (loader.hasTimeout && loader.isReleased)
                    loader.markResultReady(nextLoader);
            }
        }
        // The next-layer flag is cleared before dispatch so dispatchLoader sees the finished
        // state.
        hasNextLayer(false);
        dispatchLoader(nextLoader);
        YgLog.debug(groupTag, logPrefix + "分层通知源执行回调媒体结束");
        notified = true;
    }

    /**
     * Yields a loader only in waterfall mode; otherwise callers such as notifyAdLoaders stop
     * early.
     */
    public AbstractAdLoader2 getNextLayer() {
        if (waterfallMode && firstAdLoader != null) return firstAdLoader.selectBestLoader();
        return null;
    }

    public final AbstractAdLoader2 findBestLoader() {
        if (firstAdLoader == null) return null;
        AbstractAdLoader2 bestLoader = null;
        AbstractAdLoader2 loader = firstAdLoader;
        while (loader != null) {
            if (isReadyToShow(loader)) {
                // Same selection as the timed-out search below: null ecpm is ignored and the first
                // of equal values is kept.
                if (bestLoader == null && loader.ecpm != null)
                    bestLoader = loader;
                else if (loader.ecpm != null && loader.ecpm > bestLoader.ecpm)
                    bestLoader = loader;
            }
            loader = loader.getAdLoader();
        }

        return bestLoader;
    }

    /**
     * 尝试去瀑布流中加载
     */
    public final boolean tryFallbackLoad() {
        YgLog.info(groupTag, logPrefix + "竞价组所有广告组加载失败", remoteLog);
        // With bidding enabled a fresh load is started and true is returned; the waterfall path
        // below returns false.
        if (biddingEnabled) {
            startLoad2();
            return true;
        }

        YgLog.info(groupTag, logPrefix + "使用瀑布流源 PositionID:" + adSlot, remoteLog);

        // Waterfall mode is switched on before dispatch, so getNextLayer can return a loader from
        // then on.
        this.waterfallMode = true;
        // The current loader is detached from its callback first, then dispatched; dispatchLoader
        // is called even when currentLoader is null.
        if (currentLoader != null) {
            LoadingGroup callback = currentLoader.getCallback();
            if (callback != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 3; ");
                callback.deleteAdLoader(currentLoader, false);
            }
        }
        dispatchLoader(currentLoader);
        return false;
    }

    public AbstractAdLoader2 findHighestEcpmLoader() {
        if (firstAdLoader == null) return null;
        AbstractAdLoader2 maxEcpmAdLoader = null;
        int safeCount = 25;
        AbstractAdLoader2 curLoader = firstAdLoader;
        // Capped at 25 steps so a chain whose getAdLoader links loop back on themselves still
        // ends; a zero count afterwards means the cap was reached.
        while (curLoader != null && safeCount > 0) {
            if (!isReadyToShow(curLoader)) {
                // 判断是否可显示广告
            } else if (curLoader.hasTimeout && curLoader.isReleased) {
                // 判断是否是已超时的源
                if (maxEcpmAdLoader == null && curLoader.ecpm != null)
                    maxEcpmAdLoader = curLoader;
                else if (curLoader.ecpm != null && curLoader.ecpm > maxEcpmAdLoader.ecpm)
                    maxEcpmAdLoader = curLoader;
            }
            curLoader = curLoader.getAdLoader();
            --safeCount;
        }

        if (safeCount == 0 && YgLog.isDebugEnabled()) // 当NextLoader出现死循环时，这里会触发
            YgLog.debugWithThrowable(groupTag, logPrefix + "findHighestEcpmAdLoaderB " + "出现死循环：", new Throwable());

        return maxEcpmAdLoader;
    }

    /**
     * 判断是不是所有的源都加载完成了
     */
    public final boolean isAllLoadFinished() {
        // An empty chain counts as finished and returns true.
        AbstractAdLoader2 adLoader = firstAdLoader;

        while (adLoader != null) {
            if (adLoader.isRewardType() && adLoader.isBidding() && adLoader.isFlagTwoSet())
                return false;
            if (!adLoader.hasTimeout) return false;
            if (adLoader.isReleased) return false;
            adLoader = adLoader.getAdLoader();
        }

        return true;
    }

    public final void reportUnitAfterCompare() {
        YgLog.verbose(groupTag, logPrefix + "uploadAdUnitRequestEventB");
        boolean biddingFinish = false;
        boolean reportableBidding = false;
        boolean fillFinish = false;
        // A bid group counts as finished at once; otherwise every ad result must be in.
        if (!bidGroup && !hasAllAdResults()) {
            fillFinish = false;
        } else {
            fillFinish = true;
        }

        biddingFinish = fillFinish;
        // The unit event is uploaded only when the fill side is done and the group is idle,
        // missing or still bidding.
        boolean fillGroupNotActive = loaderGroup == null;
        boolean biddingGroupNotActive = hasParentGroup && biddingContext == null;
        boolean biddingGroupRunning = biddingContext != null && (biddingContext.isLoading() || biddingContext.bidding);

        reportableBidding = fillGroupNotActive || biddingGroupNotActive || biddingGroupRunning;
        YgLog.verbose(groupTag, logPrefix + "检查是否可以上报Unit，Bidding组是否已完成：" + biddingFinish + ", 瀑布流是否已完成：" + reportableBidding);
        if (biddingFinish && reportableBidding) {
            getParentGroup().uploadUnitEvent(unitRequestEvent);
            YgLog.verbose(groupTag, logPrefix + "上报Unit埋点完成");
        }
    }

    public final void scheduleLoaderMessage(AbstractAdLoader2 loader) {
        // The loader travels as the message object and is delivered after timeout milliseconds.
        Message delayedMsg = Message.obtain(handler, 1, loader);
        handler.sendMessageDelayed(delayedMsg, timeout);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onAdLoaded(AbstractAdLoader2 loader) {
        if (YgLog.isDebugEnabled()) {
            YgLog.info(groupTag, String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功",
                    logPrefix, loader.getStateCode(), loader.ecpm, loader.getSlotName(),
                    loader.getAdSource().getAdType()), remoteLog);
        }
        logBuffer.append("Bidding.onAdLoaded([").append(loader.getSlotName()).append(", ").append(loader.getAdCount()).append("]); ");
        if (fillEnabled) {
            checkStatus2(loader);
        } else {
            handleBiddingResult(loader);
        }

        if (!bidGroup || hasParentGroup) tryReportUnit();
        notifyLoaderLoaded(loader);
    }
}
