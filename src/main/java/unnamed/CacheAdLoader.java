/*
 * Serves an ad that already exists in a cache or shared pool instead of sending a live request.
 * createCacheAdLoader attaches one loader through addCacheAdLoader. loadAd then hands that loader
 * to bindLoader on another task, and bindLoader passes it to handleChildLoad. handleChildLoad
 * records in loadedFromSharePool whether a fill exists and tells the mediator on a separate task.
 * showAd depends on that flag, so it is meant to run after loadAd has reported. It validates the
 * loader from getLoader, replaces it from the pool when it is busy, stale or repeated, may swap in
 * a higher-ranked pool ad, and then shows the winner or a copy of it.
 */
package unnamed;

import android.app.Activity;

public class CacheAdLoader extends LoadingGroup {

    /**
     * Reads mediator into a local once, so the null check and the call use the same reference.
     */
    private void notifyNoAd() {
        AdListener listener = mediator;
        if (listener != null) {
            listener.onAdFailed("无广告");
        }
    }

    /**
     * Mirrors notifyNoAd for the filled case and also writes a remote log before calling the
     * mediator.
     */
    private void notifyFilled() {
        YgLog.infoWithRemote(groupTag,
                logPrefix + "回调有填充，触发监听" ,
                remoteLog);
        AdListener listener = mediator;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * The given loader becomes both firstAdLoader and the tail. It is also re-parented to the new
     * group unless its config holder is already a CacheAdLoader.
     */
    public static CacheAdLoader createCacheAdLoader(ParameterAdLoaderStratifyGroup strategyGroupBuilder, AbstractAdLoader2 adLoader) {
        CacheAdLoader cacheLoader = new CacheAdLoader(strategyGroupBuilder);
        cacheLoader.addCacheAdLoader(adLoader);
        return cacheLoader;
    }

    public CacheAdLoader(ParameterAdLoaderStratifyGroup builder) {
        super(builder);
        // Reads the inherited sharedPool during construction. The chosen mode label only goes into
        // logPrefix, so it affects logging and nothing else.
        String modePrefix = sharedPool.isSharedMode() ? "[共享虚拟位加载模式]" : "[纯缓存加载模式]";
        this.logPrefix = "广告组[" + this.adUnitId + "]，策略ID["
                + builder.getStgId() + "],分层[" + priority + "]，" + modePrefix + "：";
    }

    /** Whether the group loads pairs (best and runner-up) from the pools instead of one ad. */
    public boolean useMultiPool;

    @Override
    public void loadAd() {
        // A cancelled group dispatches nothing, so the mediator never hears from it for this load.
        if (cancelled) {
            return;
        }
        YgLog.info(groupTag, logPrefix + "从缓存获取成功，" + firstAdLoader.getSlotName());
        CacheAdLoader self = this;
        // Success is delivered off the current call stack, so bindLoader never runs inside the
        // caller of loadAd.
        AsyncExecutor.execute(() -> {
            self.dispatchFirstLoaded();
        }, false);
    }

    /**
     * Called from bindLoader on success and from handleLoader on failure. The mediator
     * notification goes through AsyncExecutor.executeTask rather than being called inline.
     */
    public final void handleChildLoad(AbstractAdLoader2 adLoader) {
        if (cancelled) {
            return;
        }
        // A released child counts as a fill here. Both the success and failure callbacks end up on
        // this branch, so the flag set below decides what showAd and getLoader do later.
        if (adLoader.isReleased) {
            loadedFromSharePool = true;
            // getLoader runs only after the flag is set, because it returns null while
            // loadedFromSharePool is false. Its result is used only to describe the winner in the
            // log, and it becomes an empty string when there is none.
            AbstractAdLoader2 poolWinner = getLoader(false);
            String winnerDesc = poolWinner != null
                    ? "广告[" + poolWinner.getAdPosition() + ", " + poolWinner.getSlotName() + ", " + poolWinner.resolveEcpm() + "]" : "";
            YgLog.infoWithRemote(groupTag,
                    logPrefix + "子位置[" + adLoader.getStateCode() + "]，" + adLoader.getSlotName() + " 回调加载成功，id是： " + adLoader.getSlotName(),
                    remoteLog);
            YgLog.infoWithRemote(groupTag,
                    logPrefix + "回调有填充, " + winnerDesc,
                    remoteLog);
            CacheAdLoader self = this;
            AsyncExecutor.executeTask(() -> {
                self.notifyFilled();
            });
        } else {
            loadedFromSharePool = false;
            CacheAdLoader self = this;
            AsyncExecutor.executeTask(() -> {
                self.notifyNoAd();
            });
        }
    }

    /**
     * Plain attach when the loader's config holder is already a CacheAdLoader. Otherwise the
     * loader is first removed from its current group with deleteAdLoader.
     */
    public final void addCacheAdLoader(AbstractAdLoader2 adLoader) {
        this.firstAdLoader = adLoader;
        this.addAdLoaderToTail = adLoader;
        if (adLoader.getConfigHolder() == null || !(adLoader.getConfigHolder() instanceof CacheAdLoader)) {
            logBuffer.append("call deleteAdLoader in CacheGroup.addCacheAdLoader(); ");
            deleteAdLoader(adLoader, false);
            // Reassigned after deleteAdLoader, so the group still points at this loader whatever
            // the delete changed. setWinnerLoader then ties the loader's callbacks to this group.
            this.firstAdLoader = adLoader;
            this.addAdLoaderToTail = adLoader;
            adLoader.setWinnerLoader(this);
        }
    }

    /**
     * Returns null whenever no fill was recorded. With an attached loader, its selectFallbackAd
     * result is returned even when that is null, and the pool is not consulted.
     */
    @Override
    public AbstractAdLoader2 getLoader(boolean useSharedPool) {
        if (loadedFromSharePool) {
            AbstractAdLoader2 first = firstAdLoader;
            if (first != null) {
                return first.selectFallbackAd();
            }
            // The pool is searched only when there is no attached loader and the caller allows it.
            // The recursive call passes false, so it goes at most one level deep.
            if (!useSharedPool) {
                return null;
            }
            AbstractAdLoader2 cached = selectCachedAd(null, false);
            if (cached != null) {
                YgLog.infoWithRemote(groupTag,
                        logPrefix + "重新从缓存获取成功，" + cached.getSlotName(),
                        remoteLog);
                addCacheAdLoader(cached);
                // The pool lookup only takes effect after addCacheAdLoader, so the freshly attached
                // loader is what gets returned.
                return getLoader(false);
            }
        }
        return null;
    }

    /**
     * Failure callback from a child. It logs, then takes the same path as success, where the
     * child's isReleased flag decides the outcome.
     */
    @Override
    public void handleLoader(AbstractAdLoader2 adLoader) {
        YgLog.infoWithRemote(groupTag,
                logPrefix + "子位置[" + adLoader.getStateCode() + "]，" + adLoader.getSlotName() + " 加载失败",
                remoteLog);
        handleChildLoad(adLoader);
    }

    @Override
    public void destroy() {
    }

    /** A cache group sends no live request, so it has no unit report of its own. */
    @Override
    public void triggerUnitReport() {
    }

    /**
     * A null loader is ignored, so loadAd on a group with no attached loader notifies no one.
     */
    @Override
    public void bindLoader(AbstractAdLoader2 adLoader) {
        if (adLoader == null) {
            return;
        }
        YgLog.infoWithRemote(groupTag,
                logPrefix + "子位置[" + adLoader.getStateCode() + "]，" + adLoader.getSlotName() + " 加载成功",
                remoteLog);
        handleChildLoad(adLoader);
    }

    private void dispatchFirstLoaded() {
        bindLoader(firstAdLoader);
    }

    @Override
    public void showAd(Activity activity, int sceneId) {
        YgLog.infoWithRemote(groupTag, logPrefix + "调用show", remoteLog);
        // Without a recorded fill, showAd fails at once with code -500.
        if (loadedFromSharePool) {
            AbstractAdLoader2 cached = getLoader(false);
            // In shared mode with a mediator present, the caller gets 506 because the ad is still
            // loading. Otherwise the code falls through to notifyError with 509, and that includes
            // shared mode with a null mediator.
            if (cached == null) {
                if (getPositionLoader() != null && getPositionLoader().isSharedMode()) {
                    AdListener callback = mediator;
                    if (callback != null) {
                        callback.onAdError(new AdError2(506, "该虚拟位广告正在加载中"));
                        return;
                    }
                }
                YgLog.infoWithRemote(groupTag, logPrefix + "加载失败，回调", remoteLog);
                notifyError(new AdError2(509, "没有广告填充"));
                return;
            }
            cached.setWinnerLoader(this);
            YgLog.infoWithRemote(groupTag,
                    logPrefix + "加载成功，调用AdLoader.show",
                    remoteLog);
            boolean isLoading = cached.isLoading();
            boolean notInPool = AdPoolEntry.isStale(cached);
            // A loader that is neither loading nor stale is still rejected when window control is
            // enabled for its source and flags and checkRepeatMaterial reports repeated material.
            // It is marked as loading, which sends it down the invalid path.
            if (!isLoading && !notInPool && MaterialWindControl.isWindControlEnabled(
                    cached.getConfig().getSourceName(), cached.getLoadFlags(),
                    cached.getMaxRetriesValue() == 0)
                    && checkRepeatMaterial(cached)) {
                isLoading = true;
            }
            AbstractAdLoader2 replacementWinner = null;
            // The invalid loader is deleted before selectCachedAd runs. A result that is the same
            // object as the rejected loader is not used as a replacement.
            if (isLoading || notInPool) {
                AdError2 statErr = buildInvalidAdError(cached, isLoading, notInPool);
                YgLog.infoWithRemote(groupTag,
                        logPrefix + statErr.getMessage() + "，" + cached.getSlotName(),
                        remoteLog);
                deleteAdLoader(cached, false);
                AbstractAdLoader2 fetched = selectCachedAd(null, false);
                if (fetched != cached) {
                    replacementWinner = fetched;
                }
                if (replacementWinner != null) {
                    YgLog.infoWithRemote(groupTag,
                            logPrefix + "重新从缓存获取成功，" + replacementWinner.getSlotName(),
                            remoteLog);
                    logBuffer.append("call deleteAdLoader in CacheGroup.show(); 1 ");
                    deleteAdLoader(cached, false);
                    addCacheAdLoader(replacementWinner);
                    // Restarts showAd with the replacement attached. The fill flag is unchanged,
                    // so the replacement goes through the same validity checks.
                    showAd(activity, sceneId);
                } else {
                    YgLog.infoWithRemote(groupTag,
                            logPrefix + "获取不到缓存的AdLoader返回展示失败",
                            remoteLog);
                    // The report key joins the error's code and message with a dash. For example,
                    // code 12 with message m gives "12-m".
                    String loadKey = statErr.getCode() + "-" + statErr.getMessage();
                    cached.reportBidSuccess(getPositionLoader(), loadKey);
                    notifyError(statErr);
                }
            } else {
                YgLog.debug(groupTag,
                        logPrefix + "展示本次[纯缓存]的广告，尝试从缓存池拿更高ecpm的广告 " + cached.getSlotName());
                // The result of isEcpmAllowed is passed to the pool selection and controls how the
                // cached ad is ranked against pool ads.
                boolean priorityOverPool = CacheDisplayRules.isEcpmAllowed(cached);
                AbstractAdLoader2 poolWinner;
                // Single-pool path: take one pool winner, or keep the cached ad.
                if (!useMultiPool) {
                    poolWinner = selectCachedAd(cached, priorityOverPool);
                    if (poolWinner != null) {
                        logBuffer.append("call deleteAdLoader in CacheGroup.show(); 2 ");
                        deleteAdLoader(cached, false);
                        addCacheAdLoader(poolWinner);
                        // Only loaders without flag two go back into the position's temporary pool
                        // under the request key, which then moves them on to the shared pools.
                        if (!cached.hasFlagTwo()) {
                            putSharedResult(requestKey, cached);
                            getPositionLoader().requestAd(requestKey);
                        }
                        YgLog.debug(groupTag,
                                logPrefix + "检测到缓存池的广告，ecpm: " + poolWinner.getEcpm() + " 比当前广告ecpm: " + cached.getEcpm() + " 高，优先展示缓存的广告");
                    } else {
                        // Under a pure-cache display limit with no pool alternative, the show
                        // fails with -500. A flag-two loader has its reference count decremented
                        // first, and one cache-limit event is scheduled.
                        if (CacheDisplayRules.isPureCacheLimit(cached)) {
                            YgLog.warn(groupTag,
                                    logPrefix + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                            if (cached.hasFlagTwo()) {
                                YgLog.debug(groupTag,
                                        logPrefix + "修正引用计数，减一");
                                cached.decrementRefCount();
                            }
                            AdStatistics.scheduleCacheLimit(cached.getCachedAdHolder(), 1);
                            // Clearing the fill flag makes any later showAd or getLoader call fail
                            // until a new child load reports success.
                            loadedFromSharePool = false;
                            AdListener callback = mediator;
                            if (callback != null) {
                                callback.onAdError(new AdError2(-500, "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 "));
                            }
                            return;
                        }
                        YgLog.debug(groupTag,
                                logPrefix + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                        // No better pool ad was found and no limit applies, so the cached loader
                        // itself is shown.
                        poolWinner = cached;
                    }
                } else {
                    // Multi-pool path: index 0 holds the winner and index 1 the runner-up. The
                    // runner-up is used only for the selection report.
                    AbstractAdLoader2[] res = selectCachedAds(cached, priorityOverPool);
                    poolWinner = res[0];
                    AbstractAdLoader2 secondOnly = res[1];
                    if (poolWinner != null) {
                        // Unlike the single-pool path, a flag-two loader that is replaced by a
                        // pool winner also has its reference count decremented here.
                        if (cached.hasFlagTwo()) {
                            cached.decrementRefCount();
                        }
                        logBuffer.append("call deleteAdLoader in CacheGroup.show(); 3 ");
                        deleteAdLoader(cached, false);
                        addCacheAdLoader(poolWinner);
                        if (!cached.hasFlagTwo()) {
                            putSharedResult(requestKey, cached);
                            getPositionLoader().requestAd(requestKey);
                        }
                        // The cache-limit event is recorded even though a pool winner replaces the
                        // limited ad.
                        if (CacheDisplayRules.isPureCacheLimit(cached)) {
                            AdStatistics.scheduleCacheLimit(cached.getCachedAdHolder(), 1);
                        }
                        YgLog.debug(groupTag,
                                logPrefix + "检测到缓存池的广告，ecpm: " + poolWinner.getEcpm() + " 比当前广告ecpm: " + cached.getEcpm() + " 高，优先展示缓存的广告");
                    } else {
                        if (CacheDisplayRules.isPureCacheLimit(cached)) {
                            YgLog.warn(groupTag,
                                    logPrefix + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                            if (cached.hasFlagTwo()) {
                                YgLog.debug(groupTag,
                                        logPrefix + "修正引用计数，减一");
                                cached.decrementRefCount();
                            }
                            AdStatistics.scheduleCacheLimit(cached.getCachedAdHolder(), 1);
                            loadedFromSharePool = false;
                            AdListener callback = mediator;
                            if (callback != null) {
                                callback.onAdError(new AdError2(-500, "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 "));
                            }
                            return;
                        }
                        YgLog.debug(groupTag,
                                logPrefix + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                        poolWinner = cached;
                    }
                    var share = sharedPool;
                    if (share != null) {
                        // The selection is reported only when a shared pool exists and the winner
                        // is not below its bid limit.
                        if (!share.isBelowBidLimit(null, poolWinner)) {
                            AdStatistics.reportSelection(poolWinner, cached, secondOnly);
                        }
                    }
                }
                // Without a shared pool, or when the winner is below the bid limit, the winner
                // itself is bound to this group and shown.
                var share = sharedPool;
                if (share != null && !share.isBelowBidLimit(null, poolWinner)) {
                    // Show a copy of the winner bound to this group's position and callback
                    AbstractAdLoader2 sharedCopy = poolWinner.toEntry(context,
                            getPositionLoader(), adLoaderGroupRef, adSlot, mediator);
                    sharedCopy.setWinnerLoader(this);
                    sharedCopy.show(activity, sceneId);
                } else {
                    poolWinner.setWinnerLoader(this);
                    poolWinner.show(activity, sceneId);
                }
            }
        } else {
            // Reached when no child load has reported a fill, or after a pure-cache limit cleared
            // the flag.
            YgLog.infoWithRemote(groupTag, logPrefix + "加载失败", remoteLog);
            notifyError(new AdError2(-500, "加载失败"));
        }
    }
}
