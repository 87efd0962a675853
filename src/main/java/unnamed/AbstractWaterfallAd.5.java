package unnamed;

import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    public   boolean                         adShown;
    public   boolean                         biddingEnabled;
    public   AbstractAdLoader2                        currentLoader;
    public   boolean                         allSourcesPriced;

    public final void checkCache() {
        AbstractAdLoader2 loader = getWinningLoader();
        if (loader != null) {
            if (loader.isRewardType() || loader.isNativeType()) {
                onAdResultsCompared(loader, currentLoader);
            }

            loader.markAsBestPosition();
        }
        String logMessage = loader != null ? "广告[" + loader.getAdPosition() + ", " + loader.getSlotName() + ", " + loader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(
                groupTag,
                logPrefix + "实时请求竞胜" + logMessage,
                remoteLog
        );
        YgLog.infoWithRemote(
                groupTag,
                logPrefix + "开始检查缓存池是否有更高价的缓存",
                remoteLog
        );
        tryReportUnit();
        logLoadResult(loader);
        // Looked up again because tryReportUnit and logLoadResult run in between, and the winner
        // may differ from the earlier lookup.
        loader = getWinningLoader();
        String message = loader != null ? "广告[" + loader.getAdPosition() + ", " + loader.getSlotName() + ", " + loader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(
                groupTag,
                logPrefix + "回调有填充, " + message,
                remoteLog
        );
        TaskExecutor.execute(() -> dispatchLayerLoaded());
        // Set after dispatchLayerLoaded is queued, so the queued task may run before or after this
        // flag changes.
        adShown                                    = true;
        AdPositionLoader stateCallback = sharedPool;
        if(stateCallback!=null) {
            stateCallback.onAdRequested(getRequestKey);
        }

        loader = getWinningLoader();
        String slotName = loader != null ? loader.getSlotName() : "";
        YgLog.infoWithRemote(
                groupTag,
                logPrefix + "回调有填充[" +slotName + "]，触发监听",
                remoteLog
        );
    }
    /**
     * Picks the loader with the highest ecpm, skipping excludeLoader and any loader with a null
     * ecpm. A loader counts if it is a renderable reward type, or if it has timed out and is
     * released. Ties keep the earlier loader in the chain. Returns null on an empty chain or when
     * nothing qualifies.
     */
    public final AbstractAdLoader2 findHighestPriceLoader(AbstractAdLoader2 excludeLoader) {
        AbstractAdLoader2 currentHead = firstAdLoader;
        if (currentHead == null) {
            return null;
        }
        AbstractAdLoader2 maxEcpmLoader = null;
        while (currentHead != null) {
            if (currentHead != excludeLoader) {
                if (currentHead.isRewardType() && currentHead.isRenderable()) {
                    if (maxEcpmLoader == null && currentHead.ecpm != null) {
                        maxEcpmLoader = currentHead;
                    } else if (currentHead.ecpm != null && currentHead.ecpm > maxEcpmLoader.ecpm) {
                        maxEcpmLoader = currentHead;
                    }
                }
                if (currentHead.hasTimeout&&currentHead.isReleased) {
                    if (maxEcpmLoader == null && currentHead.ecpm != null) {
                        maxEcpmLoader = currentHead;
                    } else if (currentHead.ecpm != null && currentHead.ecpm > maxEcpmLoader.ecpm) {
                        maxEcpmLoader = currentHead;
                    }
                }
            }
            currentHead = currentHead.getAdLoader();
        }
        return maxEcpmLoader;
    }
    /**
     * Returns true only when every loader walked has timed out and none is released; the first
     * loader that has not timed out, or that is released, returns false at once. An empty chain
     * returns true.
     */
    public final boolean detectLoop() {
        AbstractAdLoader2 nextLoader = firstAdLoader;
        int i;
        // Walks at most 25 loaders so a cyclic chain cannot spin forever
        for (i = 25; nextLoader != null && i > 0; i--, nextLoader = nextLoader.getAdLoader()) {
            if (!nextLoader.hasTimeout) {
                return false;
            }
            if (nextLoader.isReleased) {
                return false;
            }
        }
        // i reaches 0 only when 25 loaders were walked without the chain ending, which is logged
        // as a suspected cycle. A chain of exactly 25 loaders also ends with i at 0 and is logged.
        if (i == 0 && YgLog.isDebugEnabled()) {
            YgLog.debugWithThrowable(
                    groupTag,
                    logPrefix + "allAdLoaderLoadErrorConsiderS2SB 出现死循环：",
                    new Throwable()
            );
        }
        return true;
    }

    /**
     * Notifies reward loaders that are renderable, or that have timed out and are released. After
     * that the loaders are reset and bidding is turned off before currentLoader is removed from
     * its callback and selected.
     */
    public final void propagateLoad(AbstractAdLoader2 head, AbstractAdLoader2 source, boolean layerLoaded) {
        while (head != null) {
            if(head.isRewardType()) {
                if (head.isRenderable()) {
                    head.notified(source);
                } else {
                    if (head.hasTimeout && head.isReleased) {
                        head.notified(source);
                    }
                }
            }
            head = head.getAdLoader();
        }
        resetLoaders(false);
        this.layerLoaded = layerLoaded;
        biddingEnabled     = false;


        if (currentLoader != null) {
            LoadingGroup callback = currentLoader.getCallback();
            if (callback != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 1; ");
                callback.removeLoader(currentLoader, false);
            }
            onBiddingSelected(currentLoader);
        }
    }
    public final void selectHigherEcpm(AbstractAdLoader2 loader){
        if (loader.isAutoRefreshFlag()) {
            AbstractAdLoader2 adLoader = getCurrentLoader();
            // Keeps the current loader only when its ecpm is at least the given loader's.
            // Otherwise the given loader notifies itself.
            if (adLoader == null || !(adLoader.resolveEcpm() >= loader.resolveEcpm())) {
                adLoader =loader;
            }
            loader.notified(adLoader);
        }
    }
}
