package unnamed;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 广告位加载状态管理器
 */
public class AdCallback {
    public AdRequestInfo requestCount;
    /**
     * 广告组链表，通过 getNext 遍历
     */
    public LoadingGroup adConfig;
    /**
     * 请求id
     */
    public String requestId;
    /**
     * 广告追踪器
     */
    public wf destroyed;
    /**
     * 广告位id
     */
    public final String adUnitId;
    public long startTime;
    /**
     * 优先使用的广告位id，为空时使用 adUnitId
     */
    public String getRequestKey;
    /**
     * 高 ECPM 配置项
     */
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    /**
     * 展示缓存的广告加载器
     */
    public AbstractAdLoader2 cpmGroupMap = null;
    public long expireTime;
    public String loadReason;

    /**
     * 获取广告请求的信息，首次调用时按当前模式创建
     */
    public AdRequestInfo getAdLoader() {
        // The pool is created once and cached in requestCount. Later calls return it even if the
        // mode has changed since.
        if (requestCount != null) {
            return requestCount;
        }
        // The bid mode check comes before the bottom-pool check. If both modes hold, the high-ECPM
        // pool wins.
        if (isBidMode()) {
            requestCount = AdPoolManager.createHighEcpmPool(requestId);
        } else if (isBottomPoolMode()) {
            requestCount = AdPoolManager.createBottomPool(requestId);
        } else {
            requestCount = AdPoolManager.createPoolTimer(requestId);
        }
        return requestCount;
    }

    /**
     * 判断缓存的广告是否都有效
     * @return  true缓存的广告有效  false：无效
     */
    public boolean isAllCacheValid() {
        LoadingGroup sdkAd = this.adConfig;
        // An empty group chain counts as valid, so callers treat "nothing cached" as "all valid".
        if (sdkAd == null) {
            return true;
        }
        // Any single invalid group in the getNext chain makes the whole cache invalid.
        do {
            if (!sdkAd.isValid()) {
                return false;
            }
            sdkAd = sdkAd.getNext();
        } while (sdkAd != null);
        return true;
    }

