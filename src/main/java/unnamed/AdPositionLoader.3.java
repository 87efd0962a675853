package unnamed;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告位加载器
 */
public class AdPositionLoader {

    public LoadingGroup adConfig;

    /**
     * 广告位类型
     */
    public int adPositionType;

    public String effectivePositionId;

    public StringBuilder logBuilder;

    /**
     * 加载触发原因
     */
    public String loadReason;

    public long startTime;

    public AdListener adListener;

    /**
     * 广告位类型名称
     */
    public String adPositionTypeName;

    /**
     * 从其他物理位加载的虚拟位中获取的广告源
     */
    public AbstractAdLoader2 virtualAdSource;

    /**
     * 本次加载开始时间
     */
    public long loadStartTime;

    public AdLoader adLoader;

    /**
     * 虚拟广告位ID
     */
    public String virtualAdPosId;

    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;

    public long expireTime;

    public List<PendingRequest> pendingRequests = new CopyOnWriteArrayList<>();

    public final AtomicBoolean isLoading = new AtomicBoolean();

    public Context context;

    public final String requestType;

    /**
     * 物理位ID
     */
    public final String physicalPosId;

    public AdContainerHolder adPositionInfo;

    public String logTag;

    /**
     * 正在加载标记，防止重复加载
     */
    public final AtomicBoolean callbackRunning;

    public final AdReporter adFlowController;

    public void reportBidInfo(String str, BidReporter.BidReport bidReport) {
        // A missing report is ignored, and no cache entry is created for it.
        if (bidReport == null) {
            return;
        }
        // The entry is created if it is absent, but fields are copied only when it already has a
        // cache record.
        AdPoolState createOrGetEntry = getOrCreateEntry(str);
        LoadTimer adCacheRecord = createOrGetEntry.getCacheRecord();
        if (adCacheRecord != null) {
            adCacheRecord.setAdPosition(bidReport.adPosition);
            adCacheRecord.setAdPosId(bidReport.adPosId);
            adCacheRecord.setEffectivePositionId(bidReport.effectivePositionId);
            adCacheRecord.setSourcePosId(bidReport.sourcePosId);
            adCacheRecord.setAdUnitId(bidReport.physicalPosId);
            adCacheRecord.setStatus(2);
            if (adCacheRecord.getStatus() > 0) {
                adCacheRecord.setStatus(adCacheRecord.getStatus());
            } else {
                adCacheRecord.setStatus(2);
            }
            // Price fields are kept unchanged when the report carries no price info.
            if (bidReport.priceInfo != null) {
                adCacheRecord.setPrice(bidReport.priceInfo.getPriceParams());
                adCacheRecord.setPriceUnit(bidReport.priceInfo.getPosParam(), bidReport.priceInfo.getRequestParam());
            }
        }
    }

    public AdInfo getAdInfo() {
        // Returns null when no virtual ad source is available.
        AbstractAdLoader2 adSource = getVirtualAd();
        if (adSource != null) {
            return adSource.getAdInfo();
        }
        return null;
    }

    public final void requestBid(PositionConfigBean bean, AbstractAdLoader2 adSource) {
        ParameterAdLoaderStratifyGroup loaderParams = new ParameterAdLoaderStratifyGroup();
        loaderParams.setTargetWorker(this);
        loaderParams.setAdPositionId(physicalPosId);
        loaderParams.setListener(adListener);
        loaderParams.setContext(context);
        loaderParams.setAdPosition(adPositionInfo);
        loaderParams.setStgId(bean.getStgId());
        loaderParams.setAdPositionType(bean.getAdPositionType());
        // Any nonzero strategy priority is passed as 1, so the loader only sees whether the
        // priority is 0 or not, e.g. 0 stays 0 while 3 and 7 both become 1.
        loaderParams.setPriorityS(adSource.getPriority() == 0 ? 0 : 1);
        loaderParams.setSessionId(adSource.getRequestId());
        adLoader = AdLoaderFactory.create(loaderParams, adSource);
        logAdInfo("广告源：" + adSource.getLoadType().getAdSourceName());
        logAdInfo("策略中的优先级：" + adSource.getPriority());
        logAdInfo("优先级中的权重：" + adSource.getWeight());
        logAdInfo("是否从缓存获取：false");
        logAdInfo("广告源ID：" + adSource.getAdId());
        // The config is queued in the flow controller before load() starts, so the flow already
        // holds it if the loader reports back at once.
        adFlowController.addAdLoaderToTail(bean);
        adLoader.load();
    }

