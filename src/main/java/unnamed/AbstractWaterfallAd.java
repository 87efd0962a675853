package unnamed;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    public boolean adShown;
    public AbstractAdLoader2 delayedSource;
    public boolean allSourcesPriced;
    public boolean notified = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // what == 1：S2S 竞胜的广告位加载超时
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                AbstractAdLoader2 loader = (AbstractAdLoader2) msg.obj;
                // A timed-out S2S winner is recorded in the results map as finished (true), so
                // that the result check does not wait on it any longer.
                getAdResults(AbstractWaterfallAd.this).put(loader, true);
                YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜" + loader.getConfig().getPriorityS2() + "广告位 " +
                        loader.getSlotName() + "，获取广告源加载失败，失败原因：超时", remote);
            }
        }
    };
    public boolean biddingFinished;
    public AdManager biddingContext;
    public boolean biddingEnabled;
    public boolean loaderSelected;
    public LoadingGroup loaderGroup;
    public AbstractAdLoader2 adSlot;
    public boolean allSourcesFilled;
    public boolean compareFinished;
    public AbstractAdLoader2 biddingGroupLoader;
    public final Map<AbstractAdLoader2, Boolean> adResults = new HashMap<>();
    public AdLoadTimer adLoadListener;
    public double lowestEcpm = -1;
    public boolean resultsLoaded = false;

    public AbstractWaterfallAd(ParameterAdLoaderStratifyGroup adConfig) {
        super(adConfig);
    }

    private void notifyAllFailed() {
        if (adPosition2 != null) {
            adPosition2.setErrorMessage("瀑布流所有广告组加载失败");
        }
        YgLog.infoWithRemote(groupTag, logPrefix + "回调无填充，触发监听", remote);
        if (mediator != null) {
            mediator.onFail("瀑布流所有广告组加载失败");
        }
    }

    /**
     * Writes the winner's details to adPosition2 before notifying loaders and the mediator; when
     * there is no winner, the slot name is logged as empty.
     */
    private void logAndNotifyFilled() {
        AbstractAdLoader2 winner = getSelectedInfo();
        if (adPosition2 != null && winner != null) {
            adPosition2.setErrorMessage("广告源：" + winner.getConfig().getPriorityS2());
            adPosition2.setErrorMessage("策略中的优先级：" + winner.getMaxRetriesValue());
            adPosition2.setErrorMessage("优先级中的权重：" + winner.getAdCount());
            adPosition2.setErrorMessage("是否从缓存获取："+ adPosition2.wasLoadedFromCache());
            adPosition2.setErrorMessage("广告源ID：" + winner.getSlotName());
        }
        String slotName = winner != null ? winner.getSlotName() : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + slotName + "]，触发监听", remote);
        notifyAdLoaders(winner);
        if (mediator != null) {
            mediator.onLoadSuccess();
        }
    }

    // 对比竞价组与瀑布流的结果，选出胜者
    private void compareBiddingAndWaterfall() {
        // Once a result has been delivered, no second winner is chosen; only the parent group is
        // told to refresh its pool for requestKey, and the method returns.
        if (adShown) {
            {
                YgLog.info(groupTag, logPrefix + "之前已回调出去过了，这里直接返回并刷新临时池");
                if (getParentGroup() != null) {
                    getParentGroup().notifyResult(requestKey);
                }
            }

            return;
        }
        // Proceeds only once every bidding source has a price, either flagged by allSourcesPriced
        // or confirmed by allSourcesReady(); otherwise it returns and waits for a later call.
        if (!allSourcesPriced && !allSourcesReady()) {
            YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", remote);
            return;
        }
        YgLog.info(groupTag, logPrefix + "开始获取当前分层最高的ecpm代码位");
        AbstractAdLoader2 winningLoader = findBestLoader();
        AbstractAdLoader2 highestEcpmLoader = findHighestEcpmLoader();
        if (highestEcpmLoader == null) {
            YgLog.info(groupTag, logPrefix + "当前分层ecpm最高代码位为 null");
        } else {
            YgLog.info(groupTag, logPrefix + "当前分层ecpm最高的代码位 " + highestEcpmLoader.getSlotName() + "，ecpm " + highestEcpmLoader.resolveEcpm());
        }
        boolean shouldSelectBidding = false;
        boolean shouldSelectWaterfall = false;
        if (!allSourcesFilled) {
            YgLog.debug(groupTag, logPrefix + "瀑布流还没有结果，开始检查Bidding组是否可以提前竟胜");
            // While the waterfall has no result, bidding can win early only if lowestEcpm has been
            // set (it starts at -1) and its top ecpm is at least that value; for example, a top
            // ecpm of 12.0 against a lowestEcpm of 10.0 selects bidding at once.
            if(this.lowestEcpm >= 0 &&
                    highestEcpmLoader!= null){
                double top__ecpm = highestEcpmLoader.resolveEcpm();
                if (top__ecpm >= this.lowestEcpm) {
                    YgLog.info(groupTag, logPrefix + "Bidding广告Ecpm[" + top__ecpm + "] 大于上一层瀑布流的最低Ecpm[" + this.lowestEcpm + "]，Bidding提前竟胜");
                    shouldSelectBidding = true;
                }
            }

            if(!shouldSelectBidding) {
                YgLog.debug(groupTag, logPrefix + " 瀑布流还没有结果，Bidding组也不能提前竟胜，那么需要继续等待瀑布流出结果");
                return;
            }
        } else {
            // With the waterfall filled, it wins early only while bidding is unfinished and its
            // ecpm is strictly above the best bidding loader; a winningLoader of null never lets
            // the waterfall win here.
            shouldSelectWaterfall =
                    winningLoader != null && !biddingFinished &&
                    delayedSource.getEcpm() > winningLoader.resolveEcpm();

            if (shouldSelectWaterfall) {
                YgLog.infoWithRemote(groupTag, logPrefix + "瀑布流价格[" + delayedSource.getEcpm() + "]大于Bidding整组的价格[" + winningLoader.resolveEcpm() + "]，直接提前竟胜", remote);
            } else if (winningLoader == null) {
                YgLog.debug(groupTag, logPrefix + " Bidding组还没有拿完价格，瀑布流不能提前竟胜，需要继续等待Bidding组出结果");
            }
        }
        if (shouldSelectWaterfall) {
            // 瀑布流价格高于Bidding整组，瀑布流直接提前竞胜
            YgLog.infoWithRemote(groupTag, logPrefix + "瀑布流价格[" + delayedSource.getEcpm() + "]大于Bidding整组的价格[" + winningLoader.resolveEcpm() + "]，直接提前竟胜", remote);
            // Before the waterfall source is chosen, it is removed from its own loading group so
            // that it is not kept there after being picked as the winner.
            bidGroup = true;
            LoadingGroup loadingGroup = delayedSource.getLoadingGroup();
            if (loadingGroup != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 1; ");
                loadingGroup.deleteAdLoader(delayedSource, false);
            }
            selectWinner(delayedSource);
        } else if (shouldSelectBidding) {
            // biddingEnabled is set only when the chosen bidding loader is both a reward type and
            // renderable; the step after selection depends on this flag.
            if (highestEcpmLoader.isRewardType() && highestEcpmLoader.isRenderable()) biddingEnabled = true;
            selectWinner(highestEcpmLoader);
        } else if (hasAllAdResults() || allSourcesPriced) {
            if (highestEcpmLoader != null) {
                YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组加载成功", remote);
                if (allSourcesFilled && biddingFinished) {
                    YgLog.infoWithRemote(groupTag, logPrefix + "对比广告组加载失败", remote);
                    if (highestEcpmLoader.isRewardType() && highestEcpmLoader.isRenderable()) biddingEnabled = true;
                    selectWinner(highestEcpmLoader);
                } else {
                    YgLog.infoWithRemote(groupTag, logPrefix + "开始对比ECPM -> 竞价组广告源ECPM：" + highestEcpmLoader.resolveEcpm() + ",瀑布流广告源ECPM：" + delayedSource.resolveEcpm(), remote);
                    // On a tie, bidding wins, because the comparison is greater-or-equal.
                    if (highestEcpmLoader.resolveEcpm() >= delayedSource.resolveEcpm()) {
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值大于或等于瀑布流广告源", remote);
                        if (highestEcpmLoader.isRewardType() && highestEcpmLoader.isRenderable()) biddingEnabled = true;
                        selectWinner(highestEcpmLoader);
                    } else {
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值小于瀑布流广告源", remote);
                        bidGroup = true;
                        AbstractAdLoader2 loser = delayedSource;
                        if (loser != null) {
                            LoadingGroup loadingGroup = loser.getLoadingGroup();
                            if (loadingGroup != null) {
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 2; ");
                                loadingGroup.deleteAdLoader(delayedSource, false);
                            }
                        }
                        selectWinner(delayedSource);
                    }
                }
            } else if (tryFallbackLoad()) {
                return;
            }
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", remote);
            return;
        }
        // After a bidding winner, bidGroup is recalculated, and the current loader is kept as
        // biddingGroupLoader only if it is a BaseBiddingGroup that is also a reward type and
        // renderable.
        if (biddingEnabled) {
            bidGroup = findHighestEcpmLoader() != null;
            AbstractAdLoader2 loader = getCurrentLoader();
            if (loader instanceof BaseBiddingGroup && loader.isRewardType() && loader.isRenderable()) {
                this.biddingGroupLoader = loader;
            }
        }

        // Runs after every path that selects a winner, and also after a fallback attempt that
        // returns false.
        checkCache();
    }

}
