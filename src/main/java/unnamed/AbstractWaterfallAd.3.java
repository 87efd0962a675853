package unnamed;
import android.os.Handler;
import android.os.Looper;
import java.util.Observable;
import java.util.Observer;

public abstract class AbstractWaterfallAd extends LoadingGroup implements Observer {
    public boolean allSourcesFilled;
    public boolean compareFinished;
    public AdLoadTimer loadListener;
    public AdManager biddingContext;
    public boolean adShown;
    public LoadingGroup loaderGroup;
    public boolean biddingEnabled;
    public AbstractAdLoader2 adSlot;
    public boolean bidGroup;
    public boolean allSourcesPriced;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void handleTimeout() {
        allSourcesPriced = true;
        YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", sendRemote);
        onS2sNoAdForceCompare(adSlot);
    }

    private void logAdInfo() {
        if (sharedPool != null) {
            // Each field write is skipped when the current source is null, so the pool log only
            // ever holds complete entries.
            AbstractAdLoader2 source = getCurrentSource();
            if (source != null) {
                AdPositionLoader pool = sharedPool;
                pool.addLog("广告源：" + source.getConfig().getSourceName());
                pool.addLog("策略中的优先级：" + source.getMaxRetriesValue());
                pool.addLog("优先级中的权重：" + source.getAdCount());
                pool.addLog("是否从缓存获取：" + sharedPool.isFromCache());
                pool.addLog("广告源ID：" + source.getSlotName());
            }
        }
        // The fill listener fires whenever a mediator exists, even with no current source; the
        // slot name is then logged as empty.
        if (mediator != null) {
            AbstractAdLoader2 source = getCurrentSource();
            String slot = source != null ? source.getSlotName() : "";
            YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + slot + "]，触发监听", sendRemote);
            mediator.onAdFilled();
        }
    }

    private void notifyFillCallback(AbstractAdLoader2 param) {
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + param.getSlotName() + "]，触发监听", sendRemote);
        if (mediator != null) {
            mediator.onAdFilled();
        }
    }

    private void onLoadTimeout(AbstractAdLoader2 node) {
        allSourcesPriced = true;
        YgLog.infoWithRemote(groupTag, logPrefix + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", sendRemote);
        onS2sNoAdForceCompare(node);
    }

    private void logAndNotifyCallback() {
        AbstractAdLoader2 src = getCurrentSource();
        // Unlike logAdInfo, the fill log line is written even when no mediator exists, and the
        // slot shows empty when there is no current source.
        if (sharedPool != null && src != null) {
            sharedPool.addLog("广告源：" + src.getConfig().getSourceName());
            sharedPool.addLog("策略中的优先级：" + src.getMaxRetriesValue());
            sharedPool.addLog("优先级中的权重：" + src.getAdCount());
            sharedPool.addLog("是否从缓存获取：" + sharedPool.isFromCache());
            sharedPool.addLog("广告源ID：" + src.getSlotName());
        }
        String slot = src != null ? src.getSlotName() : "";
        YgLog.infoWithRemote(groupTag, logPrefix + "回调有填充[" + slot + "]，触发监听", sendRemote);
        if (mediator != null) {
            mediator.onAdFilled();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only SettingsHolder payloads are handled; any other notification is ignored.
        if (!(data instanceof SettingsHolder)) {
            return;
        }
        SettingsHolder event = (SettingsHolder) data;
        String event_name = event.key;
        if ("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE".equals(event_name)) {
            YgLog.debug(groupTag, logPrefix + "收到瀑布流发过来的Unit上报事件");
            if (fillEnabled) {
                scheduleBidding();
            } else {
                scheduleWaterfall();
            }
            tryReportUnit();
            return;
        }
        if ("COMPARE_BIDDING_GROUP_ECPM_TYPE".equals(event_name)) {
            logMergedCallStack(event.extra);
            setSource(event.extra);
            return;
        }
        if ("COMPARE_GROUP_LOAD_NEXT".equals(event_name)) {
            YgLog.debug(groupTag, logPrefix + "收到瀑布流开始加载下一层的事件，当前最低Ecpm为：" + event.minEcpm);
            // The next-layer load runs off the notifying thread, so this callback returns before
            // the load work starts.
            AsyncExecutor.execute(() -> onLoadedEvent(event));
            return;
        }
        if ("COMPARE_GROUP_COMPARE_ECPM".equals(event_name)) {
            YgLog.debug(groupTag, logPrefix + "收到瀑布流发过来的比价请求");
            // Both this event and the unit-report event choose the scheduler the same way: bidding
            // when fill is enabled, waterfall otherwise.
            if (fillEnabled) {
                scheduleBidding();
            } else {
                scheduleWaterfall();
            }
        }
    }

    @Override
    public void loadAllGroups() {
        // Clearing first means a refused load leaves no loaders from an earlier round in the
        // active list.
        activeLoaders.clear();
        if (!this.loadListener.canLoad()) {
            return;
        }
        AbstractAdLoader2 node = firstAdLoader;
        String mode = fillEnabled ? "[开启]" : "[未启用]";
        YgLog.info(groupTag, logPrefix + "所有竟价组广告，全部拉填充功能 " + mode);
        // Every source in the chain starts loading before any result is awaited, and the parent's
        // entry count grows by one per source.
        while (node != null) {
            String bidder = node.isNativeType() ? "多阶" : node.isS2s() ? "S2S" : node.isC2s() ? "C2S" : "未知";
            YgLog.infoWithRemote(groupTag, logPrefix + "子位置[" + node.getStateCode() + "]，" + node.getSlotName() + "，" + node.getConfig().getSourceName() + "，竟价类型：【" + bidder + "】 开始加载", sendRemote);
            node.load();
            getParentGroup().incrementEntryCount(adUnitKey);
            node = node.getAdLoader();
        }
        // The timeout task is posted only after every source has started, so the window covers the
        // whole chain.
        mainHandler.postDelayed(this.loadListener.getTimeoutTask(), this.timeout);
        new AdPositionLoader.BidStatsHelper(sharedPool).start();
    }

    public void setBidder(AdLoadTimer loader) {
        this.loadListener = loader;
        // Any other listener type sets the flag to false, so replacing the bidder can clear it.
        this.isS2sOrC2s = (loadListener instanceof AdLoader4) || (loadListener instanceof C2sBidder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loaderGroup != null) {
            loaderGroup.onDestroy();
        }
        // Passing null removes every pending callback, including the load timeout posted in
        // loadAllGroups.
        mainHandler.removeCallbacksAndMessages(null);
        fillHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A null node skips removing the layer, but the state is still reset and a compare is still
     * scheduled.
     */
    public final void onS2sNoAdForceCompare(AbstractAdLoader2 node) {
        if (node != null) {
            logBuffer.append("call deleteAdLoader in biddingAdLoaderS2SSuccessNoADForceCompare(); ");
            layerLoaded(node);
        }
        adShown = false;
        loadedFromSharePool = false;
        // Marking the compare finished lets tryReportUnit stop waiting on the s2s fill.
        compareFinished = true;
        if (fillEnabled) {
            scheduleBidding();
        } else {
            scheduleWaterfall();
        }
    }

    @Override
    public void tryReportUnit() {
        // With fill enabled, reporting goes straight to reportUnitAfterCompare and none of the
        // checks below apply.
        if (fillEnabled) {
            reportUnitAfterCompare();
            return;
        }
        if (biddingContext != null) {
            if (!allSourcesFilled) {
                YgLog.debug(groupTag, logPrefix + "对比广告组还未有结果，先不上报Unit");
                return;
            }
            // A comparison group blocks reporting only while it is neither loaded nor finished.
            if (!biddingContext.loaded) {
                if (!biddingContext.isFinished()) {
                    YgLog.debug(groupTag, logPrefix + "对比广告组还未全部加载完，先不上报Unit");
                    return;
                }
            }
        } else if (!allSourcesFilled && !bidGroup) {
            YgLog.debug(groupTag, logPrefix + "对比组为空且还没加载完，不上报Unit");
            return;
        }
        if (biddingEnabled) {
            // Once an ad was shown from a current source, the unit is reported at once without the
            // isFinished check below.
            if (adShown && getCurrentSource() != null) {
                YgLog.debug(groupTag, logPrefix + "回调出去后，上报Unit");
                getParentGroup().reportUnitLoad(adUnitKey);
                return;
            } else if (!compareFinished) {
                YgLog.debug(groupTag, logPrefix + "s2s竞价成功，还在获取填充中，不上报Unit");
                return;
            }
        }
        // A bid group skips the pending-price wait; every other path reaches the fallback report
        // only when loading is finished.
        if (!bidGroup && !isFinished()) {
            YgLog.debug(groupTag, logPrefix + "Bidding 还有价格正在获取中，不上报Unit");
            return;
        }
        YgLog.debug(groupTag, logPrefix + "保底逻辑，上报Unit");
        getParentGroup().reportUnitLoad(adUnitKey);
    }

}
