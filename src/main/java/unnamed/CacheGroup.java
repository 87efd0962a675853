/*
 * Chooses which ad to show for a group that weighs a live bidding result against ads held in a
 * shared cache pool. showAd takes its candidate from findHighestEcpmLoader or, failing that, from
 * the pool. It replaces a candidate that is still loading, stale or a repeated material under wind
 * control with a pending or pooled loader, then may swap in a cached ad through selectCachedAd or
 * selectCachedAds depending on fillEnabled. Loaders that lose a choice are detached with
 * deleteAdLoader and, unless they carry flag two, stored back under requestKey with the pool's
 * pending count raised. The chosen loader is wrapped and shown only when sharedPool does not
 * report it below the bid limit; otherwise handleBidLowerThanMin takes over.
 */
package unnamed;

import android.app.Activity;

import java.util.Iterator;
import java.util.List;

public class CacheGroup extends AbstractWaterfallAd {

    /* 构造 */
    public CacheGroup(ParameterAdLoaderStratifyGroup config) {
        super(config);
        // Reads the inherited adUnitId and priority, so it can only be built after super(config);
        // every log line of this group starts with this prefix.
        logPrefix = "广告组[" + adUnitId + "]，策略ID[" + config.getStgId() + "],分层[" + priority + "]，[竞价ECPM]：";
    }

