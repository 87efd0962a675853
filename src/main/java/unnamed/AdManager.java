/*
 * Runs one layer of a layered ad-loading waterfall. loadAd starts every loader in the layer's
 * linked list and arms a group timeout. Each loader's result arrives through bindLoader or
 * handleLoader and goes through checkStatus, which moves filled loaders into the shared pool and
 * either delivers a chosen ad (onBidNoFill), holds it in abnormalInfo until earlier loaders
 * finish, or moves on to the next layer (loadNextGroup). When no layer is left, startBidding makes
 * the final fill or no-fill decision. The flags allLoaded, expired and loadedFromSharePool, plus
 * the handler's pending timeout, carry state between these calls, and attached observers replace
 * several local decisions with SettingsHolder events.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Observer;

/**
 * Abstract, and several hook methods here (onFinish, onLayerFailed, onRelease,
 * onVisibilityChanged, cancelRequests) have empty bodies, so at this level they add no behaviour
 * to the flows that call them.
 */
public abstract class AdManager extends LoadingGroup {

    /**
     * Holds the last finished loader of the layer (loader) and the loader to try next
     * (nextLoader); loadAd seeds nextLoader with the head and relinkNodes rebuilds both after each
     * result.
     */
    public final SlotNode slotNode = new SlotNode();
    /**
     * The layer's chosen filled loader: set in checkStatus when a fill is delivered or held back,
     * and delivered later by handleLoadFailure once every loader before it has finished.
     */
    public AbstractAdLoader2 abnormalInfo;
    /** 当前所有广告加载完成，不再处理新的回调 */
    public boolean allLoaded;
    /**
     * Main-looper handler used here only for the group timeout, so
     * removeCallbacksAndMessages(null) on it cancels onLoadTimeout whenever a result is decided
     * early.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until the tail loader of the layer has started; loadNextGroup passes it to
     * observers only when it is 0 or more.
     */
    public double lastEcpm = -1.0;
    public ObservableHub observableHub;
    public volatile boolean stopped = false;

    public AdManager(ParameterAdLoaderStratifyGroup adLoaderStratifyGroup) {
        super(adLoaderStratifyGroup);
    }

