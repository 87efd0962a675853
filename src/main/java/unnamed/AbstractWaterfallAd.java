/*
 * Coordinates one layer of ad loaders, held as a chain from firstAdLoader through next, and
 * decides when this layer's best-priced loader beats the result of the waterfall side. Load, fail
 * and onLoaded callbacks feed one of two paths chosen by fillEnabled: checkStatusB with
 * compareBiddingAndWaterfall, or handleBiddingResult with compareGroupEcpm. Both comparisons are
 * queued on AsyncExecutor. Observable events in update bring in the waterfall side: its finished
 * AdManager through setSource, the previous layer's lowest ECPM through onLayerLoaded, and
 * requests to compare or report. The methods share adResults, adShown and the timers on
 * mainHandler and timeoutHandler. A chosen loader is moved to the chain head with
 * insertFirstAdLoader and reported to the mediator and the shared pool.
 */
package unnamed;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    /**
     * Set once a result has gone to the mediator or the shared pool, and also while an S2S winner
     * is being filled. Both comparison methods return early while it is true, and
     * onS2sNoAdForceCompare clears it so a new comparison can run.
     */
    public boolean adShown;
    /**
     * Loader kept outside the chain. In compareGroupEcpm it is a losing bidding loader that still
     * met the pool threshold and is being force-filled; compareBiddingAndWaterfall reads it as the
     * waterfall side's price. handleBiddingResult clears it once its fill is released.
     */
    public AbstractAdLoader2 delayedSource;
    /**
     * Becomes true when an S2S fill deadline passes (handleTimeout, onLoadTimeout). From then on
     * compareBiddingAndWaterfall stops waiting for every price, and handleBiddingResult parks a
     * late fill instead of delivering it.
     */
    public boolean allSourcesPriced;
    /**
     * Guards notifyAdLoaders so its loss notices and head reordering happen at most once; it is
     * set only after a next-layer loader was actually found.
     */
    public boolean notified = false;
    /**
     * Main-thread handler for layer-wide timers: the bidder's timeout task from loadAd and the S2S
     * fill deadlines. Several paths call removeCallbacksAndMessages(null) on it, which cancels all
     * of them at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // what == 1：S2S 竞胜的广告位加载超时
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                AbstractAdLoader2 loader = (AbstractAdLoader2) msg.obj;
                getAdResults(AbstractWaterfallAd.this).put(loader, true);
                YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜" + loader.getConfig().getSourceName() + "广告位 " +
                        loader.getSlotName() + "，获取广告源加载失败，失败原因：超时", remoteLog);
            }
        }
    };
    /**
     * Set by setSource: true when the waterfall side handed over no AdManager or its slot node has
     * no loader, false when it has one.
     */
    public boolean biddingFinished;
    /**
     * AdManager of the waterfall side, taken from a COMPARE_BIDDING_GROUP_ECPM_TYPE event;
     * triggerUnitReport and reportUnitAfterCompare check its allLoaded state.
     */
    public AdManager biddingContext;
    /**
     * Set when the chosen loader is reward type and renderable. While it is true, tryFallbackLoad
     * restarts the bidder instead of using the waterfall, and compareGroupEcpm skips
     * findBestLoader; propagateLoad clears it.
     */
    public boolean biddingEnabled;
    /**
     * Marks that this layer produced a usable loader. compareGroupEcpm sets it when the waterfall
     * wins, and when it is unset a missing S2S candidate is logged as a warning.
     */
    public boolean layerLoaded;
    /**
     * Next layer. destroy tears it down together with this one, and compareGroupEcpm reads its
     * slot node for the early comparison.
     */
    public LoadingGroup loaderGroup;
    /**
     * S2S winner whose fill compareGroupEcpm started. handleBiddingResult matches incoming results
     * against it by reference, handleTimeout drops it, and finishWaterfall clears it through
     * setAdResult(null).
     */
    public AbstractAdLoader2 fillingSource;
    /**
     * Becomes true only in setSource, when the waterfall side reports in; until then both
     * comparisons treat the waterfall as still loading.
     */
    public boolean allSourcesFilled;
    /**
     * Set once a failed S2S fill has forced a new comparison; triggerUnitReport holds back the
     * report while biddingEnabled is true and this is still false.
     */
    public boolean compareFinished;
    /**
     * Recorded by compareBiddingAndWaterfall when biddingEnabled holds and the top loader is a
     * reward, renderable BaseBiddingGroup.
     */
    public AbstractAdLoader2 biddingGroupLoader;
    /**
     * Fill state per loader: false once checkStatusB starts a fill, true once a fill result or its
     * timeout came back. resetLoaders and markAllFailed clear it.
     */
    public final Map<AbstractAdLoader2, Boolean> adResults = new HashMap<>();
    /**
     * Drives loading for the whole layer. loadAd, checkStatusB and startLoad call it without a
     * null check, so setLoadListener must run first.
     */
    public AdLoadTimer bidder;
    /**
     * Lowest ECPM of the previous waterfall layer, stored by onLayerLoaded. The starting value of
     * -1 means no layer has reported, which blocks the early bidding win in
     * compareBiddingAndWaterfall, since that win needs a value of 0 or more.
     */
    public double lowestEcpm = -1;
    /**
     * Chosen by setLoadListener. When true, results go through checkStatusB and
     * compareBiddingAndWaterfall; when false, through handleBiddingResult and compareGroupEcpm.
     */
    public boolean fillEnabled;
    /**
     * getNextLayerLoader can return a loader only while this is true; tryFallbackLoad sets it and
     * notifyAdLoaders clears it after reordering.
     */
    public boolean waterfallMode;
    /**
     * Released S2S fills that arrived after their deadline. They are held here rather than cached,
     * and resetLoaders(false) empties the list.
     */
    public final List<AbstractAdLoader2> pendingSources = new ArrayList<>();
    public boolean resultsLoaded = false;

    public AbstractWaterfallAd(ParameterAdLoaderStratifyGroup adConfig) {
        super(adConfig);
    }

    /**
     * Runs on the UI thread from finishWaterfall when neither live loading nor the shared pool
     * produced an ad; a null mediator only skips the callback.
     */
    private void notifyAllFailed() {
        if (sharedPool != null) {
            sharedPool.appendDebugLog("瀑布流所有广告组加载失败");
        }
        YgLog.infoWithRemote(groupTag, logPrefix + "回调无填充，触发监听", remoteLog);
        if (mediator != null) {
            mediator.onAdFailed("瀑布流所有广告组加载失败");
        }
    }

    /**
     * Writes the winner's details to sharedPool before notifying loaders and the mediator; when
     * there is no winner, the slot name is logged as empty.
     */
    private void logAndNotifyFilled() {
        AbstractAdLoader2 winner = findHighestEcpmLoader();
        if (sharedPool != null && winner != null) {
            sharedPool.appendDebugLog("广告源：" + winner.getConfig().getSourceName());
            sharedPool.appendDebugLog("策略中的优先级：" + winner.getMaxRetriesValue());
            sharedPool.appendDebugLog("优先级中的权重：" + winner.getAdCount());
            sharedPool.appendDebugLog("是否从缓存获取："+ sharedPool.loadedFromCache);
            sharedPool.appendDebugLog("广告源ID：" + winner.getSlotName());
        }
        String slotName = winner != null ? winner.getSlotName() : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + slotName + "]，触发监听", remoteLog);
        // notifyAdLoaders runs before mediator.onAdLoaded, so any reordering of the chain head is
        // done before the listener is told.
        notifyAdLoaders();
        if (mediator != null) {
            mediator.onAdLoaded();
        }
    }

    // 对比竞价组与瀑布流的结果，选出胜者
    private void compareBiddingAndWaterfall() {
        // When a result was already delivered, only the pool is refreshed for requestKey and no
        // new winner is chosen.
        if (adShown) {
            {
                YgLog.info(groupTag, logPrefix + "之前已回调出去过了，这里直接返回并刷新临时池");
                if (sharedPool != null) {
                    sharedPool.requestAd(requestKey);
                }
            }

            return;
        }
        // Proceeds only once every bidding source has a price, either flagged by allSourcesPriced
        // or confirmed by hasAllAdResults(); otherwise it returns and waits for a later call.
        if (!allSourcesPriced && !hasAllAdResults()) {
            YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", remoteLog);
            return;
        }
        YgLog.info(groupTag, logPrefix + "开始获取当前分层最高的ecpm代码位");
        // These are two different picks. findBestLoader takes the highest ECPM among loaders ready
        // to show. findHighestEcpmLoader takes it only among those that also timed out and were
        // released, and that second pick is what bidding offers below.
        AbstractAdLoader2 winningLoader = findBestLoader();
        AbstractAdLoader2 highestEcpmLoader = findHighestEcpmLoader();
        if (highestEcpmLoader == null) {
            YgLog.info(groupTag, logPrefix + "当前分层ecpm最高代码位为 null");
        } else {
            YgLog.info(groupTag, logPrefix + "当前分层ecpm最高的代码位 " + highestEcpmLoader.getSlotName() + "，ecpm " + highestEcpmLoader.resolveEcpm());
        }
        boolean shouldSelectBidding = false;
        boolean shouldSelectWaterfall = false;
        // While the waterfall is unfinished, bidding can win early only against a previous layer
        // that has reported. Example: lowestEcpm 30 with a top ECPM of 35 selects bidding; a top
        // of 25, or lowestEcpm still -1, returns and waits.
        if (!allSourcesFilled) {
            YgLog.debug(groupTag, logPrefix + "瀑布流还没有结果，开始检查Bidding组是否可以提前竟胜");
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
            // Once the waterfall has reported, it wins early only if a bidding pick exists,
            // biddingFinished is false, delayedSource is set and its price is strictly higher.
            // Example: 50 against 40 selects the waterfall; 40 against 40 does not.
            shouldSelectWaterfall =
                    winningLoader != null && !biddingFinished && delayedSource != null &&
                    delayedSource.getEcpm() > winningLoader.resolveEcpm();

            if (shouldSelectWaterfall) {
                YgLog.infoWithRemote(groupTag, logPrefix + "瀑布流价格[" + delayedSource.getEcpm() + "]大于Bidding整组的价格[" + winningLoader.resolveEcpm() + "]，直接提前竟胜", remoteLog);
            } else if (winningLoader == null) {
                YgLog.debug(groupTag, logPrefix + " Bidding组还没有拿完价格，瀑布流不能提前竟胜，需要继续等待Bidding组出结果");
            }
        }
        if (shouldSelectWaterfall) {
            // 瀑布流价格高于Bidding整组，瀑布流直接提前竞胜
            YgLog.infoWithRemote(groupTag, logPrefix + "瀑布流价格[" + delayedSource.getEcpm() + "]大于Bidding整组的价格[" + winningLoader.resolveEcpm() + "]，直接提前竟胜", remoteLog);
            bidGroup = true;
            // The waterfall loader is removed from the group that holds it and then inserted at
            // the head of this chain.
            LoadingGroup loadingGroup = delayedSource.getConfigHolder();
            if (loadingGroup != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 1; ");
                loadingGroup.deleteAdLoader(delayedSource, false);
            }
            insertFirstAdLoader(delayedSource);
        } else if (shouldSelectBidding) {
            // Only a reward, renderable winner turns on biddingEnabled, which later records
            // biddingGroupLoader and changes how tryFallbackLoad and triggerUnitReport behave.
            if (highestEcpmLoader.isRewardType() && highestEcpmLoader.isRenderable()) biddingEnabled = true;
            insertFirstAdLoader(highestEcpmLoader);
        } else if (hasAllAdResults() || allSourcesPriced) {
            if (highestEcpmLoader != null) {
                YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组加载成功", remoteLog);
                // When both flags are true, the bidding pick is taken without comparing it with
                // delayedSource.
                if (allSourcesFilled && biddingFinished) {
                    YgLog.infoWithRemote(groupTag, logPrefix + "对比广告组加载失败", remoteLog);
                    if (highestEcpmLoader.isRewardType() && highestEcpmLoader.isRenderable()) biddingEnabled = true;
                    insertFirstAdLoader(highestEcpmLoader);
                } else {
                    YgLog.infoWithRemote(groupTag, logPrefix + "开始对比ECPM -> 竞价组广告源ECPM：" + highestEcpmLoader.resolveEcpm() + ",瀑布流广告源ECPM：" + delayedSource.resolveEcpm(), remoteLog);
                    // Ties favour bidding. Example: 30 against 30 keeps the bidding loader, while
                    // 29 against 30 moves delayedSource to the head.
                    if (highestEcpmLoader.resolveEcpm() >= delayedSource.resolveEcpm()) {
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值大于或等于瀑布流广告源", remoteLog);
                        if (highestEcpmLoader.isRewardType() && highestEcpmLoader.isRenderable()) biddingEnabled = true;
                        insertFirstAdLoader(highestEcpmLoader);
                    } else {
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值小于瀑布流广告源", remoteLog);
                        bidGroup = true;
                        AbstractAdLoader2 loser = delayedSource;
                        if (loser != null) {
                            LoadingGroup loadingGroup = loser.getConfigHolder();
                            if (loadingGroup != null) {
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 2; ");
                                loadingGroup.deleteAdLoader(delayedSource, false);
                            }
                        }
                        insertFirstAdLoader(delayedSource);
                    }
                }
            } else if (tryFallbackLoad()) {
                return;
            }
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", remoteLog);
            return;
        }
        // bidGroup is recomputed from whether any timed-out, released loader exists, and
        // biddingGroupLoader is recorded only for a reward, renderable BaseBiddingGroup.
        if (biddingEnabled) {
            bidGroup = findHighestEcpmLoader() != null;
            AbstractAdLoader2 loader = findHighestEcpmLoader();
            if (loader instanceof BaseBiddingGroup && loader.isRewardType() && loader.isRenderable()) {
                this.biddingGroupLoader = loader;
            }
        }

        // Every path that picked a loader ends here, and checkCache delivers the highest-priced
        // ready loader.
        checkCache();
    }


    // ---- from AbstractWaterfallAd.2.java ----





    public AbstractAdLoader2 currentLoader;


    /**
     * Marks that this layer's outcome is settled: set when a winner is bound or moved to the head.
     * getLoader returns nothing until it is set, onLoaded zeroes late bid prices while it is set,
     * and onLayerLoaded then stops weighing bidding.
     */
    public boolean bidGroup;


    /**
     * Set when an S2S reward bidding loader wins in compareGroupEcpm; after the losers are
     * notified, that method then tries to start the real fill instead of delivering at once.
     */
    public boolean s2sFillPending;

    /**
     * ECPM比较
     */
    private void compareGroupEcpm() {
        // After delivery, a late call hands currentLoader to its group's shared result only when
        // currentLoader is not the current top loader; no comparison runs.
        if (adShown) {
            if (currentLoader != null) {
                AbstractAdLoader2 loader = findHighestEcpmLoader();
                if (loader != null && loader == currentLoader) {
                    // 最高ecpm代码位就是当前代码位，无需处理
                    return;
                }
                if (currentLoader.getConfigHolder() != null) {
                    currentLoader.getConfigHolder().putSharedResult(requestKey, currentLoader);
                    if (currentLoader.getResultListener() != null) {
                        currentLoader.getResultListener().reportTag(requestKey);
                    }
                }
            }
            return;
        }
        // Proceeds once bidding is settled, a fill deadline has passed, or every loader has
        // finished; otherwise it waits for a later call.
        if (!(bidGroup || allSourcesPriced || isAllLoadFinished())) {
            YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组所有源还未全部加载", remoteLog);
            return;
        }
        YgLog.info(groupTag, logPrefix + "开始获取当前分层最高的ecpm代码位");
        // With biddingEnabled the bidding side is ignored here, so highestLoader is null and the
        // call falls through to tryFallbackLoad, which restarts the bidder.
        AbstractAdLoader2 highestLoader = this.biddingEnabled ? null : findBestLoader();
        if (highestLoader == null) {
            YgLog.info(groupTag, logPrefix + "当前分层ecpm最高代码位为 null");
        } else {
            YgLog.info(groupTag, logPrefix + "当前分层ecpm最高的代码位 " + highestLoader.getSlotName() + "，ecpm " + highestLoader.resolveEcpm());
        }
        int compareResult = 0;
        AbstractAdLoader2 waterfallBest = null;
        // Early win against an unfinished waterfall, compared on floor ECPMs from the waterfall's
        // slot node: its loader ffls and its nextLoader ffs. compareResult 1 means bidding wins
        // now, and waterfallBest holds the loader it beat, if any.
        if (!allSourcesFilled) {
            YgLog.infoWithRemote(groupTag, logPrefix + "瀑布流还未有所有代码位填充完回调", remoteLog);
            LoadingGroup adConfig = this.loaderGroup;
            if (highestLoader != null && adConfig != null) {
                SlotNode pair = adConfig.getSlotNode();
                AbstractAdLoader2 ffls = pair.loader, ffs = pair.nextLoader;
                double adEcpm = highestLoader.getFloorEcpm();
                if (ffls != null) {
                    double ecpm = ffls.getFloorEcpm();
                    YgLog.info(groupTag, logPrefix + "当前瀑布流已完成加载最高源 " + ffls.getSlotName() + "，ecpm " + ecpm);
                    // Example with a bidding floor of 40: against an ffls floor of 35 it wins over
                    // ffls. With ffls at 50 and not released, a missing ffs also gives a win, and
                    // an ffs at 30 gives a win over ffs. With ffls at 50 and released, nothing is
                    // decided.
                    if (adEcpm >= ecpm) {
                        YgLog.info(groupTag, logPrefix + " 竞价组广告源ECPM价值 大于或等于 瀑布流已完成加载最高源ecpm");
                        compareResult = 1;
                        waterfallBest = ffls;
                    } else if (!ffls.isReleased) {
                        if (ffs == null) {
                            compareResult = 1;
                            YgLog.info(groupTag, logPrefix + " 瀑布流已完成加载最高源ecpm无下个源ecpm");
                        } else {
                            double temp = ffs.getFloorEcpm();
                            YgLog.info(groupTag, logPrefix + "瀑布流已完成加载最高源ecpm下个源ecpm " + ffs.getSlotName() + "，ecpm " + temp);
                            if (adEcpm >= temp) {
                                YgLog.info(groupTag, logPrefix + "竞价组广告源ECPM价值 大于或等于 瀑布流已加载最高源ecpm下个源ecpm");
                                compareResult = 1;
                                waterfallBest = ffs;
                            }
                        }
                    }
                } else if (ffs != null) {
                    double ecpm = ffs.getFloorEcpm();
                    YgLog.info(groupTag, logPrefix + "瀑布流首个源ecpm " + ffs.getSlotName() + "，ecpm " + ecpm);
                    if (adEcpm >= ecpm) {
                        YgLog.info(groupTag, logPrefix + "竞价组广告源ECPM价值 大于或等于 瀑布流首个源ecpm");
                        compareResult = 1;
                        waterfallBest = ffs;
                    }
                }
            }
            // No early win: return and wait for a later call, for example after setSource.
            if (compareResult == 0) {
                return;
            }
        }
        if (highestLoader != null) {
            YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组加载成功", remoteLog);
            // Outside bid mode the comparison always proceeds. In bid mode it proceeds only when
            // the pool has no threshold or the price reaches it. Example: with a threshold of 20,
            // a price of 15 is dropped as a loss and a price of 20 proceeds.
            boolean waterfallResultReady = !sharedPool.isBidMode();
            boolean highPricePool = sharedPool.isBidMode();
            Double threshold = sharedPool.getBidLimitEcpm();
            if (highPricePool) {
                if (threshold != null && highestLoader.resolveEcpm() < threshold) {
                    YgLog.warn(groupTag, logPrefix + "竞价广告组-高价池bidding " + highestLoader.logTag + " ecpm 比阈值 " + sharedPool.getBidLimitEcpm() + " 低，当作失败并丢弃");
                    // The dropped loader is treated as the loser: every eligible loader hears that
                    // it lost, and currentLoader is put back at the head.
                    propagateLoad(highestLoader, highestLoader, false);
                    // If the fallback does not end the call, delivery continues below with
                    // waterfallResultReady still false.
                    if (tryFallbackLoad()) {
                        return;
                    }
                } else {
                    YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组-高价池bidding ECPM价值大于阈值：" + sharedPool.getBidLimitEcpm(), remoteLog);
                    waterfallResultReady = true;
                }
            }
            if (waterfallResultReady) {
                // Plain comparison against currentLoader, used when there was no early win and the
                // two sides are not both finished. It relies on setSource having set
                // currentLoader.
                if (compareResult == 0 && (!allSourcesFilled || !biddingFinished)) {
                    YgLog.infoWithRemote(groupTag, logPrefix + "开始对比ECPM -> 竞价组广告源ECPM：" + highestLoader.resolveEcpm() + ",瀑布流广告源ECPM：" + currentLoader.resolveEcpm(), remoteLog);
                    if (highestLoader.resolveEcpm() >= currentLoader.resolveEcpm()) {
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值大于或等于瀑布流广告源", remoteLog);
                        // The price passed to reportWinResult is the higher of currentLoader and
                        // the best other ready loader in this chain. Example: bidding 50,
                        // currentLoader 30 and another loader at 40 reports 40; with nothing above
                        // 30 it reports currentLoader.
                        AbstractAdLoader2 mBestLoader = findHighestPriceLoader(highestLoader);
                        AbstractAdLoader2 baseStepCore = currentLoader;
                        if (mBestLoader != null && mBestLoader.resolveEcpm() > currentLoader.resolveEcpm()) {
                            baseStepCore = mBestLoader;
                        }
                        highestLoader.reportWinResult(baseStepCore);
                        // A winning S2S reward loader has only a price so far; s2sFillPending
                        // makes the code below start its fill before anything is delivered.
                        if (highestLoader.isRewardType() && highestLoader.isBidding())
                            s2sFillPending = true;
                        markResultReady(highestLoader);
                    } else {
                        // The waterfall wins. layerLoaded is set, so a missing S2S candidate later
                        // is not logged as a warning.
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值小于瀑布流广告源", remoteLog);
                        this.layerLoaded = true;
                        // In bid mode, a losing bidding loader whose floor still reaches the
                        // threshold is taken out of this chain and told it lost with no winner; it
                        // is then handled by type below.
                        if (sharedPool.isBidMode() && sharedPool.getBidLimitEcpm() != null
                                && highestLoader.getFloorEcpm() >= sharedPool.getBidLimitEcpm()) {
                            YgLog.infoWithRemote(groupTag, logPrefix + "竞价组广告源ECPM价值大于阈值：" + sharedPool.getBidLimitEcpm(), remoteLog);
                            logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 2; ");
                            deleteAdLoader(highestLoader, false);

                            highestLoader.reportWinResult(null);
                            // An unreleased bidding loader is force-filled. adShown blocks other
                            // comparisons, delayedSource lets handleBiddingResult recognise the
                            // fill, and onLoadTimeout forces a new comparison after the timeout.
                            if (highestLoader.isBidding()) {
                                if (!highestLoader.isReleased) {
                                    adShown = true;
                                    this.delayedSource = highestLoader;
                                    final AbstractAdLoader2 candidate = highestLoader;
                                    this.mainHandler.postDelayed(() -> onLoadTimeout(candidate), timeout);
                                    ((BaseBiddingGroup) highestLoader).startFilling();
                                }
                            } else if (highestLoader.isReleased) {
                                YgLog.infoWithRemote(groupTag, logPrefix + "C2S竞胜广告位，直接添加到缓存池", remoteLog);
                                putSharedResult(requestKey, highestLoader);
                                handleCacheResult(highestLoader);
                            }
                        }
                        // currentLoader leaves its own group before it is marked as this layer's
                        // result.
                        if (currentLoader != null) {
                            LoadingGroup adConfig = currentLoader.getConfigHolder();
                            if (adConfig != null) {
                                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 3; ");
                                adConfig.deleteAdLoader(currentLoader, false);
                            }
                        }
                        markResultReady(currentLoader);
                    }
                } else {
                    // Reached on an early win or when both sides are finished. The reported price
                    // comes from the best other ready loader here, or from waterfallBest if that
                    // loader timed out, was released and is strictly higher.
                    if (compareResult != 0) {
                        YgLog.infoWithRemote(groupTag, logPrefix + "竞价广告组比价成功", remoteLog);
                    }
                    if (allSourcesFilled && biddingFinished) {
                        YgLog.infoWithRemote(groupTag, logPrefix + "对比广告组加载失败", remoteLog);
                    }
                    AbstractAdLoader2 baseStepCore = findHighestPriceLoader(highestLoader);
                    if (waterfallBest != null && waterfallBest.hasTimeout && waterfallBest.isReleased) {
                        if (baseStepCore == null || waterfallBest.resolveEcpm() > baseStepCore.resolveEcpm()) {
                            baseStepCore = waterfallBest;
                        }
                    }
                    highestLoader.reportWinResult(baseStepCore);
                    if (highestLoader.isRewardType() && highestLoader.isBidding())
                        s2sFillPending = true;
                    markResultReady(highestLoader);
                }
            }
        } else if (tryFallbackLoad()) {
            return;
        }
        // Losers are notified before any S2S fill starts or any result is delivered.
        notifyAdLoaders();
        // If the top loader is an unreleased S2S reward BaseBiddingGroup, its fill starts with
        // handleTimeout as the deadline and this call returns. The outcome comes back through
        // handleBiddingResult as fillingSource.
        if (s2sFillPending) {
            YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜广告位，开始检查拉填充", remoteLog);
            AbstractAdLoader2 curSource = findHighestEcpmLoader();
            if (curSource == null) {
                if (!layerLoaded) {
                    YgLog.warn(groupTag, logPrefix + "S2S竞胜广告位，超时不去请求填充");
                }
            } else {
                curSource.markAsBestPosition();
            }
            if (curSource instanceof BaseBiddingGroup && curSource.isRewardType() && curSource.isBidding()) {
                if (!curSource.isReleased) {
                    YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜广告位，开始真正拉填充", remoteLog);
                    fillingSource = curSource;
                    adShown = true;
                    mainHandler.postDelayed(this::handleTimeout, timeout);
                    ((BaseBiddingGroup) fillingSource).startFilling();
                    fillingSource.adController.setStartTime(SystemClock.uptimeMillis());
                    return;
                }
            }
        }
        // Delivery: a reward or native pick goes to onAdResultsCompared together with
        // currentLoader, and the pick is marked as the best position.
        AbstractAdLoader2 aLoader = findHighestEcpmLoader();
        if (aLoader != null) {
            if (aLoader.isRewardType() || aLoader.isNativeType()) {
                onAdResultsCompared(aLoader, currentLoader);
            }
            aLoader.markAsBestPosition();
        }
        triggerUnitReport();
        String logInfo = aLoader != null ? "广告[" + aLoader.getAdPosition() + ", " + aLoader.getSlotName() + ", " + aLoader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "实时请求竟胜" + logInfo, remoteLog);
        YgLog.infoWithRemote(groupTag, logPrefix + "开始检查缓存池是否有更高价的缓存", remoteLog);
        // checkFromShareAdPool may swap in a higher-priced cached ad, so the best loader is looked up again
        // for the fill log.
        checkFromShareAdPool(aLoader);
        AbstractAdLoader2 bLoader = findHighestEcpmLoader();
        logInfo = bLoader != null ? "广告[" + bLoader.getAdPosition() + ", " + bLoader.getSlotName() + ", " + bLoader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充, " + logInfo, remoteLog);

        // The mediator is notified on AsyncExecutor; setting adShown and refreshing the pool do
        // not wait for it.
        AbstractWaterfallAd self = this;
        AsyncExecutor.execute(() -> self.logAndNotifyCallback());
        this.adShown = true;
        AdPositionLoader callback = sharedPool;
        if (callback != null) callback.requestAd(requestKey);
    }

    // ---- from AbstractWaterfallAd.3.java ----

    private void handleTimeout() {
        // Deadline for a fill started by compareGroupEcpm. allSourcesPriced is set first so the
        // forced rerun does not wait for prices, then fillingSource is dropped.
        allSourcesPriced = true;
        YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", remoteLog);
        onS2sNoAdForceCompare(fillingSource);
    }

    /**
     * Run through AsyncExecutor.executeTask after a successful S2S fill in handleBiddingResult. It
     * writes the pick's debug details and notifies the mediator only when one is set.
     */
    private void logAdInfo() {
        if (sharedPool != null) {
            AbstractAdLoader2 source = findHighestEcpmLoader();
            if (source != null) {
                AdPositionLoader pool = sharedPool;
                pool.appendDebugLog("广告源：" + source.getConfig().getSourceName());
                pool.appendDebugLog("策略中的优先级：" + source.getMaxRetriesValue());
                pool.appendDebugLog("优先级中的权重：" + source.getAdCount());
                pool.appendDebugLog("是否从缓存获取：" + sharedPool.loadedFromCache);
                pool.appendDebugLog("广告源ID：" + source.getSlotName());
            }
        }
        if (mediator != null) {
            AbstractAdLoader2 source = findHighestEcpmLoader();
            String slot = source != null ? source.getSlotName() : "";
            YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + slot + "]，触发监听", remoteLog);
            mediator.onAdLoaded();
        }
    }

    /**
     * Posted to the UI thread by finishWaterfall for a loader taken from the shared pool.
     */
    private void notifyFillCallback(AbstractAdLoader2 param) {
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + param.getSlotName() + "]，触发监听", remoteLog);
        if (mediator != null) {
            mediator.onAdLoaded();
        }
    }

    /**
     * Deadline for the force-filled delayedSource. It works like handleTimeout but drops the given
     * node instead of fillingSource.
     */
    private void onLoadTimeout(AbstractAdLoader2 node) {
        allSourcesPriced = true;
        YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", remoteLog);
        onS2sNoAdForceCompare(node);
    }

    /**
     * Delivery callback queued by compareGroupEcpm and checkCache; it looks up the top loader
     * again when it actually runs.
     */
    private void logAndNotifyCallback() {
        AbstractAdLoader2 src = findHighestEcpmLoader();
        if (sharedPool != null && src != null) {
            sharedPool.appendDebugLog("广告源：" + src.getConfig().getSourceName());
            sharedPool.appendDebugLog("策略中的优先级：" + src.getMaxRetriesValue());
            sharedPool.appendDebugLog("优先级中的权重：" + src.getAdCount());
            sharedPool.appendDebugLog("是否从缓存获取：" + sharedPool.loadedFromCache);
            sharedPool.appendDebugLog("广告源ID：" + src.getSlotName());
        }
        String slot = src != null ? src.getSlotName() : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + slot + "]，触发监听", remoteLog);
        if (mediator != null) {
            mediator.onAdLoaded();
        }
    }

    /**
     * Only SettingsHolder payloads are handled. The key picks the action, and unknown keys are
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof SettingsHolder)) {
            return;
        }
        SettingsHolder event = (SettingsHolder) data;
        String event_name = event.key;
        // A unit report request first queues a comparison in the current mode and then checks
        // whether the unit can be reported.
        if ("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE".equals(event_name)) {
            YgLog.debug(groupTag, logPrefix + "收到瀑布流发过来的Unit上报事件");
            if (fillEnabled) {
                scheduleBidding();
            } else {
                scheduleWaterfall();
            }
            triggerUnitReport();
            return;
        }
        // The waterfall side has finished. Its AdManager's call log is merged before setSource
        // records it, and setSource may start a comparison.
        if ("COMPARE_BIDDING_GROUP_ECPM_TYPE".equals(event_name)) {
            logMergedCallStack(event.extra);
            setSource(event.extra);
            return;
        }
        // event.value is the lowest ECPM of the waterfall layer that just finished; onLayerLoaded
        // handles it on AsyncExecutor.
        if ("COMPARE_GROUP_LOAD_NEXT".equals(event_name)) {
            YgLog.debug(groupTag, logPrefix + "收到瀑布流开始加载下一层的事件，当前最低Ecpm为：" + event.value);
            AsyncExecutor.execute(() -> onLayerLoaded(event.value));
            return;
        }
        if ("COMPARE_GROUP_COMPARE_ECPM".equals(event_name)) {
            YgLog.debug(groupTag, logPrefix + "收到瀑布流发过来的比价请求");
            if (fillEnabled) {
                scheduleBidding();
            } else {
                scheduleWaterfall();
            }
        }
    }

    /**
     * Starts each loader in the chain in order, counting each start with the pool, then arms the
     * bidder's timeout task. When bidder.canLoad() is false nothing starts, though loaderList is
     * cleared either way.
     */
    @Override
    public void loadAd() {
        loaderList.clear();
        if (!this.bidder.canLoad()) {
            return;
        }
        AbstractAdLoader2 node = firstAdLoader;
        String mode = fillEnabled ? "[开启]" : "[未启用]";
        YgLog.info(groupTag, logPrefix + "所有竟价组广告，全部拉填充功能 " + mode);
        while (node != null) {
            String bidder = node.isNativeType() ? "多阶" : node.isS2s() ? "S2S" : node.isC2s() ? "C2S" : "未知";
            YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + node.getStateCode() + "]，" + node.getSlotName() + "，" + node.getConfig().getSourceName() + "，竟价类型：【" + bidder + "】 开始加载", remoteLog);
            node.load();
            sharedPool.incrementEntryCount(requestKey);
            node = node.next;
        }
        // The bidder's timeout task goes onto mainHandler, so any removeCallbacksAndMessages(null)
        // there, for example once all results are in, cancels it too.
        mainHandler.postDelayed(this.bidder.getTimeoutTask(), this.timeout);
        new AdPositionLoader.BidStatsHelper(sharedPool).start();
    }

    /**
     * Must be called before loadAd. fillEnabled follows from the loader's type and is true only
     * for BidLoader and EcpmFilterLoader.
     */
    public void setLoadListener(AdLoadTimer loader) {
        this.bidder = loader;
        this.fillEnabled = (bidder instanceof BidLoader) || (bidder instanceof EcpmFilterLoader);
    }

    /**
     * Both handlers are emptied so no pending timeout or fill deadline runs against a destroyed
     * layer, and the next layer is destroyed as well.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (loaderGroup != null) {
            loaderGroup.destroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles an S2S winner that produced no ad. The node leaves the chain, the delivery and
     * shared-pool flags reset, compareFinished records the outcome, and a fresh comparison is
     * queued in the current mode.
     */
    public final void onS2sNoAdForceCompare(AbstractAdLoader2 node) {
        if (node != null) {
            logBuffer.append("call deleteAdLoader in biddingAdLoaderS2SSuccessNoADForceCompare(); ");
            deleteAdLoader(node, false);
        }
        adShown = false;
        loadedFromSharePool = false;
        compareFinished = true;
        if (fillEnabled) {
            scheduleBidding();
        } else {
            scheduleWaterfall();
        }
    }

    /**
     * Reports the unit to the pool once nothing is pending. With fillEnabled the decision belongs
     * to reportUnitAfterCompare. Otherwise each check below returns early while something is
     * outstanding, and the last line reports as a fallback.
     */
    @Override
    public void triggerUnitReport() {
        if (fillEnabled) {
            reportUnitAfterCompare();
            return;
        }
        // With a waterfall context, wait until it has reported and either has everything loaded or
        // no unfinished loader. Without one, wait until either side is done.
        if (biddingContext != null) {
            if (!allSourcesFilled) {
                YgLog.debug(groupTag, logPrefix + "对比广告组还未有结果，先不上报Unit");
                return;
            }
            if (!biddingContext.allLoaded) {
                if (biddingContext.findUnfinishedLoader() != null) {
                    YgLog.debug(groupTag, logPrefix + "对比广告组还未全部加载完，先不上报Unit");
                    return;
                }
            }
        } else if (!allSourcesFilled && !bidGroup) {
            YgLog.debug(groupTag, logPrefix + "对比组为空且还没加载完，不上报Unit");
            return;
        }
        // With biddingEnabled, report at once after delivery, but hold back while an S2S fill is
        // still running, that is while compareFinished is false.
        if (biddingEnabled) {
            if (adShown && findHighestEcpmLoader() != null) {
                YgLog.debug(groupTag, logPrefix + "回调出去后，上报Unit");
                sharedPool.reportUnitLoad(requestKey);
                return;
            } else if (!compareFinished) {
                YgLog.debug(groupTag, logPrefix + "s2s竞价成功，还在获取填充中，不上报Unit");
                return;
            }
        }
        // Last gate: bidding is not settled and some loader is still pending.
        if (!bidGroup && !isAllLoadFinished()) {
            YgLog.debug(groupTag, logPrefix + "Bidding 还有价格正在获取中，不上报Unit");
            return;
        }
        YgLog.debug(groupTag, logPrefix + "保底逻辑，上报Unit");
        sharedPool.reportUnitLoad(requestKey);
    }


    // ---- from AbstractWaterfallAd.4.java ----
    public boolean isGetParentGroup;

    public boolean cacheFlag;


    public boolean bindFlag;







    /**
     * A loader is ready either when it is reward type, renderable, has flag two set and is not
     * destroyed, or when it timed out and was released. findBestLoader, findHighestEcpmLoader and
     * both result handlers depend on this test.
     */
    public boolean isReadyToShow(AbstractAdLoader2 src) {
        if (src.isRewardType() && src.isRenderable() && src.isFlagTwoSet() && !src.isDestroyed2) {
            return true;
        }
        return src.hasTimeout && src.isReleased;
    }


    /**
     * Without an AdManager, or when it has no buffer, nothing is appended.
     */
    public final void logMergedCallStack(AdManager actualLoader) {
        StringBuffer mergedLayerStack = actualLoader == null ? null : actualLoader.getLogBuffer();
        if (mergedLayerStack != null) {
            logBuffer.append("=====合并瀑布流调用栈=======");
            logBuffer.append(mergedLayerStack);
            logBuffer.append("=====合并瀑布流调用栈===完成====");
        }
    }

    /**
     * Nothing is offered before bidGroup is set. When the chain has a head, its selectFallbackAd
     * is used. Otherwise, and only if loadIfAbsent is true, a cached ad is bound through
     * bindLoader, which runs the normal result path, and the top loader is returned afterwards.
     */
    @Override
    public AbstractAdLoader2 getLoader(boolean loadIfAbsent) {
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
        AbstractAdLoader2 cachedLoader = selectCachedAd(null, false);
        if (cachedLoader == null) {
            return null;
        }
        YgLog.infoWithRemote(groupTag, logPrefix + "重新从缓存获取成功，" + cachedLoader.getSlotName(), remoteLog);
        bindLoader(cachedLoader);
        return findHighestEcpmLoader();
    }
    /**
     * 分层收到竞价结果后调用
     */
    public void handleBiddingResult(AbstractAdLoader2 nv) {
        // Checks run in a fixed order: the S2S fill in flight, then the force-filled
        // delayedSource, then results arriving after biddingFinished, then ordinary results. Once
        // every loader has finished, all results are ignored.
        if (isAllLoadFinished()) {
            return; // 已结束
        }
        AbstractAdLoader2 levelAdSource = fillingSource;

        // Only the result for the current layer slot (fillingSource) takes this branch; it is matched by
        // reference, not by equality.
        if (levelAdSource != null && nv == levelAdSource) {
            // The fill arrived after its deadline. A released reward, renderable result is parked
            // in pendingSources, anything else is dropped, and nothing is delivered.
            if (allSourcesPriced) {
                YgLog.infoWithRemote(groupTag, logPrefix + "分层S2S拉取填充超时，临时保存一下，不放缓存池", remoteLog);
                if (nv.isRewardType()&&nv.isRenderable()) {
                    if(nv.isReleased) {
                        pendingSources.add(nv);
                    }
                }
                return;
            }
            if (nv.isRewardType() &&nv.isRenderable()) {
                // A renderable fill cancels every mainHandler post, including the handleTimeout
                // deadline, before the outcome is judged.
                mainHandler.removeCallbacksAndMessages(null);

                // Released: the ad is cached, compared, checked against the pool for a higher
                // cached ad, and then delivered with adShown set.
                if(nv.isReleased) {
                  
                    putSharedResult(requestKey, nv);
                    onAdResultsCompared(nv, currentLoader);
                    AbstractAdLoader2 source = findHighestEcpmLoader();
                    String ecpm = source != null ? "广告[" + source.getAdPosition() + ", " + source.getSlotName() + ", " + source.resolveEcpm() + "]" : "";
                    YgLog.infoWithRemote(groupTag, logPrefix + "实时请求竟胜" + ecpm, remoteLog);
                    YgLog.infoWithRemote(groupTag, logPrefix + "开始检查缓存池是否有更高价的缓存", remoteLog);
                    checkFromShareAdPool(source);
                    AbstractAdLoader2 cpmSource = findHighestEcpmLoader();
                    String cpm = cpmSource != null ? "广告[" + cpmSource.getAdPosition() + ", " + cpmSource.getSlotName() + ", " + cpmSource.resolveEcpm() + "]" : "";
                    YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充 " +
                            cpm, remoteLog);
                    AsyncExecutor.executeTask(this::logAdInfo);
                    adShown = true;
                    if (sharedPool != null)
                        sharedPool.requestAd(requestKey);
                    return;
                }
                // Not released: the fill counts as failed. After onS2sNoAdForceCompare the call
                // continues into the checks below.
                YgLog.info(groupTag, logPrefix+"S2S竞胜广告位，获取广告源加载失败，positionId：" + fillingSource.getSlotName());
                YgLog.infoWithRemote(groupTag, logPrefix+"positionId：" + fillingSource.getSlotName(), remoteLog);

                onS2sNoAdForceCompare(fillingSource);
            }
        }

        // The force-filled loader from compareGroupEcpm: cached and cleared on success. Either way
        // the call ends here.
        if (delayedSource != null && nv == delayedSource) {
            if(nv.isReleased) {
                mainHandler.removeCallbacksAndMessages(null);
                putSharedResult(requestKey, nv);
                delayedSource = null;
                YgLog.infoWithRemote(groupTag, logPrefix+"高价池Bidding 竟价失败，但高于阈值，强制拉填充成功", remoteLog);
            }else {
                YgLog.infoWithRemote(groupTag, logPrefix+"高价池Bidding 竟价失败，但高于阈值，强制拉填充【失败】", remoteLog);
            }
            return;
        }

        // Once biddingFinished is set, late results are only logged. An S2S price that arrived
        // without timing out gets start and end stamps and is queued with
        // AdStatistics.scheduleSourceRequest.
        if (biddingFinished) {
            if (nv.isRewardType() && nv.isFlagTwoSet() && !nv.hasTimeout) {
                long now = SystemClock.uptimeMillis();
                nv.getCachedAdHolder().setStartTime(now);
                if (nv.isRenderable()) {
                    nv.getCachedAdHolder().setEndTime(now);
                }
                YgLog.infoWithRemote(groupTag, logPrefix+"S2S获取价格成功但超时，不处理", remoteLog);
                AdStatistics.scheduleSourceRequest(nv.getCachedAdHolder(), 500, "S2S获取价格超时");
            } else {
                YgLog.infoWithRemote(groupTag, logPrefix+"分层超时，不处理", remoteLog);
            }
            if (isGetParentGroup) {
                handleParentGroup();
            }
            return;
        }

        // A ready result is cached if it was released. Then the best ready loader is removed and
        // rebound; while fillEnabled is false, bindLoader routes it back into this method.
        if (isReadyToShow(nv)) {
            if(nv.isReleased) {
                putSharedResult(requestKey, nv);
            }
            // nv 已就绪，挑选出ecpm最高的代码位填充
            AbstractAdLoader2 winner = findBestLoader();
            if (winner != null) {
                YgLog.infoWithRemote(groupTag, logPrefix+"当前已加载完的 代码位 中挑选出ecpm最高的 代码位", remoteLog);
                logBuffer.append("call deleteAdLoader in checkStatus(); ");
                deleteAdLoader(winner, false);
                bindLoader(winner);
            }

            // 当前分层任务提前结束，不等待后续加载
            if ((findBestLoader() != null)) {
                mainHandler.removeCallbacksAndMessages(null);
                if (winner!=null) {
                    bidGroup = true;
                    YgLog.infoWithRemote(groupTag, logPrefix+ winner.getSlotName() + "，" + winner.getConfig().getSourceName(),
                            remoteLog);
                }
                scheduleWaterfall();
            } else {
                YgLog.infoWithRemote(groupTag, logPrefix+"分层当中所有价值ecpm广告还未加载成功", remoteLog);
            }
        } else if ((findBestLoader() != null) && hasNextLayer()) {
            // 分层内已经有填充，直接开启下一层级的加载
            mainHandler.removeCallbacksAndMessages(null);
            bidGroup = true;
            scheduleWaterfall();
        } else if (isAllLoadFinished()) {
            // 分层所有广告都已加载结束
            mainHandler.removeCallbacksAndMessages(null);
            YgLog.infoWithRemote(groupTag, logPrefix+"全部加载失败", remoteLog);
            markAllFailed(true);
            startLoad();
        }
    }


    // ---- from AbstractWaterfallAd.5.java ----

    public final void checkCache() {
        // Delivers the current top loader. Result comparison and best-position marking come first,
        // then the unit report, then checkFromShareAdPool, which may put a higher-priced cached ad
        // in front; that is why the top loader is looked up again for the logs.
        AbstractAdLoader2 loader = findHighestEcpmLoader();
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
        triggerUnitReport();
        checkFromShareAdPool(loader);
        loader = findHighestEcpmLoader();
        String message = loader != null ? "广告[" + loader.getAdPosition() + ", " + loader.getSlotName() + ", " + loader.resolveEcpm() + "]" : "";
        YgLog.infoWithRemote(
                groupTag,
                logPrefix + "回调有填充, " + message,
                remoteLog
        );
        // Mediator notification runs asynchronously and reads the top loader itself; adShown then
        // blocks further comparisons.
        AsyncExecutor.execute(() -> logAndNotifyCallback());
        adShown                                    = true;
        AdPositionLoader stateCallback = sharedPool;
        if(stateCallback!=null) {
            stateCallback.requestAd(requestKey);
        }

        loader = findHighestEcpmLoader();
        String slotName = loader != null ? loader.getSlotName() : "";
        YgLog.infoWithRemote(
                groupTag,
                logPrefix + "回调有填充[" +slotName + "]，触发监听",
                remoteLog
        );
    }
    /**
     * Highest-ECPM loader other than excludeLoader, taken among reward, renderable loaders and
     * timed-out, released ones. Null prices are skipped and ties keep the earlier loader. Example:
     * prices 30, 45, 45 give the first 45. Callers use it as the price reported to the bidding
     * winner.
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
            currentHead = currentHead.next;
        }
        return maxEcpmLoader;
    }
    /**
     * Returns false as soon as a loader within the first 25 has not timed out or was released. So
     * true means every loader checked timed out unreleased, and an empty chain also gives true.
     * Taking all 25 steps logs a stack trace when debug logging is on.
     */
    public final boolean detectLoop() {
        AbstractAdLoader2 nextLoader = firstAdLoader;
        int i;
        // Walks at most 25 loaders so a cyclic chain cannot spin forever
        for (i = 25; nextLoader != null && i > 0; i--, nextLoader = nextLoader.next) {
            if (!nextLoader.hasTimeout) {
                return false;
            }
            if (nextLoader.isReleased) {
                return false;
            }
        }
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
     * Each reward loader that is renderable, or that timed out and was released, is told it lost
     * to source. Then results and pendingSources are cleared, layerLoaded takes the given value,
     * biddingEnabled is turned off, and currentLoader moves from its own group to the head.
     */
    public final void propagateLoad(AbstractAdLoader2 head, AbstractAdLoader2 source, boolean layerLoaded) {
        while (head != null) {
            if(head.isRewardType()) {
                if (head.isRenderable()) {
                    head.onBidLost(source);
                } else {
                    if (head.hasTimeout && head.isReleased) {
                        head.onBidLost(source);
                    }
                }
            }
            head = head.next;
        }
        resetLoaders(false);
        this.layerLoaded = layerLoaded;
        biddingEnabled     = false;


        if (currentLoader != null) {
            LoadingGroup callback = currentLoader.getConfigHolder();
            if (callback != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM() 1; ");
                callback.deleteAdLoader(currentLoader, false);
            }
            insertFirstAdLoader(currentLoader);
        }
    }
    /**
     * Only auto-refresh loaders are affected. The loss is reported against the top loader when its
     * ECPM is at least this loader's, else against the loader itself. Example: top 40 and loader
     * 30 reports 40; top 20 reports the loader's own 30.
     */
    public final void selectHigherEcpm(AbstractAdLoader2 loader){
        if (loader.isAutoRefreshFlag()) {
            AbstractAdLoader2 adLoader = findHighestEcpmLoader();
            if (adLoader == null || !(adLoader.resolveEcpm() >= loader.resolveEcpm())) {
                adLoader =loader;
            }
            loader.onBidLost(adLoader);
        }
    }

    // ---- from AbstractWaterfallAd.6.java ----

    public void checkStatusB(AbstractAdLoader2 loader) {
        // Result handler for the fillEnabled path. An S2S loader usually passes twice: once with
        // its price, when its fill is started, and once with the fill outcome. A cancelled layer
        // ignores all results.
        if (cancelled) {
            return;
        }
        Boolean groupResult = this.adResults.get(loader);
        if (loader.isExpired) {
            // A timed-out loader is dropped when it was already filling, or when it is a reward/native loader of a bid group
            boolean isTimeout = false;
            if (loader.isBidding() && Boolean.TRUE.equals(groupResult)) {
                this.adResults.remove(loader);
                isTimeout = true;
            } else if (loader.isRewardType() || loader.isNativeType()) {
                if (this.bidGroup) {
                    isTimeout = true;
                }
            }
            // A dropped loader leaves the chain but still goes into the shared results, and the
            // pool is refreshed if a result was already delivered. Every branch here ends the
            // call.
            if (isTimeout) {
                YgLog.warn(this.groupTag, this.groupTag + "，单个广告加载超时：" + loader.getSlotName());
                this.logBuffer.append("call deleteAdLoader in checkStatusB() 1; ");
                deleteAdLoader(loader, false);
                putSharedResult(requestKey, loader);
                if (this.adShown) {
                    AdPositionLoader loader2 = this.sharedPool;
                    if (loader2 != null) {
                        loader2.requestAd(requestKey);
                        return;
                    }
                    return;
                }
                return;
            }
        }
        // Once bidGroup is set, further results are only logged and then handled as a timeout,
        // which drops fillingSource and forces a new comparison.
        if (this.bidGroup) {
            if (loader.isBidding() && loader.isFlagTwoSet() && !this.adResults.containsKey(loader)) {
                long now = SystemClock.uptimeMillis();
                loader.getCachedAdHolder().setUptime(now);
                if (loader.isBidding()) {
                    loader.getCachedAdHolder().setLoadStart(now);
                }
                YgLog.infoWithRemote(this.groupTag, this.logPrefix + "S2S获取价格成功但超时，不处理", this.remoteLog);
                AdStatistics.scheduleSourceRequest(loader.getCachedAdHolder(), 500, "S2S获取价格超时");
            } else {
                YgLog.infoWithRemote(this.groupTag, this.logPrefix + "分层超时，不处理", this.remoteLog);
            }
            handleTimeout();
            return;
        }
        // High-price pool gate: a reward loader below the threshold is marked timed out and
        // dropped rather than expired, so it is never filled. Example: with a threshold of 20, a
        // price of 12 is dropped and a price of 20 stays.
        if (this.sharedPool.isBidMode() && loader.isRewardType()) {
            Double bidLimitEcpm = this.sharedPool.getBidLimitEcpm();
            double ecpm = loader.resolveEcpm();
            if (bidLimitEcpm != null && ecpm < bidLimitEcpm.doubleValue()) {
                loader.hasTimeout = true;
                loader.isExpired = false;
                loader.isDropped = true;
                YgLog.warn(this.groupTag, "高价池[" + getPoolName() + "]Bidding代码位[" + loader.getSlotName() + "],ecpm：" + ecpm + ", 小于服务器阈值：" + bidLimitEcpm + ", 直接丢弃，不请求填充");
                if (loader.isFlagTwoSet()) {
                    loader.reportFailure(515, "bid竟胜但低于门槛值");
                }
            }
        }
        // Once all results are in, the layer timers and the bidder stop.
        if (hasAllAdResults()) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.bidder.stop();
        }
        // First visit of an S2S reward BaseBiddingGroup: its entry starts as false, its own
        // timeout message is armed, the fill starts and the call returns. Expired or dropped
        // loaders skip this step.
        if (!this.adResults.containsKey(loader) && (loader instanceof BaseBiddingGroup) && loader.isRewardType() && loader.isBidding() && !loader.isExpired && !loader.isDropped) {
            this.adResults.put(loader, false);
            scheduleLoaderMessage(loader);
            YgLog.debug(this.groupTag, this.logPrefix + " 竟价组广告：" + loader.getAdPosition() + ", 代码位：" + loader.getSlotName() + "开始拉填充");
            ((BaseBiddingGroup) loader).startFilling();
            loader.adController.start(SystemClock.uptimeMillis());
            return;
        }
        YgLog.debug(this.groupTag, this.logPrefix + " 竟价组广告：" + loader.getAdPosition() + ", 代码位：" + loader.getSlotName() + " 填充有结果(成功、失败或超时)");
        // Second visit, or a loader that needs no fill: its timer and its entry are removed before
        // the outcome is judged.
        this.timeoutHandler.removeMessages(1, loader);
        this.adResults.remove(loader);
        // An expired ready loader is taken out, cached and appended to the chain again.
        if (isReadyToShow(loader)) {
            if (loader.isExpired) {
                deleteAdLoader(loader, false);

                this.logBuffer.append("call deleteAdLoader in checkStatusB() 2; ");
                deleteAdLoader(loader, false);
                putSharedResult(requestKey, loader);

                this.logBuffer.append("call addAdLoader in checkStatusB() 1; ");
                addAdLoader(loader);
            }
            // The top loader is tied to this group. If nothing has been delivered yet, it also
            // leaves the chain and goes into the shared results.
            AbstractAdLoader2 bestLoader = findHighestEcpmLoader();
            if (bestLoader != null) {
                bestLoader.setWinnerLoader(this);
                YgLog.infoWithRemote(this.groupTag, this.logPrefix + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位 " + bestLoader.getSlotName() + ", ecpm : " + bestLoader.resolveEcpm(), this.remoteLog);
                if (!this.adShown) {
                    this.logBuffer.append("call deleteAdLoader in checkStatusB() 3; ");
                    deleteAdLoader(bestLoader, false);
                    putSharedResult(requestKey, bestLoader);
                }
            }
            // A comparison is queued only when every loader has a result.
            if (hasAllAdResults()) {
                this.mainHandler.removeCallbacksAndMessages(null);
                if (bestLoader != null) {
                    this.layerLoaded = true;
                    YgLog.infoWithRemote(this.groupTag, this.logPrefix + bestLoader.getSlotName() + "，" + bestLoader.getConfig().getSourceName() + " 竟价组内部胜利，开始比价，parentGroup = " + bestLoader.getConfigHolder(), this.remoteLog);
                }
                scheduleBidding();
            } else {
                YgLog.infoWithRemote(this.groupTag, this.logPrefix + "分层当中所有价值ecpm广告还未加载成功", this.remoteLog);
            }
        } else if (hasAllAdResults() && findHighestEcpmLoader() != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.layerLoaded = true;
            scheduleBidding();
        } else if (detectLoop()) {
            this.mainHandler.removeCallbacksAndMessages(null);
            YgLog.infoWithRemote(this.groupTag, this.logPrefix + "全部加载失败", this.remoteLog);
            this.bidder.cancel();
        }
    }

    public final void setSource(AdManager adManager) {
        // Called when the waterfall side reports. allSourcesFilled is always set here,
        // currentLoader becomes the loader on the waterfall's slot node, and a comparison runs
        // only if every bidding price is in or bidding is already settled.
        this.biddingContext = adManager;
        this.allSourcesFilled = true;
        if (adManager == null) {
            this.biddingFinished = true;
        } else {
            this.currentLoader = adManager.getSlotNode().loader;
            this.biddingFinished = this.currentLoader == null;
        }
        if (hasAllAdResults() || this.bidGroup) {
            if (this.fillEnabled) {
                scheduleBidding();
            } else {
                scheduleWaterfall();
            }
        } else {
            YgLog.infoWithRemote(this.groupTag, this.logPrefix + "竞价广告组所有源还未全部拿到价格", this.remoteLog);
        }
    }

    /**
     * Once bidGroup is set, a late loader's bid price is zeroed before routing and flag 2 is
     * cleared afterwards. The loader is marked finished and its statistics fixed in every case.
     */
    public void onLoaded(AbstractAdLoader2 loader) {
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
        if (this.bidGroup) {
            loader.clearFlags(2);
        }
    }

    /**
     * Final step when no layer delivered. The unit report comes first, fillingSource is cleared,
     * and checkFromShareAdPool may put a cached or fallback ad at the head. Both outcomes notify
     * on the UI thread, then set adShown and refresh the pool.
     */
    public void finishWaterfall() {
        triggerUnitReport();
        setAdResult(null);
        AbstractAdLoader2 fillLoader = (checkFromShareAdPool(null) ? firstAdLoader : null);
        if (fillLoader != null) {
            this.loadedFromSharePool = true;
            YgLog.infoWithRemote(this.groupTag, this.logPrefix + "实时加载无广告返回，从共享池/兜底池补充了一个", this.remoteLog);
            AbstractWaterfallAd abstractWaterfallAd = this;
            AsyncExecutor.runInUiThread(() -> abstractWaterfallAd.notifyFillCallback(fillLoader));
        } else {
            YgLog.infoWithRemote(this.groupTag, this.logPrefix + "瀑布流所有广告组加载失败 PositionID:" + this.adUnitId, this.remoteLog);
            YgLog.infoWithRemote(this.groupTag, this.logPrefix + "所有分层加载失败，回调无填充", this.remoteLog);
            AbstractWaterfallAd abstractWaterfallAd2 = this;
            AsyncExecutor.runInUiThread(() -> abstractWaterfallAd2.notifyAllFailed());
        }
        this.adShown = true;
        AdPositionLoader sharedPool = this.sharedPool;
        if (sharedPool != null) {
            sharedPool.requestAd(this.requestKey);
        }
    }

    // ---- from AbstractWaterfallAd.7.java ----
    public boolean hasParentGroup;


    /**
     * Failure path, routed like a success. On the fillEnabled path the failed loader is also told
     * which loader it lost to.
     */
    @Override
    public void handleLoader(AbstractAdLoader2 loader) {
        YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 加载失败", remoteLog);
        logBuffer.append("Bidding.onAdFailed([").append(loader.getSlotName()).append(", ").append(loader.getAdCount()).append("]); ");
        if (fillEnabled) {
            checkStatusB(loader);
            selectHigherEcpm(loader);
        } else {
            handleBiddingResult(loader);
        }

        // The unit report runs here except when bidding is settled for a layer that has no parent.
        if (!bidGroup || hasParentGroup) triggerUnitReport();
    }

    /**
     * Acts only in waterfall mode, where getNextLayerLoader returns the head's selectBestLoader.
     * An empty chain or a missing pick returns without setting notified, so a later call can still
     * act.
     */
    public final void notifyAdLoaders() {
        if (notified) return;
        YgLog.debug(groupTag, logPrefix + "分层开始通知源执行回调媒体");
        if (firstAdLoader == null) return;
        AbstractAdLoader2 nextLoader = getNextLayerLoader();
        if (nextLoader == null) return;

        for (AbstractAdLoader2 loader = firstAdLoader; loader != null; loader = loader.next) {
            // Each other reward loader that bid, or that timed out and was released, hears that
            // nextLoader won.
            if (loader != nextLoader && loader.isRewardType()) {
                if (loader.isBidding()) loader.onBidLost(nextLoader);
                else if (loader.hasTimeout && loader.isReleased)
                    loader.onBidLost(nextLoader);
            }
        }
        // Waterfall mode ends and the pick moves to the head of the chain.
        waterfallMode = false;
        insertFirstAdLoader(nextLoader);
        YgLog.debug(groupTag, logPrefix + "分层通知源执行回调媒体结束");
        notified = true;
    }

    public AbstractAdLoader2 getNextLayerLoader() {
        if (waterfallMode && firstAdLoader != null) return firstAdLoader.selectBestLoader();
        return null;
    }

    /**
     * Highest ECPM among ready loaders. Null prices are skipped and ties keep the earlier loader.
     * Example: ready prices 10, null, 25 give the loader at 25.
     */
    public final AbstractAdLoader2 findBestLoader() {
        if (firstAdLoader == null) return null;
        AbstractAdLoader2 bestLoader = null;
        AbstractAdLoader2 loader = firstAdLoader;
        while (loader != null) {
            if (isReadyToShow(loader)) {
                if (bestLoader == null && loader.ecpm != null)
                    bestLoader = loader;
                else if (loader.ecpm != null && loader.ecpm > bestLoader.ecpm)
                    bestLoader = loader;
            }
            loader = loader.next;
        }

        return bestLoader;
    }

    /**
     * 尝试去瀑布流中加载
     */
    public final boolean tryFallbackLoad() {
        // A true result means the bidder restarted and the caller must stop. A false result means
        // currentLoader heads the chain and the caller goes on to deliver it.
        YgLog.infoWithRemote(groupTag, logPrefix + "竞价组所有广告组加载失败", remoteLog);
        if (biddingEnabled) {
            startLoad();
            return true;
        }

        YgLog.infoWithRemote(groupTag, logPrefix + "使用瀑布流源 PositionID:" + adSlot, remoteLog);

        // Waterfall mode is switched on before dispatch, so getNextLayerLoader can return a loader from
        // then on.
        this.waterfallMode = true;
        if (currentLoader != null) {
            LoadingGroup callback = currentLoader.getConfigHolder();
            if (callback != null) {
                logBuffer.append("call deleteAdLoader in compareCompareGroupECPM_B() 3; ");
                callback.deleteAdLoader(currentLoader, false);
            }
        }
        insertFirstAdLoader(currentLoader);
        return false;
    }

    /**
     * Only loaders that are ready and also timed out and released count, so a reward loader that
     * is ready only through flag two is skipped. At most 25 loaders are visited, null prices are
     * skipped, and ties keep the earlier loader.
     */
    public AbstractAdLoader2 findHighestEcpmLoader() {
        if (firstAdLoader == null) return null;
        AbstractAdLoader2 maxEcpmAdLoader = null;
        int safeCount = 25;
        AbstractAdLoader2 curLoader = firstAdLoader;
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
            curLoader = curLoader.next;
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
        // True only if no reward bidding loader still has flag two set and every loader timed out
        // without being released; an empty chain gives true.
        AbstractAdLoader2 adLoader = firstAdLoader;

        while (adLoader != null) {
            if (adLoader.isRewardType() && adLoader.isBidding() && adLoader.isFlagTwoSet())
                return false;
            if (!adLoader.hasTimeout) return false;
            if (adLoader.isReleased) return false;
            adLoader = adLoader.next;
        }

        return true;
    }

    /**
     * Reports only when bidding is settled, through bidGroup or all results, and the waterfall
     * side is absent, missing under a parent, or its AdManager is still loading. Example: bidGroup
     * set with loaderGroup null reports; all results in but a context with allLoaded true and a
     * next layer does not.
     */
    public final void reportUnitAfterCompare() {
        YgLog.verbose(groupTag, logPrefix + "uploadAdUnitRequestEventB");
        boolean biddingFinish = false;
        boolean reportableBidding = false;
        boolean fillFinish = false;
        if (!bidGroup && !hasAllAdResults()) {
            fillFinish = false;
        } else {
            fillFinish = true;
        }

        biddingFinish = fillFinish;
        boolean fillGroupNotActive = loaderGroup == null;
        boolean biddingGroupNotActive = hasParentGroup && biddingContext == null;
        boolean biddingGroupRunning = biddingContext != null && !biddingContext.allLoaded;

        reportableBidding = fillGroupNotActive || biddingGroupNotActive || biddingGroupRunning;
        YgLog.verbose(groupTag, logPrefix + "检查是否可以上报Unit，Bidding组是否已完成：" + biddingFinish + ", 瀑布流是否已完成：" + reportableBidding);
        if (biddingFinish && reportableBidding) {
            sharedPool.reportUnitLoad(requestKey);
            YgLog.verbose(groupTag, logPrefix + "上报Unit埋点完成");
        }
    }

    /**
     * Using what 1 with the loader as obj lets checkStatusB cancel just this loader's timer with
     * removeMessages(1, loader).
     */
    public final void scheduleLoaderMessage(AbstractAdLoader2 loader) {
        Message delayedMsg = Message.obtain(timeoutHandler, 1, loader);
        timeoutHandler.sendMessageDelayed(delayedMsg, timeout);
    }

    /**
     * Success path: logged, routed by mode, and the unit report gated as in handleLoader. Only
     * then is the loader's adResults entry set to true, so the routing sees the entry as it stood
     * before this call.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void bindLoader(AbstractAdLoader2 loader) {
        if (YgLog.isDebugEnabled()) {
            YgLog.infoWithRemote(groupTag, String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功",
                    logPrefix, loader.getStateCode(), loader.ecpm, loader.getSlotName(),
                    loader.getAdSource().getAdType()), remoteLog);
        }
        logBuffer.append("Bidding.onAdLoaded([").append(loader.getSlotName()).append(", ").append(loader.getAdCount()).append("]); ");
        if (fillEnabled) {
            checkStatusB(loader);
        } else {
            handleBiddingResult(loader);
        }

        if (!bidGroup || hasParentGroup) triggerUnitReport();
        notifyLoaderLoaded(loader);
    }

    // ---- from AbstractWaterfallAd.8.java ----

    private static final int MAX_ADLOADER_COUNT = 25;




    public final void onLayerLoaded(double ecpm) {

        // lowestEcpm is stored first, even when the call then returns, so a later
        // compareBiddingAndWaterfall can use it.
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

        // An early win needs a best ready loader at or above the value, and a value of 0 or more.
        // Example: a value of 30 with a best of 35 moves that loader to the head and delivers it
        // through checkCache; a best of 25, or a value of -1, waits.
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
            insertFirstAdLoader(bestLoader);
            checkCache();
        }
    }

    /**
     * Every winner and the kept currentLoader pass through here, and the only effect is
     * fixBidAutoStatistics(true).
     */
    public final void markResultReady(AbstractAdLoader2 bestLoader) {
        bestLoader.fixBidAutoStatistics(true);
    }

    public void startLoad() {
        bidder.start();
    }

    /**
     * Answers from this chain alone: true when findHighestEcpmLoader finds a loader. loaderGroup
     * is not consulted.
     */
    public boolean hasNextLayer() {
        return findHighestEcpmLoader() != null;
    }

    /**
     * Queues compareBiddingAndWaterfall on AsyncExecutor. Repeated calls queue repeated runs, and
     * each run checks adShown first.
     */
    public void scheduleBidding() {
        AsyncExecutor.execute(() -> compareBiddingAndWaterfall(), false);
    }

    /**
     * Queues compareGroupEcpm on AsyncExecutor; each run checks adShown first.
     */
    public void scheduleWaterfall() {
        AsyncExecutor.execute(() -> compareGroupEcpm(), false);
    }

    /**
     * 所有amp都有一个结果了
     */
    public boolean hasAllAdResults() {

        // A loader counts as answered if it timed out, or if it is renderable with a true entry.
        // One unanswered loader gives false, for example a renderable loader whose entry is still
        // false. An empty chain gives true, and at most 25 loaders are visited.
        AbstractAdLoader2 current = firstAdLoader;
        int iterationCount = MAX_ADLOADER_COUNT;

        while (current != null && iterationCount > 0) {
            Boolean hasAdResult = adResults.get(current);
            boolean result = current.isRenderable() && Boolean.TRUE.equals(hasAdResult);
            if (!current.hasTimeout && !result) {
                return false;
            }
            iterationCount--;
            current = current.next;
        }

        if(iterationCount == 0){
            if (YgLog.isDebugEnabled()) {
                YgLog.debugWithThrowable(groupTag, logPrefix + "isAllAdHasResult 出现死循环：", new Throwable());
            }
        }

        return true;
    }

    /**
     * Returns the live map, not a copy; the timeout handler writes through it.
     */
    public static Map getAdResults(AbstractWaterfallAd waterfallAd) {
        return waterfallAd.adResults;
    }

    private void onLayerEvent(LayerLoadedEvent event) {
        onLayerLoaded(event.ecpm);
    }

    /**
     * Called with the delivered reward or native loader and with currentLoader by checkCache,
     * compareGroupEcpm and handleBiddingResult.
     */
    public abstract void onAdResultsCompared(AbstractAdLoader2 firstNonFailed, AbstractAdLoader2 bestLoader);

    public LoadingGroup getNextLayer() {
        return loaderGroup;
    }

    public void setNextLayer(LoadingGroup loaderGroup) {
        this.loaderGroup = loaderGroup;
    }


    // ---- members the layer code calls on itself ----

    // A C2S winner put straight into the cache pool counts as a result of this layer.
    public void handleCacheResult(AbstractAdLoader2 loader) {
        adResults.put(loader, true);
    }

    // A parent layer whose S2S slot timed out reports its unit and moves on.
    public void handleParentGroup() {
        triggerUnitReport();
    }

    // Every loader of the layer is marked finished and the results are cleared.
    public void markAllFailed(boolean failed) {
        // Loaders are marked finished only when failed is true; the map is cleared either way.
        if (failed) {
            for (AbstractAdLoader2 loader = firstAdLoader; loader != null; loader = loader.next) {
                loader.markFinished();
            }
        }
        adResults.clear();
    }

    /**
     * adResults is always cleared; pendingSources is cleared only when keepPending is false.
     */
    public void resetLoaders(boolean keepPending) {
        adResults.clear();
        if (!keepPending) {
            pendingSources.clear();
        }
    }

    /**
     * Falls back to adUnitId when no position name is set; the high-price drop log uses it.
     */
    public String getPoolName() {
        return adPositionName != null ? adPositionName : adUnitId;
    }

    /**
     * Sets fillingSource; finishWaterfall passes null so that no S2S fill is matched afterwards.
     */
    public void setAdResult(AbstractAdLoader2 loader) {
        this.fillingSource = loader;
    }

    /**
     * Marks the loader as answered; hasAllAdResults counts that mark only for a renderable loader.
     */
    public void notifyLoaderLoaded(AbstractAdLoader2 loader) {
        adResults.put(loader, true);
    }

    public boolean canLoadAd(AbstractAdLoader2 nextLoader) {
        return true;
    }

    public void onScreenChanged(android.app.Activity activity, int visibility) {
    }

    // A loader handed to the cache pool no longer reports to this group.
    public void releaseLoader(AbstractAdLoader2 loader) {
        loader.setWinnerLoader(null);
    }
}