    @Override
    public void showAd(Activity activity, int i) {
        YgLog.infoWithRemote(groupTag, logPrefix + "调用show", remoteLog);
        // Prefer a loader that findHighestEcpmLoader() picks; only when it yields none is the shared
        // cache pool consulted, and a pool hit marks this show as served from the shared pool.
        AbstractAdLoader2 loader = findHighestEcpmLoader();
        if (loader == null) {
            //从缓存池里拿广告
            AbstractAdLoader2[] loaders = CachedAdSelector.selectCachedAdPair(adUnitId, sharedPool, null, true, false);
            // Only the first element of the returned pair is used; an empty array leaves loader
            // null and leads to the failure branch at the end.
            if (loaders.length > 0) {
                loader = loaders[0];
            }
            if (loader != null) {
                loadedFromSharePool = true;
                putSharedResult(requestKey, loader);
            } else {
                YgLog.info(groupTag, logPrefix + "缓存池无可用广告");
            }
        }
        // Read after the pool lookup on purpose; getCachedLoader also prunes unusable pending
        // loaders, so pendingSources may shrink here even when the candidate is later shown.
        AbstractAdLoader2 cachedLoader = getCachedLoader();
        //判断候选广告是否可用
        if (loader != null) {
            loader.setWinnerLoader(this);
            YgLog.infoWithRemote(groupTag, logPrefix + "加载成功，调用AdLoader.show", remoteLog);
            //标识选中的Bidding广告本次是否不可用
            boolean biddingUnavailable = loader.isLoading();
            boolean stale = AdPoolEntry.isStale(loader);
            //是否开启风控
            boolean biddingWindSwitch = false;
            //风控开启，再检查出价
            if (!biddingUnavailable && !stale) {
                // The last argument is true only when the loader's max retries value is zero.
                biddingWindSwitch = MaterialWindControl.isWindControlEnabled(loader.getConfig().getSourceName(), loader.getLoadFlags(),
                        loader.getMaxRetriesValue() == 0);
                if (biddingWindSwitch && checkRepeatMaterial(loader)) {
                    biddingUnavailable = true;
                }
            }
            //如果是Bidding广告本次不可用
            if (biddingUnavailable || stale) {
                AdError2 adError2 = buildInvalidAdError(loader, biddingUnavailable, stale);
                YgLog.infoWithRemote(groupTag, logPrefix + adError2.getMessage() + "，" + loader.getSlotName(), remoteLog);
                // A usable pending loader from getCachedLoader is preferred; only without one is
                // the rejected loader detached and the pool searched.
                if (cachedLoader != null) {
                    YgLog.infoWithRemote(groupTag, logPrefix + "从超时列表获取Bidding广告成功，" + cachedLoader.getSlotName(), remoteLog);
                } else {
                    //当前加载器的callback里移除本加载器
                    deleteAdLoader(loader, false);
                    //尝试从缓存池获取广告
                    AbstractAdLoader2 nextLoader = findPoolLoader(loader.isFlag8(), true);
                    // If the pool search returns the same rejected loader, it is ignored and
                    // cachedLoader stays null, which leads to the failure path.
                    if (nextLoader != loader) {
                        cachedLoader = nextLoader;
                    }
                    if (cachedLoader != null) {
                        YgLog.infoWithRemote(groupTag, logPrefix + "重新从缓存获取成功，" + cachedLoader.getSlotName(), remoteLog);
                    }
                }
                // The replacement is stored under requestKey and showAd re-runs, repeating every
                // check from the start.
                if (cachedLoader != null) {
                    logBuffer.append("call deleteAdLoader in CacheGroup.show() 1; ");
                    deleteAdLoader(loader, false);
                    putSharedResult(requestKey, cachedLoader);
                    this.showAd(activity, i);
                } else {
                    YgLog.infoWithRemote(groupTag, logPrefix + "获取不到缓存的AdLoader返回展示失败", remoteLog);
                    String errorMsg = adError2.getErrorPrefix() + "-" + adError2.getMessage();
                    // The error string joins prefix and message with a dash, so prefix P and
                    // message M give "P-M"; it is reported before the 503 failure.
                    loader.reportBidSuccess(sharedPool, errorMsg);
                    notifyFailed(new AdError2(503, adError2.getMessage()));
                }
                return;
            }
            //记录候选广告的前一个广告
            AbstractAdLoader2 lastEcpmLoader;
            AbstractAdLoader2 finalLoader;
            //比较Bidding广告价格与缓存广告价格，价高者为准
            YgLog.debug(groupTag, logPrefix + "展示本次[Bidding组]的广告，尝试从缓存池拿更高ecpm的广告 " + loader.getSlotName());
            boolean belongToPrefFlag = CacheDisplayRules.isPreferredPoolAd(loader);
            if (!fillEnabled) {
                // A negative compareLoader result makes the pending cachedLoader the candidate; it
                // is detached and stored, and selectCachedAd then works against it instead of the
                // live loader.
                if (compareLoader(loader, cachedLoader) < 0) {
                    logBuffer.append("call deleteAdLoader in CacheGroup.show() 2; ");
                    deleteAdLoader(cachedLoader, false);
                    putSharedResult(requestKey, cachedLoader);
                    loader = cachedLoader;
                }
                // A non-null result means the pool gives an ad to show instead of the candidate.
                AbstractAdLoader2 selectedCached = selectCachedAd(loader, belongToPrefFlag);
                finalLoader = selectedCached;
                if (selectedCached != null) {
                    logBuffer.append("call deleteAdLoader in CacheGroup.show() 3; ");
                    deleteAdLoader(loader, false);
                    putSharedResult(requestKey, selectedCached);
                    // A loader without flag two goes back into the pool under requestKey and
                    // its pending count is raised by one, so it can be shown later.
                    if (!loader.hasFlagTwo()) {
                        putSharedResult(requestKey, loader);
                        sharedPool.addPending(requestKey);
                    }
                    YgLog.debug(groupTag, logPrefix + "检测到缓存池的广告，ecpm: " + selectedCached.getEcpm() + " 比当前广告ecpm: " + loader.getEcpm() + " 高，优先展示缓存的广告");
                } else {
                    /*
                     * select cache null, check limit, 本地限制
                     */
                    if (CacheDisplayRules.isDisplayLimited(loader)) {
                        /*
                         * 被限制，直接回调失败
                         */
                        YgLog.warn(groupTag, logPrefix + "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败");
                        // Cleared because this failed show is not credited to the shared pool,
                        // even if the candidate came from it earlier.
                        loadedFromSharePool = false;
                        //缓存策略更新
                        AdStatistics.scheduleCacheLimit(loader.getCachedAdHolder(), 1);
                        //重新压入缓存池
                        if (!loader.hasFlagTwo()) {
                            //重新压入 广告池
                            putSharedResult(requestKey, loader);
                            //缓存 池 引用计数 + 1
                            sharedPool.addPending(requestKey);
                        } else {
                            // Loaders with flag two are not returned to the pool; their reference
                            // count is lowered instead.
                            YgLog.debug(groupTag, logPrefix + "修正引用计数，减一");
                            loader.decrementRefCount();
                        }
                        // This failure goes straight to mediator with code -500 rather than
                        // through notifyFailed, and nothing is reported when mediator is null.
                        if (mediator != null) {
                            mediator.onAdError(new AdError2(-500, "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败"));
                        }
                        return;
                    } else {
                        YgLog.debug(groupTag, logPrefix + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                    }
                    finalLoader = loader;
                }
            } else {
                //开启出价填充模式
                AbstractAdLoader2[] selectedCaches = selectCachedAds(loader, belongToPrefFlag);
                // Index 0 is the ad to show, or null; index 1 is the loader later passed to
                // reportCandidate as the previous entry.
                finalLoader = selectedCaches[0];
                lastEcpmLoader = selectedCaches[1];
                if (finalLoader != null) {
                    // Flag two loaders get their count lowered here, while loaders without it are
                    // pushed back into the pool a few lines below.
                    if (loader.hasFlagTwo()) {
                        //出价填充模式下引用计数减一
                        loader.decrementRefCount();
                    }
                    logBuffer.append("call deleteAdLoader in CacheGroup.show() 4; ");
                    deleteAdLoader(loader, false);
                    putSharedResult(requestKey, finalLoader);
                    if (!loader.hasFlagTwo()) {
                        //重新压入 广告池
                        putSharedResult(requestKey, loader);
                        //缓存 池 引用计数 + 1
                        sharedPool.addPending(requestKey);
                    }
                    // The display limit is still recorded even though a cached ad is shown in
                    // place of the candidate.
                    if (CacheDisplayRules.isDisplayLimited(loader)) {
                        // 缓存策略 limit 更新
                        AdStatistics.scheduleCacheLimit(loader.getCachedAdHolder(), 1);
                    }
                    YgLog.debug(groupTag, logPrefix + "检测到缓存池的广告，ecpm: " + finalLoader.getEcpm() + " 比当前广告ecpm: " + loader.getEcpm() + " 高，优先展示缓存的广告");
                } else {
                    /*
                     * select cache null, check limit, 本地限制
                     */
                    if (CacheDisplayRules.isDisplayLimited(loader)) {
                        /*
                         * 被限制，直接回调失败
                         */
                        YgLog.warn(groupTag, logPrefix + "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败");
                        loadedFromSharePool = false;
                        //缓存策略更新
                        AdStatistics.scheduleCacheLimit(loader.getCachedAdHolder(), 1);
                        //重新压入缓存池
                        if (!loader.hasFlagTwo()) {
                            //重新压入 广告池
                            putSharedResult(requestKey, loader);
                            //缓存 池 引用计数 + 1
                            sharedPool.addPending(requestKey);
                        } else {
                            YgLog.debug(groupTag, logPrefix + "修正引用计数，减一");
                            loader.decrementRefCount();
                        }
                        if (mediator != null) {
                            mediator.onAdError(new AdError2(-500, "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败"));
                        }
                        return;
                    }
                    YgLog.debug(groupTag, logPrefix + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                    finalLoader = loader;
                }
                //判断能否上报出价
                AdPositionLoader adPosition = sharedPool;
                // In fill mode the candidate is reported only when it clears the bid limit; the
                // same check is repeated after this block to decide whether to show at all.
                if (adPosition != null && !adPosition.isBelowBidLimit(null, finalLoader)) {
                    //发送出价
                    AdStatistics.reportCandidate(finalLoader, loader, lastEcpmLoader);
                }
            }
            AdPositionLoader adPosition = sharedPool;
            if (adPosition != null && !adPosition.isBelowBidLimit(null, finalLoader)) {
                // toEntry builds the loader that actually loads, from the chosen one plus the
                // group's context, pool, group reference, slot and mediator; it is marked with
                // this group as winner before loading.
                AbstractAdLoader2 displayLoader = finalLoader.toEntry(context, sharedPool, adLoaderGroupRef, adSlot, mediator);
                displayLoader.setWinnerLoader(this);
                displayLoader.loadWithActivity(activity, i);
            } else {
                // Also reached when sharedPool is null, since the show branch needs a non-null
                // pool.
                handleBidLowerThanMin(finalLoader);
            }
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "加载失败，回调", remoteLog);
            //从哪个源获取到的广告
            loadedFromSharePool = false;
            int errCode;
            String errMsg;
            // With no loader at all, a slot whose source is enabled fails with 509 and no fill,
            // otherwise with 500 and a load-timeout message.
            if (sharedPool.isSourceEnabled(adSlot)) {
                errCode = 509;
                errMsg = "没有广告填充";
            } else {
                errCode = 500;
                errMsg = "广告源加载超时";
            }
            notifyFailed(new AdError2(errCode, errMsg));
        }
    }

    /**
     * Returns the first pending loader that is neither loading nor stale, removing each unusable
     * one it passes; loaders after the returned one are not checked. A null or empty list gives
     * null, as does any exception, which is swallowed. Example: for [loading A, stale B, ready C,
     * D] it removes A and B and returns C.
     */
    public final AbstractAdLoader2 getCachedLoader() {
        if (pendingSources == null || pendingSources.size() == 0) {
            return null;
        }
        try {
            Iterator<AbstractAdLoader2> it = pendingSources.iterator();
            while (it.hasNext()) {
                AbstractAdLoader2 next = it.next();
                boolean result = !next.isLoading() && !AdPoolEntry.isStale(next);
                if (result) {
                    return next;
                }
                //删除不可用的广告 loader
                it.remove();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onAdResultsCompared(AbstractAdLoader2 loserLoader, AbstractAdLoader2 winnerLoader) {
        // The winner is detached from its own callback's list and, without flag two, stored under
        // requestKey.
        if (winnerLoader != null) {
            // Detaching uses the winner's own config holder, not this group, and is skipped when
            // the winner has none.
            if (winnerLoader.getConfigHolder() != null) {
                logBuffer.append("call deleteAdLoader in BiddingGroup.biddingEcpmMoreThanTheCompare() 1; ");
                winnerLoader.getConfigHolder().deleteAdLoader(winnerLoader, false);
            }
            if (!winnerLoader.hasFlagTwo()) {
                putSharedResult(requestKey, winnerLoader);
            }
        }
        // The loser is removed from this group, put back into the pool and its pending count raised
        // by one only when it lacks flag two; loaders with flag two are left as they are.
        if (!loserLoader.hasFlagTwo()) {
            logBuffer.append("call deleteAdLoader in BiddingGroup.biddingEcpmMoreThanTheCompare() 2; ");
            deleteAdLoader(loserLoader, false);
            putSharedResult(requestKey, loserLoader);
            sharedPool.addPending(requestKey);
        }
    }

    /**
     * Delegates unchanged to selectBestAd; showAd passes the rejected loader's isFlag8 value and
     * true.
     */
    public AbstractAdLoader2 findPoolLoader(boolean includeExpired, boolean forSeriesQueue) {
        return selectBestAd(includeExpired, forSeriesQueue);
    }

    /**
     * Used by showAd's 503 and no-loader failure paths; the display-limit paths call
     * mediator.onAdError directly instead.
     */
    public void notifyFailed(AdError2 adError) {
        notifyError(adError);
    }
}