    /**
     * 判断是否低于广告优选的ecpm阈值
     * @param configBean        广告位配置项
     * @param loadTimer      广告容器
     */
    public boolean isBelowBidLimit(PositionConfigBean configBean, AbstractAdLoader2 loadTimer) {
        boolean flag = false;
        // A null loader, or one that is not of reward type, always yields false.
        if (loadTimer != null) {
            if (loadTimer.isRewardType()) {
                // If no config is passed in, the config is looked up by adUnitId rather than by
                // getEffectivePositionId.
                PositionConfigBean configBean1 = configBean == null
                        ? AdConfigCache.getPositionConfig(adUnitId)
                        : configBean;
                // With no config, the limit stays at -1.0. An ecpm is then only below it when it
                // is negative, so a missing config normally blocks bid selection.
                double bidEcpmLimit = -1.0;
                if (configBean1 != null) {
                    bidEcpmLimit = configBean1.getBidEcpmLimit();
                }
                YgLog.info("ygsdk_AD_LOAD", "广告位：" + adUnitId
                        + "，代码位：" + loadTimer.getSlotName()
                        + ", ecpm:" + loadTimer.getEcpm()
                        + ", bid门槛：" + bidEcpmLimit);

                //在配置的ecpm阈值下就允许广告优选，反之优选失败，展示默认逻辑
                if (loadTimer.getEcpm() < bidEcpmLimit) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 将正在加载的广告 timer 内的状态复制进入 AdConfig
     * @param groupRequestId
     * @param adAssignee
     */
    public void copyTimerState(String groupRequestId, AbstractAdLoader2 adAssignee) {
        // The entry is fetched or created before the copy, so it exists even when timerTo is null
        // and nothing gets copied.
        AdPoolState firstEntry = getOrCreateEntry(groupRequestId);

        // timerFrom is not null-checked. Only the target timer is guarded.
        LoadTimer timerFrom = adAssignee.getCachedAdHolder();
        LoadTimer timerTo = firstEntry.getLoadTimer();
        if (timerTo != null) {
            timerTo.setRefCount(timerFrom.getRefCount());
            timerTo.setTimeout(timerFrom.getTimeout());
            timerTo.setInterval(timerFrom.getInterval());
            timerTo.setDelay(timerFrom.getDelay());
            timerTo.setPeriod(timerFrom.getPeriod());
            timerTo.setCount(timerFrom.getCount());
            timerTo.setHolder(timerFrom.getCachedAdHolder());
        }
    }
    
    /**
     * 挑选展示的候选广告：合并缓存池与临时池，按 ecpm 排出前两名，并打印相关日志
     */
    public final AbstractAdLoader2[] pickShowCandidates(){
        AbstractAdLoader2[] selectPositionCachedAdHolder = CachedAdSelector.selectCachedAdPair(adUnitId, this, null, true, false);
        if (selectPositionCachedAdHolder != null && selectPositionCachedAdHolder[0] != null) {
            YgLog.info("ygsdk_AD_LOAD", "showCache" + "缓存池-0: adPosId=" + selectPositionCachedAdHolder[0].getAdPosition() + ", adPositionId=" + selectPositionCachedAdHolder[0].getSlotName() + ", vPosId=" + selectPositionCachedAdHolder[0].getCodePosition() + ", isCache=" + selectPositionCachedAdHolder[0].hasFlagTwo() + ", ecpm=" + selectPositionCachedAdHolder[0].getEcpm() + ", isBid=" + selectPositionCachedAdHolder[0].isRewardType() + ", sessionId=" + selectPositionCachedAdHolder[0].getRequestId() + ", workerSessionId=" + loadReason);
        }

        if (selectPositionCachedAdHolder != null && selectPositionCachedAdHolder[1] != null) {
            YgLog.info("ygsdk_AD_LOAD", "showCache" + "缓存池-2: adPosId=" + selectPositionCachedAdHolder[1].getAdPosition() + ", adPositionId=" + selectPositionCachedAdHolder[1].getSlotName() + ", vPosId=" + selectPositionCachedAdHolder[1].getCodePosition() + ", isCache=" + selectPositionCachedAdHolder[1].hasFlagTwo() + ", ecpm=" + selectPositionCachedAdHolder[1].getEcpm() + ", isBid=" + selectPositionCachedAdHolder[1].isRewardType() + ", sessionId=" + selectPositionCachedAdHolder[1].getRequestId() + ", workerSessionId=" + loadReason);
        }

        // 临时池的广告
        String requestId = getRequestId();
        //临时池的列表
        AbstractAdLoader2 tempPoolNativeLoader = null;
        AbstractAdLoader2 tempPoolBidLoader = null;

        if (requestId != null) {
            tempPoolNativeLoader = createVirtualAd(requestId, loadReason, 0);
            if (tempPoolNativeLoader != null) {
                YgLog.info("ygsdk_AD_LOAD", "showCache" + "临时池瀑布流: adPosId=" + tempPoolNativeLoader.getAdPosition() + ", adPositionId=" + tempPoolNativeLoader.getSlotName() + ", vPosId=" + tempPoolNativeLoader.getCodePosition() + ", isCache=" + tempPoolNativeLoader.hasFlagTwo() + ", ecpm=" + tempPoolNativeLoader.getEcpm() + ", isBid=" + tempPoolNativeLoader.isRewardType() + ", sessionId=" + tempPoolNativeLoader.getRequestId() + ", workerSessionId=" + loadReason);
            }
            //参与竞价的列表
            tempPoolBidLoader = createVirtualAd(requestId, loadReason, 1);
            if (tempPoolBidLoader != null) {
                YgLog.info("ygsdk_AD_LOAD", "showCache" + "临时池Bidding: adPosId=" + tempPoolBidLoader.getAdPosition() + ", adPositionId=" + tempPoolBidLoader.getSlotName()+ ", vPosId=" + tempPoolBidLoader.getCodePosition() + ", isCache=" + tempPoolBidLoader.hasFlagTwo() + ", ecpm=" + tempPoolBidLoader.getEcpm() + ", isBid=" + tempPoolBidLoader.isRewardType() + ", sessionId=" + tempPoolBidLoader.getRequestId() + ", workerSessionId=" + loadReason);
            }
        }


        // Merge the two cache-pool candidates with the temp-pool waterfall and bidding candidates,
        // keeping only the top two by ecpm. Equal ecpm goes to the temp-pool loader, because both
        // comparisons use >=.
        AbstractAdLoader2[] tempHolders = new AbstractAdLoader2[2];
        //都把缓存池的复制进去
        AbstractAdLoader2 bestLoader = tempHolders[0] = selectPositionCachedAdHolder[0];
        tempHolders[1] = selectPositionCachedAdHolder[1];

        //筛选临时池
        if (bestLoader == null) {
            tempHolders[0] = tempPoolNativeLoader;
        } else {
            if (tempPoolNativeLoader != null) {
                // A new best pushes the old best into slot 1, and the previous slot 1 is dropped.
                // For example, cache [A(10), B(8)] with waterfall W(12) becomes [W, A].
                if (tempPoolNativeLoader.getEcpm() >= tempHolders[0].getEcpm()) {
                    tempHolders[1] = tempHolders[0];
                    tempHolders[0] = tempPoolNativeLoader;
                } else if (tempHolders[1] == null || tempPoolNativeLoader.getEcpm() >= tempHolders[1].getEcpm()) {
                    tempHolders[1] = tempPoolNativeLoader;
                }
            }
        }
        // The bidding loader goes through the same ranking, but against the array already updated
        // by the waterfall step. The final pair is therefore the top two of all four sources.
        if (tempHolders[0] == null) {
            tempHolders[0] = tempPoolBidLoader;
        } else {
            if (tempPoolBidLoader != null) {
                if (tempPoolBidLoader.getEcpm() >= tempHolders[0].getEcpm()) {
                    tempHolders[1] = tempHolders[0];
                    tempHolders[0] = tempPoolBidLoader;

                } else if (tempHolders[1] == null || tempPoolBidLoader.getEcpm() >= tempHolders[1].getEcpm()) {
                    tempHolders[1] = tempPoolBidLoader;
                }
            }
        }
        return tempHolders;
    }



    /**
     * 获取追踪器的 ecpm，没有追踪器时返回 null
     */
    public Double getEcpm() {
        // Returns null rather than 0 when there is no tracker, so callers can tell "no tracker"
        // apart from a zero ecpm.
        if (this.destroyed == null) {
            return null;
        }
        return this.destroyed.getEcpm();
    }

    /**
     * 通过请求信息来决定唯一的广告位id
     */
    public String getEffectivePositionId() {
        String effectivePositionId = adUnitId;
        // Both null and an empty getRequestKey fall back to adUnitId.
        if (!TextUtils.isEmpty(getRequestKey)) {
            effectivePositionId = getRequestKey;
        }
        return effectivePositionId;
    }

    /**
     * 按高 ECPM 配置重新初始化并开始加载
     * @param highEcpmItem
     * @param startTime
     * @param expireTime
     */
    public void initWithConfig(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem,
                               long startTime, long expireTime) {
        // The state is reset before flag 64 is added, so flags left over from an earlier load
        // cannot survive. Reversing this order would clear flag 64.
        resetState();
        addState(64);

        this.highEcpmItem = highEcpmItem;
        this.startTime = startTime;
        this.expireTime = expireTime;

        // Loading starts only after highEcpmItem and the time window are set, so the load sees the
        // new config.
        startLoad();
    }

    /**
     * 展现后尝试预加载下一缓存
     * @param targetConfig
     */
    public final void preloadAfterShow(PositionConfigBean targetConfig) {
        AbstractAdLoader2 cpmGroupMapRef = cpmGroupMap;
        if (cpmGroupMapRef != null && adConfig != null) {
            // The winner group is handed to the show-cache loader before the preload check, which
            // runs on that loader.
            cpmGroupMapRef.setWinnerLoader(adConfig);
            if (cpmGroupMap.getCachedAd() != null) {
                // The preload is keyed by the request id of the cached ad that was shown. Without
                // a cached ad, it only logs and skips.
                cpmGroupMapRef.checkPreloadAfterShow(this.cpmGroupMap.getCachedAd().getRequestId());
            } else {
                YgLog.info("ygsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader.getTargetWorker()为空");
            }
        } else {
            YgLog.info("ygsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader=" + cpmGroupMapRef + ", group=" + adConfig);
        }
    }
}