    /**
     * 获取链表长度，链表为空时返回 1
     *
     * @return 链表长度
     */
    public int getChainLength() {
        // A wrapper is skipped by one layer only, and counting starts at the loader it wraps.
        AdLoader current = adLoader;
        if (current instanceof AdLoaderWrapper) {
            current = ((AdLoaderWrapper) current).getNextLayer();
        }
        int length = 0;
        // An empty chain returns 1, the same as a chain with a single loader, so callers cannot
        // tell these apart. A chain of three linked loaders returns 3.
        if (current == null) {
            length = 1;
        }
        while (current != null) {
            length++;
            current = current.getNextAd();
        }
        return length;
    }

    // ==================== 广告加载相关方法 ====================

    /**
     * 加载广告：可用时优先复用已缓存的广告源，否则请求广告配置数据
     *
     * @param result     广告位配置
     * @param loadReason 加载请求时机
     */
    public final void loadAd(@Nullable PositionConfigBean result, String loadReason) {
        // Uptime excludes deep sleep, so durations measured from this stay monotonic across
        // wall-clock changes.
        loadStartTime = SystemClock.uptimeMillis();

        // 打印当前代码位请求模式
        int strategyType = result != null ? result.getBidStrategyType() : 0;
        YgLog.debug(logTag, "当前代码位[" + getCodePositionId() + "]请求模式为：" + AdRequest.bidStrategyName(strategyType));

        this.loadReason = loadReason;

        if (isPreloadEnabled()) {
            LoadTimer adCacheRecord = new LoadTimer();
            adCacheRecord.setPhysicalPosId(physicalPosId);
            adCacheRecord.setLoadReason(loadReason);

            AdStatistics.scheduleAdStart(adCacheRecord);

            if (result != null) {
                this.virtualAdPosId = result.getVAdPosId();
                this.adPositionType = result.getAdPositionType();
                this.adPositionTypeName = result.getAdPositionTypeName();

                adFlowController.applyPositionFields(result, loadReason);

                this.effectivePositionId = getEffectivePositionId();

                // 相同虚拟位已在加载时不重复加载
                if (!TextUtils.isEmpty(virtualAdPosId)) {
                    AdCacheRegistry instance = AdCacheRegistry.getInstance();
                    if (instance.contains(virtualAdPosId, this)) {
                        YgLog.verbose(logTag, physicalPosId + " " + virtualAdPosId + " 该广告有相同虚拟位在加载");
                        return;
                    } else {
                        YgLog.verbose(logTag, physicalPosId + " " + virtualAdPosId + " 该广告作为虚拟位宿主在加载");
                    }
                }
            }

            // 防止重复加载
            if (!callbackRunning.compareAndSet(false, true)) {
                YgLog.error(logTag, "当前 AdWorker 正在加载中，拦截load重复加载");
                return;
            }
            // 已有填充但未展示的广告时拦截重复加载
            if (!isAllCacheValid()) {
                AbstractAdLoader2 cacheAd = getVirtualAd();
                if (cacheAd != null) {
                    // A cached ad blocks a new load only if it is still open, meets the bid limit
                    // and is not already in the shared pool. The listener is told the ad is loaded
                    // even though nothing new was requested.
                    if (!cacheAd.isClosed() && !isBelowBidLimit(result, cacheAd) && !AdPoolEntry.containsAd(cacheAd)) {
                        YgLog.error(logTag, "当前 AdWorker 有广告填充但未展示，拦截load重复加载");
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        return;
                    }
                }
            }

            String adUnitId = getAdPosition() != null ? getAdPosition().getAdUnitId() : null;
            adFlowController.setFlowKey(adUnitId);

            // 优先使用已缓存的广告源
            if (result != null) {
                this.virtualAdPosId = result.getVAdPosId();
                this.adPositionType = result.getAdPositionType();
                this.adPositionTypeName = result.getAdPositionTypeName();

                AbstractAdLoader2 adResult = findCachedAdSource(result, false);
                if (adResult != null && !isBelowBidLimit(result, adResult)) {

                    useCachedAdSource(result, adResult, loadReason);

                    // For non-bid strategies, a cached ad is used right away, but a config request
                    // is still sent with no listener to refresh the strategy. Bid strategies skip
                    // that request.
                    if (!AdRequest.isBidStrategyType(strategyType)) {
                        AdRequest req = AdRequest.builder()
                                .setRequestType(requestType)
                                .setPhysicalPosId(physicalPosId)
                                .setAdPositionType(adPositionType)
                                .setLoadReason(loadReason)
                                .setEcpm(getEcpm())
                                .setPoolType(getPoolType())
                                .setBidStrategyType(strategyType)
                                .build();

                        AdConfigLoader.getInstance(context).loadWithPresetStrategy(req);
                    }

                    return;
                }
            }
        }

        boolean isVirtualHost = isVirtualHost();
        // A virtual host always returns here. When no ad source has been passed in from another
        // physical position, nothing is requested and the listener is not called.
        if (isVirtualHost && result != null) {
            this.virtualAdPosId = result.getVAdPosId();
            this.adPositionType = result.getAdPositionType();
            this.adPositionTypeName = result.getAdPositionTypeName();
            this.effectivePositionId = getEffectivePositionId();

            AbstractAdLoader2 adResult = virtualAdSource;
            if (adResult != null) {
                requestBid(result, adResult);

                YgLog.verbose(logTag, physicalPosId + " " + virtualAdPosId + " 该广告从其他物理位加载虚拟位中获取广告源");
            }

            return;
        }

        boolean isVirtualFillOnly = isFillOnly();
        if (isVirtualFillOnly && result != null) {
            this.virtualAdPosId = result.getVAdPosId();

            // This lookup passes true, unlike the cached-source check above. An ad that is found
            // and meets the bid limit is removed from the flow, and the load is reported as done.
            AbstractAdLoader2 adResult = findCachedAdSource(result, true);

            if (adResult != null && !isBelowBidLimit(result, adResult)) {
                YgLog.debug(logTag, physicalPosId + " " + virtualAdPosId + " 该广告已经有缓存了，不填充了");
                adFlowController.removeAd(result);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }

                return;
            }
        }

        YgLog.verbose(logTag, "物理位：" + physicalPosId + "，开始请求广告配置数据");

        // 记录本次配置请求的开始时间
        AdPoolState adCacheEntry = getOrCreateEntry(loadReason);
        // The start time goes into the entry for this load reason, so loads with different reasons
        // keep separate timings.
        adCacheEntry.setStartTime(SystemClock.uptimeMillis());

        // With no config the position type resets to 0, which matches the strategy type default of
        // 0 used above.
        this.adPositionType = result != null ? result.getAdPositionType() : 0;

        AdRequest req = AdRequest.builder()
                .setRequestType(requestType)
                .setPhysicalPosId(physicalPosId)
                .setAdPositionType(adPositionType)
                .setLoadReason(loadReason)
                .setEcpm(getEcpm())
                .setPoolType(getPoolType())
                .setBidStrategyType(strategyType)
                .setListener(new ErrorCallback(this, loadReason))
                .setPreload(adPositionInfo != null && adPositionInfo.isVirtualHostPos())
                .build();

        AdConfigLoader.getInstance(context).loadWithPresetStrategy(req);
    }
}