    @Override
    public void loadAd() {
        // loaderList is what selectBestLoader picks from later, so it is emptied each time the
        // layer starts.
        loaderList.clear();
        // A layer with no loaders goes straight on; on the last layer that means startBidding runs
        // at once.
        if (isEmpty()) {
            loadNextGroup();
            return;
        }
        // In performance mode loaders start one per main-thread message through processFirstSlot
        // and processSlot; otherwise the loop below starts them all in one pass.
        if (AdSdkFacade.getParams().isEnablePerformanceMode()) {
            mainHandler.post(this::processFirstSlot);
        } else {
            AbstractAdLoader2 nextLoader;
            for (AbstractAdLoader2 adLoader = firstAdLoader; adLoader != null; adLoader = nextLoader) {
                YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + adLoader.getStateCode() + "]，" + adLoader.getSlotName() + "，" + adLoader.getConfig().getSourceName() + " 开始加载", remoteLog);
                logBuffer.append("第[").append(priority).append("]层开始执行; ");
                adLoader.load();
                sharedPool.incrementEntryCount(adSlot);
                nextLoader = adLoader.next;
                if (nextLoader == null) {
                    // Only the tail of the list sets lastEcpm, so it holds the ecpm of the last
                    // loader started in this layer.
                    lastEcpm = adLoader.getEcpm();
                }
            }
        }
        // The timeout is skipped only when isPartialFill holds; for example with a success
        // priority of 0, the timeout is always armed.
        if (!isPartialFill()) {
            scheduleTimeout();
        } else {
            YgLog.debug(groupTag, logPrefix + "瀑布流需要填充多个，当前组不需要设置组内超时");
        }
        // Points nextLoader at the head before any result arrives; relinkNodes moves it on from
        // there.
        slotNode.nextLoader = firstAdLoader;
    }

    @Override
    public void destroy() {
        // Drops a pending onLoadTimeout so it cannot run on a destroyed layer.
        handler.removeCallbacksAndMessages(null);
        if (observableHub != null) {
            observableHub.deleteObservers();
        }
        super.destroy();
    }

    @Override
    public void triggerUnitReport() {
        // With observers the report is handed to them as an event; without, the branches below
        // decide whether reportUnitLoad is called.
        if (hasObservers()) {
            SettingsHolder settingsHolder = new SettingsHolder("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE");
            observableHub.notifyObservers(settingsHolder);
        } else {
            // In bid mode only the last layer reports.
            if (sharedPool.isBidMode()) {// 有竞价
                if (nextLoaderGroup == null) {
                    sharedPool.reportUnitLoad(adSlot);
                }
            } else {
                // With a fill target set but nothing taken from the pool, only the last layer
                // reports, and no other check runs.
                if (isCacheEnabled() && !loadedFromSharePool) {// 开启缓存 & 没有共享缓存池
                    if (nextLoaderGroup == null) {
                        sharedPool.reportUnitLoad(adSlot);
                    }
                    return;
                }
                // After a timeout, a report is made when a best loader exists or this is the last
                // layer; otherwise it falls through to the fill-target check.
                if (expired) {// 超时了
                    AbstractAdLoader2 adInfo = selectBestLoader(loaderList);
                    if (adInfo != null) {
                        sharedPool.reportUnitLoad(adSlot);
                        return;
                    }
                    if (nextLoaderGroup == null) {
                        sharedPool.reportUnitLoad(adSlot);
                        return;
                    }
                }
                // Reached with a fill target set only when loadedFromSharePool is true, since the
                // branch above returned otherwise.
                if (isCacheEnabled()) {
                    sharedPool.reportUnitLoad(adSlot);
                }
            }
        }
    }

    /**
     * Runs for a loader that did not fill, while the layer has not timed out. A held candidate is
     * delivered once the loaders before it are done; in bid mode with no candidate, the layer
     * gives up and goes to the next one; in every other case only checkFillCount runs.
     */
    public void handleLoadFailure(AbstractAdLoader2 adLoader) {
        if (abnormalInfo != null && !allLoaded && isPreviousLoadersDone(abnormalInfo)) {
            // Delivering the held candidate cancels the group timeout first, so onLoadTimeout
            // cannot deliver again.
            handler.removeCallbacksAndMessages(null);
            loadedFromSharePool = true;
            YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + abnormalInfo.getStateCode() + "]，" + abnormalInfo.getSlotName() + " 回调加载成功，id是： " + abnormalInfo.getSlotName(), remoteLog);
            insertFirstAdLoader(abnormalInfo);
            onBidNoFill(abnormalInfo);
            allLoaded = true;
            commonParams.setWtfCallSuccessPriority(priority);
            checkFillCount(adLoader);
            return;
        }
        // Bid mode with nothing filled: the layer is marked failed and allLoaded is set through
        // updateBidFlag so later callbacks here do not deliver.
        if (sharedPool.isBidMode() && abnormalInfo == null) {
            handler.removeCallbacksAndMessages(null);
            loadedFromSharePool = false;
            onLayerFailed();
            updateBidFlag(true);
            if (!expired) {
                YgLog.infoWithRemote(groupTag, logPrefix + "当前分层已完成加载，准备加载下一分层广告", remoteLog);
                loadNextGroup();
                return;
            }
        }
        checkFillCount(adLoader);
    }

    /**
     * Walks the run of finished loaders from the head. slotNode.loader advances past loaders
     * without isExpired but stops on the first one with isExpired set. For example, with A (no
     * fill), B (filled) and C (finished), it becomes A, then B, then stays B. nextLoader is then
     * abnormalInfo if set, else B's next, else the next layer's head.
     */
    public void relinkNodes() {
        AbstractAdLoader2 adLoader = firstAdLoader;
        while (adLoader != null && adLoader.finished) {
            if (slotNode.loader != null) {
                if (!slotNode.loader.isExpired && !adLoader.isPending()) {
                    slotNode.loader = adLoader;
                }
            } else {
                slotNode.loader = adLoader;
            }
            adLoader = adLoader.next;
        }
        if (slotNode.loader != null) {
            if (abnormalInfo != null) {
                slotNode.nextLoader = abnormalInfo;
            } else {
                AbstractAdLoader2 nextLoader = slotNode.loader.next;
                if (nextLoader != null) {
                    slotNode.nextLoader = nextLoader;
                } else {
                    LoadingGroup nextGroup = nextLoaderGroup;
                    if (nextGroup != null) {// 还有下一个分组
                        AbstractAdLoader2 nextGroupAd = nextGroup.firstAdLoader;
                        if (nextGroupAd != null) {
                            slotNode.nextLoader = nextGroupAd;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks in this layer first and only asks the next layer when this one gives nothing, so
     * earlier layers win.
     */
    @Override
    public AbstractAdLoader2 getLoader(boolean recursive) {
        AbstractAdLoader2 adLoader = findCachedLoader(recursive);
        if (adLoader != null) {
            return adLoader;
        }
        if (nextLoaderGroup != null) {
            adLoader = nextLoaderGroup.getLoader(recursive);
        }
        return adLoader;
    }

    /**
     * Only answers once loadedFromSharePool is set. With loaders present it asks the head's
     * selectFallbackAd. With an empty list and recursive true it pulls an ad with selectCachedAd,
     * inserts it as head and calls itself again against the updated list.
     */
    public AbstractAdLoader2 findCachedLoader(boolean recursive) {
        if (loadedFromSharePool) {
            if (firstAdLoader != null) {
                AbstractAdLoader2 retryLoader = firstAdLoader.selectFallbackAd();
                if (retryLoader != null) {
                    return retryLoader;
                }
            } else if (recursive) {// 当前广告源列表为空时从缓存获取
                AbstractAdLoader2 retryLoader = selectCachedAd(null, false);
                if (retryLoader != null) {
                    YgLog.infoWithRemote(groupTag, logPrefix + "重新从缓存获取成功，" + retryLoader.getSlotName(), remoteLog);
                    loadedFromSharePool = true;
                    insertFirstAdLoader(retryLoader);
                    return findCachedLoader(true);
                }
            }
        }
        return null;
    }

    /**
     * Final decision after the last layer. Without observers, the best loader from loaderList is
     * reported as filled, or no fill is reported. Both listener calls run on AsyncExecutor, and
     * the pool is then asked to request again for requestKey. onFinish runs in every case.
     */
    public void startBidding() {
        if (hasObservers()) {
            SettingsHolder settingsHolder = new SettingsHolder("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            observableHub.notifyObservers(settingsHolder);
        } else {
            if (checkFromShareAdPool(null)) {
                loadedFromSharePool = true;
            }
            AbstractAdLoader2 adLoader = selectBestLoader(loaderList);
            if (adLoader != null) {
                // Both assignments set the same flag, which marks that the result came from the
                // pool.
                loadedFromSharePool = true;
                loadedFromSharePool = true;
                YgLog.infoWithRemote(groupTag, logPrefix + "实时加载无广告返回，从共享池/兜底池补充了一个", remoteLog);
                AsyncExecutor.execute(() -> {
                    notifyFilled(adLoader);
                });
            } else {
                YgLog.infoWithRemote(groupTag, logPrefix + "所有分层加载失败，回调无填充", remoteLog);
                AsyncExecutor.execute(this::notifyNoFill);
            }

            AdPositionLoader cacheService = sharedPool;
            if (cacheService != null) {
                cacheService.requestAd(requestKey);
            }
        }
        onFinish();
    }

    public void onFinish() {
    }

    @Override
    public void addObserver(Observer o) {
        // Created lazily, so hasObservers is false until the first addObserver call.
        if (observableHub == null) {
            observableHub = new ObservableHub();
        }
        observableHub.addObserver(o);
    }

    public boolean hasObservers() {
        return observableHub != null && observableHub.countObservers() > 0;
    }

    /**
     * For example, a success priority of 1 on a layer with priority 2 gives true, 2 on that layer
     * gives false, and 0 always gives false. When it is true, checkStatus sends a fill to the pool
     * instead of delivering it.
     */
    public boolean hasMultiFill() {
        // True once a request key is set that differs from this layer's priority.
        return commonParams.getWtfCallSuccessPriority() > 0 && commonParams.getWtfCallSuccessPriority() != priority;
    }

    /**
     * Failure callback from a loader. After checkStatus, nothing more happens if the layer has
     * timed out. If the layer's list is empty, observers get a compare event; otherwise
     * triggerUnitReport runs.
     */
    @Override
    public void handleLoader(AbstractAdLoader2 loader) {
        YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 加载失败", remoteLog);
        logBuffer.append("第[").append(loader.priorityS).append("]层.").append("onAdFailed([").append(loader.getSlotName()).append(", ").append(loader.getAdCount()).append("]); ");
        checkStatus(loader);
        if (expired) {
            return;
        }
        if (firstAdLoader == null) {
            if (hasObservers()) {
                SettingsHolder settingsHolder = new SettingsHolder("COMPARE_GROUP_COMPARE_ECPM");
                observableHub.notifyObservers(settingsHolder);
            }
        } else {
            triggerUnitReport();
        }
    }

    /**
     * Success callback. It takes the same path as handleLoader after logging, since checkStatus
     * tells fills from failures by loader.isExpired.
     */
    @Override
    public void bindLoader(AbstractAdLoader2 loader) {
        YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 加载成功，ecpm：" + loader.getEcpm(), remoteLog);
        logBuffer.append("第[").append(loader.priorityS).append("]层.").append("onAdLoaded([").append(loader.getSlotName()).append(", ").append(loader.getAdCount()).append("]); ");
        checkStatus(loader);
        if (expired) {
            return;
        }
        if (firstAdLoader == null) {
            if (hasObservers()) {
                SettingsHolder settingsHolder = new SettingsHolder("COMPARE_GROUP_COMPARE_ECPM");
                observableHub.notifyObservers(settingsHolder);
            }
        } else {
            triggerUnitReport();
        }
    }

    /**
     * Observers get lastEcpm only if a tail loader has started. Then either the next layer starts
     * with a cleared logBuffer, or this is the last layer: startBidding runs and allLoaded is set
     * after it.
     */
    public void loadNextGroup() {
        if (hasObservers() && lastEcpm >= 0.0) {
            SettingsHolder settingsHolder = new SettingsHolder("COMPARE_GROUP_LOAD_NEXT");
            settingsHolder.value = lastEcpm;
            observableHub.notifyObservers(settingsHolder);
        }
        if (nextLoaderGroup != null) {
            YgLog.infoWithRemote(groupTag, logPrefix + "开始下一分层加载", remoteLog);
            logBuffer.setLength(0);
            nextLoaderGroup.loadAd();
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "当前分层为最后分层，无下一分层", remoteLog);
            startBidding();
            allLoaded = true;
        }
    }

    /**
     * Central handler for each loader result. It relinks slotNode, then sorts the result. A fill
     * either goes to the pool after a timeout, goes to the pool in multi-fill mode, is delivered,
     * or is held as a candidate. A failure goes to handleLoadFailure unless the layer has timed
     * out.
     */
    public void checkStatus(AbstractAdLoader2 loader) {
        // With an empty layer, a filled loader that has not been shown is moved to the pool and
        // the pool is asked to request for requestKey; nothing else runs.
        if (isEmpty()) {
            YgLog.infoWithRemote(groupTag, logPrefix + "adLoadersIsEmpty", remoteLog);
            if (loader.isExpired && !loader.hasShown) {
                deleteAdLoader(loader, false);
                putSharedResult(requestKey, loader);
                if (isPoolReady()) {
                    sharedPool.requestAd(requestKey);
                }
            }
            return;
        }
        relinkNodes();
        logBuffer.append("on checkStatus: [");
        logBuffer.append(loader.getSlotName());
        logBuffer.append(", ");
        logBuffer.append(loader.getAdCount());
        logBuffer.append("]; ");
        // isExpired marks the filled case here; the else branch handles failures.
        if (loader.isExpired) {
            recordLoaderState(loader);
            countFill(loader);
            if (expired) {// 超时
                handleLayerTimeout(loader);
                return;
            }
            // Another layer already succeeded, so this fill only goes into the pool and becomes
            // the head and abnormalInfo; the timeout is cancelled and no listener is told here.
            if (hasMultiFill()) {// 瀑布流多缓存
                YgLog.info(groupTag, logPrefix + "配置了多个填充[" + configFillCount + "]，后续有填充直接放缓存池，当前已填充个数：" + commonParams.getWtfFillCount());
                handler.removeCallbacksAndMessages(null);
                loadedFromSharePool = true;
                deleteAdLoader(loader, false);
                putSharedResult(requestKey, loader);
                insertFirstAdLoader(loader);
                abnormalInfo = loader;
                if (isPoolReady()) {
                    sharedPool.requestAd(requestKey);
                }
            } else {
                // A fill is delivered only if nothing has been delivered yet and every loader
                // ahead of it has finished, which keeps waterfall order: a later loader's fill
                // waits for earlier ones.
                if (!allLoaded && isPreviousLoadersDone(loader)) {
                    handler.removeCallbacksAndMessages(null);
                    loadedFromSharePool = true;
                    logBuffer.append("call deleteAdLoader in checkStatus() 1; ");
                    deleteAdLoader(loader, false);
                    putSharedResult(requestKey, loader);
                    insertFirstAdLoader(loader);
                    YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 回调加载成功，id是： " + loader.getSlotName(), remoteLog);
                    abnormalInfo = loader;
                    onBidNoFill(loader);
                    allLoaded = true;
                    commonParams.setWtfCallSuccessPriority(priority);
                } else {
                    // The new loader replaces the held one only when the held one has the larger
                    // getAdCount. For example, held 5 and new 3 gives the new one; held 3 and new
                    // 5 keeps the held one; equal counts keep the held one.
                    if (abnormalInfo == null || isHigherPriority(abnormalInfo, loader)) {
                        abnormalInfo = loader;
                    }
                    YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 放缓存池，id是： " + loader.getSlotName(), remoteLog);
                    logBuffer.append("call deleteAdLoader in checkStatus() 2; ");
                    deleteAdLoader(loader, false);
                    putSharedResult(requestKey, loader);
                }
            }
            // Every filled path except the timeout one ends here; handleLayerTimeout makes the
            // same call itself.
            checkFillCount(loader);
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + loader.getStateCode() + "]，" + loader.getSlotName() + " 广告加载失败，id是： " + loader.getSlotName(), remoteLog);
            YgLog.info(groupTag, logPrefix + "配置了多个填充[" + configFillCount + "]，代码位[" + loader.getSlotName() + "]加载失败，当前已填充个数：" + commonParams.getWtfFillCount());
            if (expired) {
                YgLog.infoWithRemote(groupTag, logPrefix + "分层超时，不处理", remoteLog);
            } else {
                handleLoadFailure(loader);
            }
        }
    }

    /**
     * Delivers a fill. With observers it sends a compare event carrying this layer as extra.
     * Without, the best loader from loaderList is marked as best, notifyLateFill runs on
     * AsyncExecutor, and the pool is asked to request again. onFinish runs in either case.
     */
    public void onBidNoFill(AbstractAdLoader2 loader) {
        if (hasObservers()) {
            if (configFillCount > 1) {
                YgLog.debug(groupTag, logPrefix + "服务器配置填充个数：" + configFillCount + ", 当前瀑布流填充个数为：" + commonParams.getWtfFillCount());
            }
            SettingsHolder settingsHolder = new SettingsHolder("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            settingsHolder.extra = this;
            observableHub.notifyObservers(settingsHolder);
        } else {
            AbstractAdLoader2 adLoader = selectBestLoader(loaderList);
            if (adLoader != null) {
                adLoader.markAsBestPosition();
            }
            checkFromShareAdPool(adLoader);
            YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充 CB_NoBid", remoteLog);
            AsyncExecutor.execute(this::notifyLateFill);

            AdPositionLoader cacheService = sharedPool;
            if (cacheService != null) {
                cacheService.requestAd(requestKey);
            }
        }
        onFinish();
    }

    /**
     * With a fill target set, the next layer starts while the fill count is below the target. For
     * example, target 3 with 1 filled loads the next layer, while 3 with 3 only logs completion. A
     * target of 1 with 1 filled reaches the third branch. A target of 0 turns off all three
     * branches.
     */
    public void checkFillCount(AbstractAdLoader2 adLoader) {
        if (commonParams.getWtfFillCount() < configFillCount && isCacheEnabled()) {
            YgLog.warn(groupTag, logPrefix + "当前填充个数为：" + commonParams.getWtfFillCount() + "，不满足服务器配置的填充个数：" + configFillCount + "，继续下一层填充");
            loadNextGroup();
        } else if (isCacheEnabled() && configFillCount > 1 && commonParams.getWtfFillCount() >= configFillCount) {
            YgLog.warn(groupTag, logPrefix + "当前填充个数为：" + commonParams.getWtfFillCount() + "，已满足服务器配置的填充个数：" + configFillCount + "，【填充完成】");
        } else if (isCacheEnabled() && configFillCount <= 1) {
            YgLog.info(groupTag, logPrefix + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    /**
     * A fill that arrives after the group timeout goes into the pool, is deleted and then added
     * back to the layer, and is appended to loaderList, so selectBestLoader can still pick it
     * later.
     */
    public void handleLayerTimeout(AbstractAdLoader2 adLoader) {
        if (adLoader != null) {
            YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + adLoader.getStateCode() + "]，" + adLoader.getSlotName() + " 分层已超时，放缓存池，id是： " + adLoader.getSlotName(), remoteLog);
            logBuffer.append("call deleteAdLoader in checkIsLoadTimeout(); ");
            deleteAdLoader(adLoader, false);
            putSharedResult(requestKey, adLoader);
            logBuffer.append("call addAdLoader in checkIsLoadTimeout(); ");
            addAdLoader(adLoader);
            timeoutCached = true;
            loaderList.add(adLoader);
            if (isPoolReady()) {
                sharedPool.requestAd(requestKey);
            }
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "分层超时，不处理", remoteLog);
        }
        checkFillCount(adLoader);
    }

    @Override
    public SlotNode getSlotNode() {
        return getSlotNodeInternal();
    }

    /**
     * Returns the deepest later layer's slotNode that holds a loader. For example, with layers 1,
     * 2 and 3 where layer 3's node has a loader, layer 3's node is returned even if layer 1 has
     * one. Recursion only goes through AdManager layers.
     */
    public SlotNode getSlotNodeInternal() {
        LoadingGroup nextGroup = nextLoaderGroup;
        if (nextGroup != null && nextGroup instanceof AdManager) {
            SlotNode nextNode = ((AdManager) nextGroup).getSlotNodeInternal();
            if (nextNode.loader != null) {
                return nextNode;
            }
        }
        return slotNode;
    }

    /**
     * Runs on AsyncExecutor from startBidding. If mediator is null, no listener hears of the
     * failure.
     */
    private void notifyNoFill() {
        AdPositionLoader cacheService = sharedPool;
        if (cacheService != null) {
            cacheService.appendDebugLog("所有广告源加载失败");
        }
        YgLog.infoWithRemote(groupTag, logPrefix + "回调无填充，触发监听", remoteLog);
        AdListener listener = mediator;
        if (listener != null) {
            listener.onAdFailed("所有广告源加载失败");
        }
    }

    /**
     * Logs details of the best loader to the pool's debug log, stores that loader as the show
     * cache (a null result clears it), then tells the listener.
     */
    private void notifyLateFill() {
        AdPositionLoader cacheService = sharedPool;
        if (cacheService != null) {
            AbstractAdLoader2 adLoader = selectBestLoader(loaderList);
            if (adLoader != null) {
                cacheService.appendDebugLog("广告源：" + adLoader.getConfig().getSourceName());
                cacheService.appendDebugLog("策略中的优先级：" + priority);
                cacheService.appendDebugLog("优先级中的权重：" + adLoader.getAdCount());
                cacheService.appendDebugLog("是否从缓存获取：" + cacheService.loadedFromCache);
                cacheService.appendDebugLog("广告源ID：" + adLoader.getSlotName());
            }
        }
        AbstractAdLoader2 adLoader = selectBestLoader(loaderList);
        String name = adLoader != null ? adLoader.getSlotName() : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "11回调有填充[" + name + "]，触发监听", remoteLog);
        saveToCache(adLoader);

        AdListener listener = mediator;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    private void notifyFilled(AbstractAdLoader2 adLoader) {
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + adLoader.getSlotName() + "]，触发监听", remoteLog);
        AdListener listener = mediator;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Group timeout. It marks the layer expired and first looks in the pool by requestKey. The
     * pool's show cache replaces that result when its request id equals adSlot. If nothing is
     * found on the last layer, it scans each group reachable from the pool's adPoolManager for a
     * best loader and delivers the first one found.
     */
    private void onLoadTimeout() {
        expired = true;
        loadedFromSharePool = false;
        AbstractAdLoader2 adLoader = findLoaderByKey(requestKey, 0);

        AbstractAdLoader2 showCache = sharedPool.getCachedAd();
        if (showCache != null && showCache.getRequestId().equals(adSlot)) {
            YgLog.infoWithRemote(groupTag, logPrefix + "showCache已使用实时加载的广告", remoteLog);
            adLoader = showCache;
        }

        if (adLoader != null) {
            YgLog.infoWithRemote(groupTag, logPrefix + "从缓存获取成功，" + adLoader.getSlotName(), remoteLog);
            insertFirstAdLoader(adLoader);
            loadedFromSharePool = true;
            onBidNoFill(adLoader);

            YgLog.debug(groupTag, logPrefix + "瀑布流超时，保底调用一次Unit上报");
            triggerUnitReport();
        } else {
            YgLog.infoWithRemote(groupTag, logPrefix + "加载失败，失败原因：超时 & 从缓存获取失败", remoteLog);
            // Only the last layer scans the other groups; earlier layers leave it to the layers
            // after them.
            if (nextLoaderGroup == null) {
                LoadingGroup adConfig = sharedPool.adPoolManager;
                while (adConfig != null) {
                    if (adConfig.loaderList.size() > 0) {
                        adLoader = selectBestLoader(adConfig.loaderList);
                        if (adLoader != null) {
                            YgLog.infoWithRemote(groupTag, logPrefix + "从超时列表获取成功，" + adLoader.getSlotName(), remoteLog);
                            insertFirstAdLoader(adLoader);
                            loadedFromSharePool = true;
                            loaderList.clear();
                            onBidNoFill(adLoader);
                            break;
                        }
                    }
                    adConfig = adConfig.getNextLoaderGroup();
                }

                YgLog.debug(groupTag, logPrefix + "最后一层瀑布流超时，保底调用一次Unit上报");
                triggerUnitReport();
            }
        }
        // Goes on unless a fill was taken and the target is met. For example, a fill taken with
        // fill count 1 and target 2 still loads the next layer; on the last layer that call runs
        // startBidding.
        if (!loadedFromSharePool || commonParams.getWtfFillCount() < configFillCount) {
            loadNextGroup();
        }
    }

    public void scheduleTimeout() {
        // timeout is in milliseconds, as postDelayed requires; destroy and every early decision
        // remove this callback.
        handler.postDelayed(this::onLoadTimeout, timeout);
    }

    public final boolean isPartialFill() {
        // Partial when a request key is set and does not exceed this layer's priority; for
        // example, key 2 with type 3 is partial, and key 0 never is.
        return commonParams.getWtfCallSuccessPriority() > 0
                && commonParams.getWtfCallSuccessPriority() <= priority;
    }

    /**
     * True when the first loader's getAdCount is larger; checkStatus uses it to let a new loader
     * with a smaller count replace the held one.
     */
    public boolean isHigherPriority(AbstractAdLoader2 adLoader, AbstractAdLoader2 loader) {
        return adLoader.getAdCount() > loader.getAdCount();
    }

    public void onLayerFailed() {
    }

    private void processFirstSlot() {
        processSlot(firstAdLoader);
    }

    private void processSlotAsync(AbstractAdLoader2 loader) {
        processSlot(loader);
    }

    /**
     * Starts one loader and counts the entry in the pool, then posts the next loader as its own
     * main-thread message, so loaders start one message apart.
     */
    public final void processSlot(AbstractAdLoader2 adLoader) {
        YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + adLoader.getStateCode() + "]，" + adLoader.getSlotName() + "，" + adLoader.getConfig().getSourceName() + " 开始加载", remoteLog);
        logBuffer.append("第[").append(priority).append("]层开始执行; ");
        adLoader.load();
        sharedPool.incrementEntryCount(adSlot);
        AbstractAdLoader2 nextLoader = adLoader.next;
        // Stops chaining once cancelled, but lastEcpm is recorded only at a real tail, not when
        // the chain stops early.
        if (nextLoader != null && !cancelled) {
            mainHandler.post(() -> processSlotAsync(nextLoader));
        } else if (nextLoader == null) {
            lastEcpm = adLoader.getEcpm();
        }
    }

    @Override
    public void showAd(Activity activity, int adnSlot) {
        AdGroupShowHelper.showWithActivity(this, activity, adnSlot);
    }

    public StringBuffer getLogBuffer() {
        return logBuffer;
    }

    // ---- members the layer code calls on itself, and hooks its subclasses override ----

    // Set when a timed-out ad was put back into the layer and the pool.
    public boolean timeoutCached;

    // Filling several ads into the cache is on when the server configured a fill target.
    public boolean isCacheEnabled() {
        return configFillCount > 0;
    }

    /**
     * Same test as isCacheEnabled: a fill target above zero.
     */
    public boolean isMultiFill() {
        return isCacheEnabled();
    }

    public boolean isPoolReady() {
        return sharedPool != null;
    }

    /**
     * Only sets allLoaded; handleLoadFailure passes true to stop later deliveries in this layer.
     */
    public void updateBidFlag(boolean loaded) {
        allLoaded = loaded;
    }

    public void recordLoaderState(AbstractAdLoader2 loader) {
        // Reports the loader together with its position in this layer's list.
        loader.reportLoaderState(indexOfLoader(loader));
    }

    // The chosen ad becomes the position's show cache (null clears it).
    public void saveToCache(AbstractAdLoader2 adLoader) {
        if (isPoolReady()) {
            sharedPool.cpmGroupMap = adLoader;
        }
    }

    /**
     * Returns null when there is no pool; otherwise the key, adSlot and mode are passed to the
     * pool's loader lookup unchanged.
     */
    public AbstractAdLoader2 findLoaderByKey(String key, int mode) {
        if (!isPoolReady()) {
            return null;
        }
        return sharedPool.getAdLoader().getAd(key, adSlot, mode);
    }

    /**
     * Always false at this level.
     */
    public boolean canFill() {
        return false;
    }

    public void onRelease() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public boolean isExpired(AbstractAdLoader2 loader) {
        return loader.isExpired;
    }

    public void cancelRequests() {
    }
}
