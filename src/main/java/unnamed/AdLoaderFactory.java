/*
 * Builds the chain of ad loader groups for one ad position request. loadAdLoaders first puts the
 * bid sources into a single CacheGroup or BiddingGroup. It then walks the position's ordinary
 * configs, using checkAd to vet each one and getAdSource to create its loader, and groups
 * consecutive items of equal priority into linked LoadingGroup layers. When a bid group exists it
 * becomes the head, with the layers attached as its next layer; otherwise the first layer is
 * returned. createLoader picks either the concrete SDK loader by source name and ad type or the
 * load listener for a group.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;

public class AdLoaderFactory {

    /**
     * Carries the inputs of one request; checkAd and loadAdLoaders only read it. callback must be
     * non-null, because both methods call it at once for the request key, listener and position
     * holder.
     */
    public static final class AdBuilder {
        /**
         * Passed to each loader as its session id and ad unit key, and to every group as its
         * session id.
         */
        public String requestType;
        /**
         * true 表示走缓存（预加载）流程
         */
        public boolean cacheMode;

        public Context context;
        public PositionConfigBean positionConfig;
        public AdPositionLoader callback;
        /**
         * Given to every group as its product id; checkAd does not read it.
         */
        public String adUnitId;
        /**
         * Becomes each loader's load start time and the shared config time cost.
         */
        public long startTime;

        public AdPoolRequest loaderCallback;
    }

    /**
     * adSource is non-null only when the source passed every check. Every rejection sets message,
     * and blocked is set only when the debug filter dropped the source.
     */
    public static final class CheckResult {
        /**
         * 该广告源已被过滤
         */
        public boolean blocked;
        /**
         * 通过检测的广告源
         */
        public AbstractAdLoader2 adSource;

        public String message;
    }

    /**
     * Holds no state, so a new instance per source is harmless. Each check logs and returns false
     * on every path, so callers go on to the next step. checkTotalLimit and checkProductLimit need
     * a non-null platform, since they call equals on it.
     */
    public static final class AdLimitChecker {
        /**
         * 广告类型总体限制检测
         *
         * @param loadConfig 广告产品的配置信息
         * @return 超过展示限制次数返回 true
         */
        public boolean checkTotalLimit(PositionConfigBean.PositionConfigItem loadConfig) {
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始广告类型总体限制检测");
            String adPlatform = loadConfig.getAdPlatform();
            loadConfig.getAdPositionType();
            if (adPlatform.equals("bingomobi")) {
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "广告源为缤果，不检测");
            }
            return false;
        }

        /**
         * 产品纬度总体限制检测
         *
         * @param loadConfig 广告产品的配置信息
         * @return 超过展示限制次数返回 true
         */
        public boolean checkProductLimit(PositionConfigBean.PositionConfigItem loadConfig) {
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始产品纬度总体限制检测");
            String adPlatform = loadConfig.getAdPlatform();
            if (adPlatform.equals("bingomobi")) {
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "广告源为缤果，不检测");
            }
            return false;
        }

        /**
         * 广告平台限制检测
         *
         * @param loadConfig 广告产品的配置信息
         * @return 超过展示限制次数返回 true
         */
        public boolean checkPlatformLimit(PositionConfigBean.PositionConfigItem loadConfig) {
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始广告平台限制检测");

            return false;
        }

    }

    /**
     * A null adSourceInfo gives an empty name and a null config gives type -1; both fall through
     * to null, as does any pair not listed below.
     */
    public static AbstractAdLoader2 createLoader(Context context, AdSourceInfo adSourceInfo, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener adCallback2, AdContainerHolder adContainerHolder, String positionId) {
        String adUnitId = adSourceInfo != null ? adSourceInfo.getSourceName() : "";
        int type = positionConfigItem != null ? positionConfigItem.getAdType() : -1;

        // Only CSJ and GDT sources get a loader here; any other source or ad type yields null
        switch (adUnitId) {

            case "CSJ":
                // Only types 1, 6 and 16 have a loader class; every other type returns null.
                switch (type) {
                    case 1:
                        return new SplashAdLoader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 6:
                        return new CsjNativeLoader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 16:
                        return new CsjNativeExpressLoader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                }
                break;
            case "GDT":
                // For GDT only types 1 and 12 have a loader class.
                switch (type) {
                    case 1:
                        return new GdtSplashAdLoader(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                    case 12:
                        return new GdtFullScreenAd(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
                }
                break;
        }
        return null;
    }

    /**
     * autoStrategy takes precedence. loadAdLoaders passes its effective bid flag as
     * needFilterEcpm, so the cache or bidding group gets a BidLoader with auto strategy, an
     * EcpmFilterLoader when the bid strategy is in effect, and a PlainLoader otherwise.
     */
    public static AdLoadTimer createLoader(AbstractWaterfallAd owner, boolean autoStrategy, boolean needFilterEcpm) {
        if (autoStrategy) {
            return new BidLoader(owner);
        } else {
            if (needFilterEcpm) {
                return new EcpmFilterLoader(owner);
            } else {
                return new PlainLoader(owner);
            }
        }
    }

    /**
     * 根据某些规则检测广告源是否需要加载
     */
    public static CheckResult checkAd(AdBuilder builder,
                                      PositionConfigBean.PositionConfigItem item,
                                      GlobalConfig.GlobalConfigSource config,
                                      @Nullable AdFilter filter) {
        // Checks run in a fixed order: filter, cache price, loader creation, preload support, the
        // three limit checks, then show count. The first failure returns at once, so later checks
        // make no statistics report.
        CheckResult result = new CheckResult();
        String typeKey = builder.requestType;
        boolean cacheMode = builder.cacheMode;
        Context context = builder.context;
        PositionConfigBean positionConfig = builder.positionConfig;
        AdPositionLoader callback = builder.callback;
        String workerId = callback.getRequestKey();
        AdListener listener = callback.getErrorListener();
        AdContainerHolder adWorkerParams = callback.getAdPosition();
        AdPoolRequest loaderCallback = builder.loaderCallback;
        long configTimeCost = builder.startTime;
        // retryCount takes the strategy's adType and goes to the loader's setRetryCount; overTime
        // becomes the loader timeout, but only on success.
        int retryCount = config.adType;
        int overTime = config.overTime;

        // The filter runs before any loader exists, so a filtered source is neither created nor
        // reported.
        if (filter != null && filter.checkPlatform(item)) {
            // 广告源已经被过滤
            result.blocked = true;
            result.message = "已过滤指定广告源";
            return result;
        }

        Double thirdEcpm = item.getThirdEcpm();
        // The cache-compare drop applies only when both prices are known, and a request price
        // equal to or above the item's is enough. With a request ecpm of 50, an item ecpm of 40 or
        // 50 is dropped and 60 goes on.
        if (callback.isCacheMode()
                && callback.getEcpm() != null
                && thirdEcpm != null
                && callback.getEcpm() >= thirdEcpm) {
            // 缓存比价模式下，代码位的ecpm不高于缓存阈值时直接丢弃
            result.message = "缓存比价模式，代码位[" + item.getAdId() +
                    "]，ecpm[" + thirdEcpm +
                    "]，低于缓存阈值：" + callback.getEcpm() + "，丢弃";
            return result;
        }

        AbstractAdLoader2 newSource = getAdSource(
                typeKey,
                context,
                item,
                listener,
                adWorkerParams,
                loaderCallback,
                configTimeCost,
                workerId,
                callback,
                retryCount);

        // getAdSource has already logged and reported the reason, 501 or 502, before returning
        // null.
        if (newSource == null) {
            result.message = "getAdSource return null : " + item.getAdPlatform();
            YgLog.error(null, result.message);
            return result;
        }

        newSource.applyPositionConfig(positionConfig);

        // Preloading needs a cacheable source; otherwise fixBidAutoStatistics(false) is called and
        // code 508 is reported before the source is dropped.
        if (cacheMode && !newSource.isCacheable()) {
            newSource.fixBidAutoStatistics(false);
            //上报代码位不支持缓存
            AdStatistics.scheduleSourceRequest(newSource.getCachedAdHolder(),
                    508,
                    "代码位不支持缓存"
            );
            result.message = "getAdSource don't support preLoad : " + item.getAdPlatform();
            YgLog.error(null, result.message);
            return result;
        }

        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流开始判断代码位是否要加载---");
        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", item.getAdId());
        //判断是否有超过产品要求的展示限制条数
        AdLimitChecker checker = new AdLimitChecker();
        // The three limit checks report codes 1, 2 and 3 in that order, and each rejection closes
        // the log block it opened.
        if (checker.checkProductLimit(item)) {
            //上报
            AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 1);
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            result.message = "代码位展示限制";
            return result;
        }
        if (checker.checkTotalLimit(item)) {
            //上报
            AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 2);
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            result.message = "代码位展示限制";
            return result;
        }
        if (checker.checkPlatformLimit(item)) {
            //上报
            AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 3);
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            result.message = "代码位展示限制";
            return result;
        }
        // hasLoaded stays false unless the show-count comparison below actually runs, whether or
        // not that comparison then rejects the source.
        newSource.setHasLoaded(false);

        //如果这个代码位的展示次数超过上限，就不展示广告了
        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始执行代码位展示次数限制");
        String recordKey = item.getRecordShowCountKey();
        // A null record key means the position has no show limit, and the source passes this step.
        if (recordKey == null) {
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位未配置限制次数限制");
        } else {
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + recordKey);
            //读取展示限制的价格ecpm
            int expectedMaxEcpm = positionConfig.getEcpmLimit();
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位展示限制的价格ecpm：" + expectedMaxEcpm);
            // Integer.MAX_VALUE from getEcpmLimit marks that no price threshold was sent, which
            // also skips the count check.
            if (expectedMaxEcpm == Integer.MAX_VALUE) {
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位ecpm未下发");
            } else {
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始过滤展示次数超过上限的代码位");
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位设置的ecpm：" + thirdEcpm);
                if (thirdEcpm != null) {
                    // Only sources priced at or above the threshold are counted. With a threshold
                    // of 30, an item ecpm of 35, a limit of 5 and a stored count of 5, the source
                    // is rejected with code 4. A count of 4 lets it through, and an ecpm of 20
                    // skips counting.
                    if (thirdEcpm >= expectedMaxEcpm) {
                        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 大于或者等于 ‘当前代码位展示限制的价格ecpm’");
                        //获取当前代码位展示次数限制
                        int recordMaxCount = item.getMaxShowCount();
                        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位展示限制的次数：" + recordMaxCount);
                        //获取当前代码位展示次数
                        int dbCount = ShowCountStore.getInstance().getCount(recordKey);
                        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位已经展示次数：" + dbCount);
                        newSource.setHasLoaded(true);
                        if (dbCount >= recordMaxCount) {
                            //上报
                            AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 4);
                            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位已经超过展示次数限制");
                            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位限制请求");
                            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
                            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                            result.message = "代码位展示限制";
                            return result;
                        }
                    } else {
                        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 小于 ‘当前代码位展示限制的价格ecpm’");
                        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数");
                    }
                } else {
                    YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 小于 ‘当前代码位展示限制的价格ecpm’");
                }
            }
        }
        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "结束执行代码位展示次数限制");

        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
        YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
        //使用全局配置的超时时间
        newSource.timeoutMillis = overTime;
        result.adSource = newSource;
        return result;
    }

    /**
     * The method never returns null: when createLoader has no loader for the source and type it
     * returns an SdkMissingAdSource, which callers detect with instanceof.
     */
    public static AbstractAdLoader2 getSourceWithFallback(Context context,
                                                 AdSourceInfo sourceInfo,
                                                 PositionConfigBean.PositionConfigItem loadConfig,
                                                 AdListener listener,
                                                 AdContainerHolder worker,
                                                 String workerId) {

        AbstractAdLoader2 source = createLoader(
                context,
                sourceInfo,
                loadConfig,
                listener,
                worker,
                workerId
        );
        if (source != null) {
            return source;
        }
        return new SdkMissingAdSource(
                context,
                sourceInfo,
                loadConfig,
                listener,
                worker,
                workerId);
    }

    /**
     * Resolves the platform's source info, builds the loader and fills in its request fields. It
     * returns null in two cases, each reported first: no source info is configured (501), or there
     * is no SDK loader for this source and type (502).
     */
    public static AbstractAdLoader2 getAdSource(
            String typeKey,
            Context context,
            PositionConfigBean.PositionConfigItem loadConfig,
            AdListener listener,
            AdContainerHolder worker,
            AdPoolRequest adLoaderCallback,
            long configTimeCost,
            String callerAndWorkerId,
            AdPositionLoader innerListener,
            int retryCount
    ) {
        String tag = loadConfig.getAdPlatform();
        AdSourceManager manager = AdSourceManager.requireInstance();
        AdSourceInfo sourceInfo = manager.getSource(tag);
        if (sourceInfo == null) {
            YgLog.error(null, "getAdSource return null : " + tag);
            //统计事件
            PlaceholderAdSource adSource = new PlaceholderAdSource(tag);
            AbstractAdLoader2 sdkMissingAdSource = new SdkMissingAdSource(context, adSource, loadConfig, listener, worker, callerAndWorkerId);
            AdStatistics.scheduleSourceRequest(sdkMissingAdSource.getCachedAdHolder(),
                    501,
                    "未配置媒体ID等相关初始化配置"
            );
            return null;
        }

        AbstractAdLoader2 newSource = getSourceWithFallback(
                context,
                sourceInfo,
                loadConfig,
                listener,
                worker,
                callerAndWorkerId
        );
        // These fields are set before the missing-SDK check, so the 502 report is made from a
        // holder that already has the ad unit key.
        newSource.setAdSource(adLoaderCallback);
        newSource.setLoadStartTime(configTimeCost);
        newSource.reportAdResult(innerListener, typeKey);
        newSource.setSessionId(typeKey);
        newSource.setRetryCount(retryCount);

        String productId = typeKey;
        newSource.getCachedAdHolder().setAdUnitKey(productId);

        if (newSource instanceof SdkMissingAdSource) {
            //上报一个广告源sdk未依赖的事件
            AdStatistics.scheduleSourceRequest(newSource.getCachedAdHolder(),
                    502,
                    "未依赖广告源sdk"
            );
            return null;
        }

        return newSource;
    }

    /**
     * 根据广告位配置构建加载链，结果通过 resultCallback 返回
     */
    @WorkerThread
    public static void loadAdLoaders(AdBuilder builder, Callback2<LoadingGroup> resultCallback) {
        // All inputs are read once up front. The method is annotated for a worker thread and hands
        // its chain to resultCallback exactly once, possibly as null when nothing was built.
        String requestType = builder.requestType;
        boolean cacheMode = builder.cacheMode;
        Context context = builder.context;
        PositionConfigBean positionConfig = builder.positionConfig;
        AdPositionLoader callback = builder.callback;
        String requestKey = callback.getRequestKey();
        String adUnitId = builder.adUnitId;
        AdListener listener = callback.getErrorListener();
        AdContainerHolder adWorkerParams = callback.getAdPosition();
        AdPoolRequest loaderCallback = builder.loaderCallback;
        long configTimeCost = builder.startTime;

        int autoStrategyType = positionConfig.getAutoStrategyType();
        boolean autoStrategy = positionConfig.isAutoStrategy();
        boolean hasBidStrategy = positionConfig.isBidStrategy();
        // The bid strategy takes effect only when it is configured, bid configs are present, and
        // the config was fetched live rather than read from cache.
        boolean bidStrategy = hasBidStrategy
                && positionConfig.getBidConfigs() != null
                && positionConfig.getBidConfigs().size() > 0
                && !positionConfig.isConfigFromCache();
        // These warnings only explain, in debug logs, why a configured bid strategy fell back;
        // they change nothing.
        if (YgLog.isDebugEnabled()
                && hasBidStrategy
                && !bidStrategy) {
            if (positionConfig.isConfigFromCache()) {
                YgLog.warn("ygsdk_AD_LOAD", "广告位[" + requestKey + "]开了Bid实时算法，但实时配置请求失败，使用缓存配置时，不走分段请求");
            } else {
                YgLog.warn("ygsdk_AD_LOAD", "广告位[" + requestKey + "]开了Bid实时算法，但没下发Bid配置，走默认的请求流程");
            }
        }
        String targetGroupId = positionConfig.getAutoStrategyId();

        AutoStrategyRecorder autoStrategyRecorder = new AutoStrategyRecorder(requestKey);
        int typeKey = positionConfig.getAdPositionType();
        // The strategy item for this position type must not be null; it supplies the retry count
        // and the timeout used for every group and loader built here.
        GlobalConfig.GlobalConfigSource config = AutoStrategyManager.getInstance().getStrategyItem(typeKey);
        int retryCount = config.adType;
        int overTime = config.overTime;

        ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs = positionConfig.getBidConfigs();
        // A missing bid list is treated as empty, so the first loop simply does nothing.
        if (bidConfigs == null) {
            bidConfigs = new ArrayList<>();
        }
        ArrayList<PositionConfigBean.PositionConfigItem> allConfigs = positionConfig.getAdConfig();
        // With the bid strategy in effect, the ordinary configs are replaced by one empty
        // placeholder item, so the second loop builds exactly one group and adds no source to it.
        // Without it, getAdConfig must return a list, since the loop below iterates it.
        if (bidStrategy) {
            allConfigs = new ArrayList<>();
            PositionConfigBean.PositionConfigItem placeholder = new PositionConfigBean.PositionConfigItem();
            allConfigs.add(placeholder);
        }
        // head and tail track the linked list of layers; lastPriorityS starts at -1, so the first
        // item always opens a new layer.
        LoadingGroup head = null;
        LoadingGroup tail = null;
        int lastPriorityS = -1;
        // One CommonParams object is shared by every group built in this call.
        ParameterAdLoaderStratifyGroup.CommonParams commonParams = new ParameterAdLoaderStratifyGroup.CommonParams();
        commonParams.setSceneAdRequest(loaderCallback);
        commonParams.setConfigTimeCost(configTimeCost);
        CacheGroup cacheGroup = null;
        BiddingGroup biddingGroup = null;
        boolean showGlobalFilterToast = false;
        AdFilter adFilter = null;
        // The debug filter exists only in debug mode; without it no source is ever filtered and
        // the toast never shows.
        if (AdSdkFacade.isDebugMode()) {
            adFilter = new DebugAdFilter();
        }
        //第一步 先把竞价的广告源加到cachegroup里面
        for (PositionConfigBean.PositionConfigItem item : bidConfigs) {
            // Filtered bid sources are skipped before any loader is created.
            if (adFilter != null && adFilter.checkPlatform(item)) {
                showGlobalFilterToast = true;
                continue;
            }
            AbstractAdLoader2 newSource = getAdSource(
                    requestType,
                    context,
                    item,
                    listener,
                    adWorkerParams,
                    loaderCallback,
                    configTimeCost,
                    requestKey,
                    callback,
                    retryCount);

            // getAdSource has already reported the 501 or 502 event; here the missing source is
            // only logged and skipped.
            if (newSource == null) {
                String tag = item.getAdPlatform();
                YgLog.error(null, "getAdSource return null : " + tag);
                YgLog.error(null, tag + " 未依赖，或者未配置AppId");
                continue;
            }

            newSource.applyPositionConfig(positionConfig);

            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层开始判断代码位是否要加载---");
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", item.getAdId());
            //判断是否有超过产品要求的展示限制条数
            AdLimitChecker checker = new AdLimitChecker();
            if (checker.checkProductLimit(item)) {
                //上报
                AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 1);
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                continue;
            }

            if (checker.checkTotalLimit(item)) {
                //上报
                AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 2);
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                continue;
            }

            if (checker.checkPlatformLimit(item)) {
                //上报
                AdStatistics.scheduleLimit(newSource.getCachedAdHolder(), 3);
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                continue;
            }
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
            YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            // Non-reusable bid sources are dropped without any report.
            if (!newSource.isReusable()) {
                continue;
            }
            // A fresh parameter set is built on each pass, but only the first accepted source's
            // set is used, when the shared group is created with priority 0.
            ParameterAdLoaderStratifyGroup adConfig3 = new ParameterAdLoaderStratifyGroup();
            adConfig3.setTargetWorker(callback);
            adConfig3.setPriorityS(0);
            adConfig3.setAdPositionId(requestKey);
            adConfig3.setAdProductId(adUnitId);
            adConfig3.setListener(listener);
            adConfig3.setContext(context);
            adConfig3.setAdWorkerParams(adWorkerParams);
            adConfig3.setStgId(positionConfig.getStgId());
            adConfig3.setAdPositionType(typeKey);
            adConfig3.setSessionId(requestType);
            adConfig3.setConfigFillCount(positionConfig.getFillAdTargetNum());
            adConfig3.setCommonParams(commonParams);
            adConfig3.setAutoStrategy(autoStrategy);
            adConfig3.setAutoStrategyType(autoStrategyType);
            adConfig3.setAutoStrategyId(targetGroupId);
            adConfig3.setBidStrategy(hasBidStrategy);
            // Without cache mode every accepted bid source joins a single CacheGroup. In cache
            // mode they join a single BiddingGroup, and only cacheable ones are accepted. Each
            // group is created lazily, with the strategy timeout and a listener from createLoader.
            if (!cacheMode) {
                //add源进入CacheGroup
                if (cacheGroup == null) {
                    cacheGroup = new CacheGroup(adConfig3);
                    cacheGroup.setTimeout(overTime);
                    cacheGroup.setLoadListener(createLoader(cacheGroup, autoStrategy, bidStrategy));
                }
                cacheGroup.addAdLoader(newSource);
                //初始化缓存层的超时时间
                newSource.timeoutMillis = overTime;
            } else {
                //add源进入 BiddingGroup
                if (newSource.isCacheable()) {
                    if (biddingGroup == null) {
                        biddingGroup = new BiddingGroup(adConfig3);
                        biddingGroup.setTimeout(overTime);
                        biddingGroup.setLoadListener(createLoader(biddingGroup, autoStrategy, bidStrategy));
                    }
                    biddingGroup.addAdLoader(newSource);
                    //初始化 Bidding 层的超时时间
                    newSource.timeoutMillis = overTime;
                } else {
                    //上报不支持缓存事件
                    newSource.fixBidAutoStatistics(false);
                    AdStatistics.scheduleSourceRequest(newSource.getCachedAdHolder(),
                            508,
                            "代码位不支持缓存");
                    YgLog.error(null, "getAdSource don't support preLoad : " + item.getAdPlatform());
                }
            }
        }

        //人群配置或者需要实时判断比价的广告位
        for (PositionConfigBean.PositionConfigItem item : allConfigs) {
            // With auto or bid strategy no source is checked or added. Every item maps to priority
            // 1, so only the first iteration opens a layer, and that layer stays empty here.
            boolean placeHolder = autoStrategy || bidStrategy;
            AbstractAdLoader2 newSource = null;
            if (!placeHolder) {
                CheckResult checkResult = checkAd(builder, item, config, adFilter);
                // blocked comes only from the debug filter, so it only drives the toast. A
                // rejected item is skipped without changing lastPriorityS.
                showGlobalFilterToast |= checkResult.blocked;
                newSource = checkResult.adSource;
                if (newSource == null) {
                    continue;
                }
                autoStrategyRecorder.setAdSource(newSource);
            }
            int priorityS = placeHolder ? 1 : item.getPriorityS();
            LoadingGroup loader = tail;
            //同一优先级的集合
            if (lastPriorityS != priorityS) {
                ParameterAdLoaderStratifyGroup adConfig3 = new ParameterAdLoaderStratifyGroup();
                adConfig3.setTargetWorker(callback);
                adConfig3.setPriorityS(priorityS);
                adConfig3.setAdPositionId(requestKey);
                adConfig3.setAdProductId(adUnitId);
                adConfig3.setListener(listener);
                adConfig3.setContext(context);
                adConfig3.setAdWorkerParams(adWorkerParams);
                adConfig3.setStgId(positionConfig.getStgId());
                adConfig3.setSessionId(requestType);
                adConfig3.setCommonParams(commonParams);
                adConfig3.setAdPositionType(typeKey);
                adConfig3.setConfigFillCount(positionConfig.getFillAdTargetNum());
                adConfig3.setCommonParams(commonParams);
                adConfig3.setAutoStrategy(autoStrategy);
                adConfig3.setAutoStrategyType(autoStrategyType);
                adConfig3.setAutoStrategyId(targetGroupId);
                adConfig3.setBidStrategy(hasBidStrategy);

                // The layer class comes from three flags, checked as auto strategy first, then the
                // effective bid strategy, then plain waterfall, each with a cache-mode variant.
                if (autoStrategy) {
                    if (cacheMode) {
                        loader = new AutoBidLoader(adConfig3, positionConfig);
                    } else {
                        loader = new CsjFeedAdGroup(adConfig3, positionConfig);
                    }
                } else {
                    if (bidStrategy) {
                        if (cacheMode) {
                            loader = new BidStrategyGroupCache(adConfig3, positionConfig);
                        } else {
                            loader = new BidWaterfallLoader(adConfig3, positionConfig);
                        }
                    } else {
                        if (cacheMode) {
                            loader = new CacheLoader(adConfig3);
                        } else {
                            loader = new WaterfallLoader(adConfig3);
                        }
                    }
                }
                // Each layer reports to the bid group of the matching mode when one exists, which
                // is the same parent the chain is attached to at the end.
                AbstractWaterfallAd parent = cacheMode ? biddingGroup : cacheGroup;
                if (parent != null) {
                    loader.addObserver(parent);
                }
                loader.setTimeout(overTime);
                // The first layer becomes head; later ones are linked after the current tail.
                if (head == null) {
                    head = loader;
                } else {
                    tail.setNextLoaderGroup(loader);
                }
                lastPriorityS = priorityS;
            }
            if (!placeHolder && newSource != null) {
                loader.addAdLoader(newSource);
            }
            // tail ends as the layer the last accepted item belonged to, so an item equal in
            // priority to its predecessor joins that layer.
            tail = loader;
        }
        if (showGlobalFilterToast) {
            ToastUtils.showShort("注意！已过滤指定广告源");
        }
        // The result is the bid group of the current mode with the waterfall chain as its next
        // layer, or the chain alone when no bid group was built. With neither, resultCallback
        // receives null.
        AbstractWaterfallAd parent = cacheMode ? biddingGroup : cacheGroup;
        if (!autoStrategy) {
            // Load recording is skipped for auto strategy; parent may be null here.
            autoStrategyRecorder.recordLoad(parent, requestKey);
        }

        if (parent != null) {
            if (head != null) {
                parent.setNextLayer(head);
            }
            // 将竞价层传递出去
            resultCallback.onResult(parent);
        } else {
            resultCallback.onResult(head);
        }

    }


}
