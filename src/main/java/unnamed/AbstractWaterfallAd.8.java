package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {

    private static final int MAX_ADLOADER_COUNT = 25;

    public boolean biddingEnabled;
    public boolean adShown;
    public boolean bidGroup;
    public AdLoadTimer bidder;

    public final Map<AbstractAdLoader2, Boolean> adResults = new HashMap<AbstractAdLoader2, Boolean>();
    public LoadingGroup loaderGroup;

    public double lowestEcpm = -1;

    public final void onLayerLoaded(double ecpm) {

        // Stored before every early return, so the floor stays current even when no comparison
        // happens.
        lowestEcpm = ecpm;

        //如果已经回调出去了，就不再关心了
        if (adShown) {
            YgLog.debug(groupTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，之前已回调出去了，不需要再关心竞价");
            return;
        }

        //如果Bidding组已超时，继续等待瀑布流的结果
        if (bidGroup) {
            YgLog.debug(groupTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，但Bidding组已超时，继续等待瀑布流出结果");
            return;
        }

        //如果Bidding组总结果还没全部回来，继续
        if (!hasAllAdResults()) {
            YgLog.debug(groupTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，但Bidding组还没填充完，继续等待Bidding组出结果");
            return;
        }

        // Reached only when nothing was shown yet, bidding has not timed out and every bidding
        // loader has a result.
        final AbstractAdLoader2 bestLoader = findBestLoader();

        //没有最优ecpm，Bidding组一定不超ecpm赢
        if (bestLoader == null) {
            YgLog.debug(groupTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，Bidding组[无]已填充的广告，Bidding组[无法]提前竞胜，继续等待瀑布流");
        }

        //有最优ecpm，如果<上一层，Bidding组一定不超ecpm赢
        else if (!(bestLoader.resolveEcpm() >= ecpm && ecpm >= 0.0)) {
            YgLog.debug(groupTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，Bidding组已填充的最高Ecpm["
                    + bestLoader.resolveEcpm() + "]，Bidding组[无法]提前竞胜，继续等待瀑布流");
        }

        //有最优ecpm，>= ecpm，Bidding组提前竞赢
        else {
            YgLog.debug(groupTag, logPrefix + "瀑布流上一层加载完，最低Ecpm[" + ecpm + "]，Bidding组已填充的最高Ecpm["
                    + bestLoader.resolveEcpm() + "]，Bidding组提前竞胜");
            // The winner is set before checkCache() runs, so the cache check sees the new winner.
            setWinner(bestLoader);
            checkCache();
        }
    }

    public final void markResultReady(AbstractAdLoader2 bestLoader) {
        bestLoader.fixBidAutoStatistics(true);
    }

    public void startLoad() {
        bidder.start();
    }

    public boolean hasNextLayer() {
        return getReadyLoader() != null;
    }

    public void scheduleBidding() {
        AsyncExecutor.execute(() -> startBidding(), false);
    }

    public void scheduleWaterfall() {
        AsyncExecutor.execute(() -> startWaterfall(), false);
    }

    /**
     * 所有amp都有一个结果了
     */
    public boolean hasAllAdResults() {

        // Walks the loader chain through getAdLoader(); a loader that timed out counts as done
        // even without a renderable result, so only pending loaders hold this false.
        AbstractAdLoader2 current = firstAdLoader;
        // Caps the walk at 25 loaders, so a chain that loops back on itself still ends; hitting
        // the cap still returns true.
        int iterationCount = MAX_ADLOADER_COUNT;

        while (current != null && iterationCount > 0) {
            Boolean hasAdResult = adResults.get(current);
            boolean result = current.isRenderable() && Boolean.TRUE.equals(hasAdResult);
            if (!current.hasTimeout && !result) {
                return false;
            }
            iterationCount--;
            current = current.getAdLoader();
        }

        if(iterationCount == 0){
            if (YgLog.isDebugEnabled()) {
                YgLog.debugWithThrowable(groupTag, logPrefix + "isAllAdHasResult 出现死循环：", new Throwable());
            }
        }

        return true;
    }

    /**
     * Hands out the live map, not a copy; changes made through it reach this instance.
     */
    public static Map getAdResults(AbstractWaterfallAd waterfallAd) {
        return waterfallAd.adResults;
    }

    private void onLayerEvent(LayerLoadedEvent event) {
        onLayerLoaded(event.ecpm);
    }

    public abstract void onAdResultsCompared(AbstractAdLoader2 firstNonFailed, AbstractAdLoader2 bestLoader);

    public LoadingGroup getNextLayer() {
        return loaderGroup;
    }

    public void setNextLayer(LoadingGroup loaderGroup) {
        this.loaderGroup = loaderGroup;
    }

}
