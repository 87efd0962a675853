/*
 * Keeps the process-wide ad strategy state: it maps original position ids to physical ones,
 * decides whether ad events are uploaded, and holds bidding ratios, retry limits and per-source
 * strategy items. Two remote loads feed it. fetchRemoteStrategy (or refreshOrUseCache) passes a
 * GlobalConfig into applyConfig, which fills the fields. fetchEcpmStrategy loads the eCPM segment
 * table, and its timestamp drives the 12-hour expiry checks in decideUpload. initStrategy should
 * run first: it seeds the id maps from cache or assets and schedules or defers the remote id-map
 * fetch that flushPendingRefresh later releases.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ResourceUtils;
import com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.talratra.guang.adcore.core.managers.ProcessLifecycleObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 自动化策略/竞价策略导致的 补充缓存 机制
 */
public class AutoStrategyManager {

    /**
     * The holder class is initialized on first access, so the single instance is created lazily
     * without explicit synchronization.
     */
    public static AutoStrategyManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final AutoStrategyManager INSTANCE = new AutoStrategyManager();
        private static AutoStrategyManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Guards assetPosMap and remotePosMap: readers in mapPosId and hasPosId take the read lock,
     * and the asset and remote loaders take the write lock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Filled by fetchRemotePosMap; once non-empty, it takes precedence over assetPosMap in every
     * lookup.
     */
    private final Map<String, String> remotePosMap = new HashMap<>();
    /**
     * Fallback id map, filled from the persisted cache or the bundled asset file.
     */
    private final Map<String, String> assetPosMap = new HashMap<>();

    /**
     * Set from config.uploadMissPosition in applyConfig; an empty list after a null config means
     * no position is force-uploaded.
     */
    private List<String> fullUploadPosIds;
    /**
     * Percentage used by decideUpload; it stays 100 until a config with uploadRate is applied.
     */
    private int uploadPercent = 100;
    /**
     * Positions listed in the config's unusedSharePoolPositionList.
     */
    private List<String> sharedPoolPosIds;
    @Deprecated
    private boolean fallbackBidding;
    /**
     * Once set by markForceBidding, there is no reset in this class, so isBiddingInUse returns
     * true from then on.
     */
    private boolean forceBidding;
    private String groupId;
    /**
     * Null until applyConfig parses faPrice; the getter substitutes 1.
     */
    private BigDecimal ecpmRatio;
    private BigDecimal bidRatio;

    /**
     * Lazily read from the GDT source config; it stays null when that config is missing.
     */
    private Integer bidType;
    /**
     * -1 means no strategy has been applied yet and skips the 12-hour refresh in decideUpload. 0
     * marks a failed fetch, and an elapsed time from the last success otherwise.
     */
    private long lastRefreshTime = -1;
    /**
     * -1 means never loaded, 0 means the last load failed so the cache counts as expired, and a
     * positive value is the elapsedRealtime of the last success or cache reuse.
     */
    private long lastEcpmLoadTime = -1;

    public static boolean isEcpmStrategyEnabled() {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        if (globalConfig != null && globalConfig.adReqFreqConfigDto != null) {
            return globalConfig.adReqFreqConfigDto.shareStatus;
        }
        return false;
    }

    /**
     * Set while an eCPM strategy request is in flight so fetchEcpmStrategy never starts a second
     * one concurrently.
     */
    private final AtomicBoolean loadingEcpm = new AtomicBoolean(false);

    /**
     * Keyed by source id and merged across applyConfig calls; ids missing from a newer config keep
     * their earlier entry.
     */
    private final Map<Integer, GlobalConfig.GlobalConfigSource> strategyItems = new HashMap<>();

    public String getConfigKey() {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        return globalConfig != null ? globalConfig.ip : "";
    }

    /**
     * Overwritten from bidCacheLimit; values below 1 are reported as 3 by getRetryTimes.
     */
    private int retryTimes = 3;

    /**
     * Set by initStrategy when the SDK is not mid-initialization, and consumed by
     * flushPendingRefresh.
     */
    private boolean pendingRefresh = false;
    /**
     * Raised and cleared within refreshOrUseCache before any fetch or apply runs.
     */
    private final AtomicBoolean strategyLoading = new AtomicBoolean(false);

    public void flushPendingRefresh() {
        // Clearing the flag before dispatch means repeated calls trigger at most one fetch per
        // pending request.
        if (pendingRefresh) {
            pendingRefresh = false;
            AsyncExecutor.execute(() -> {
                fetchRemotePosMap();
            });
        }
    }

    public GlobalConfig.FallbackItem getFallbackConfig() {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        return globalConfig != null ? globalConfig.riskShowEcpm : null;
    }

    public boolean isAutoStrategyOn() {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        if (globalConfig != null && globalConfig.adReqFreqConfigDto != null) {
            return globalConfig.adReqFreqConfigDto.autoStrategyOn;
        }
        return false;
    }

    public String getGroupId() {
        return groupId;
    }

    public BigDecimal getEcpmRatio() {
        // Falls back to a ratio of 1 when no config has supplied faPrice or parsing failed.
        if (ecpmRatio == null) {
            ecpmRatio = BigDecimal.valueOf(1);
        }
        return ecpmRatio;
    }

    public static Double getConfigEcpmRatio() {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        if (globalConfig != null && globalConfig.adReqFreqConfigDto != null) {
            return globalConfig.adReqFreqConfigDto.shareEcpm;
        }
        return null;
    }

    public BigDecimal getBidRatio() {
        if (bidRatio == null) {
            bidRatio = BigDecimal.valueOf(1);
        }
        return bidRatio;
    }

    public int getBidType() {
        if (bidType == null) {
            loadBidType();
        }
        // Defaults to 1 when the GDT source config is absent, and retries the lookup on each call
        // until it is found.
        return bidType == null ? 1 : bidType;
    }

    public int getRetryTimes() {
        // Example: a config with bidCacheLimit 0 yields 3, and 5 yields 5.
        return retryTimes < 1 ? 3 : retryTimes;
    }

    public void markForceBidding() {
        this.forceBidding = true;
    }

    public boolean isFallbackBidding() {
        return fallbackBidding;
    }

    /**
     * 应用中是否有 至少一个广告位开启了 自动策略/竞价策略的功能,不论时候开启
     */
    public boolean isBiddingInUse() {
        // The forced flag wins over the remote bidCacheStatus switch.
        if (forceBidding) {
            YgLog.info(AdStatistics.LOG_TAG, "应用中有广告位在使用 自动策略/实时Bid算法，强制全局开启Bidding填充放缓存");
            return true;
        }
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        if (globalConfig != null && globalConfig.adReqFreqConfigDto != null) {
            return globalConfig.adReqFreqConfigDto.bidCacheStatus;
        }
        return false;
    }

    /**
     * 物理位是否不使用共享池
     */
    public boolean isSharePoolPos(String physicPosId) {
        // Returns true only when physicPosId appears in the configured
        // unusedSharePoolPositionList; empty ids, or a missing or empty list, give false.
        if (TextUtils.isEmpty(physicPosId)) return false;
        if (sharedPoolPosIds != null && sharedPoolPosIds.size() > 0) {
            boolean isShare = sharedPoolPosIds.contains(physicPosId);
            YgLog.debug("ygsdk_AD_LOAD", "物理位[" + physicPosId + "]是否不使用共享池 = " + isShare);
            return isShare;
        }
        return false;
    }

    public boolean isFullUploadPos(String posId) {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        List<String> fullUploadPosIds = null;
        if (globalConfig != null && globalConfig.adReqFreqConfigDto != null) {
            // This reads the cached global config directly, not the field of the same name that
            // decideUpload uses.
            fullUploadPosIds = globalConfig.adReqFreqConfigDto.fullUploadPosIdList;
        }
        //当自动化策略接口请求失败 fullUploadPosIdList为空,则取 fallbackBidding 的值作为这次的上报
        if (fullUploadPosIds == null) {
            return fallbackBidding;
        }

        for (String id : fullUploadPosIds) {
            // Matching ignores case, so "AbC" matches a configured "abc".
            if (id.equalsIgnoreCase(posId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static and only ever added to, so each position triggers this refresh at most once per
     * process.
     */
    private static final Set<String> requestedPosIds = new HashSet<>();

    public synchronized void requestConfigForPos(String posId) {
        // "EMPTY" is skipped before any other check.
        if ("EMPTY".equals(posId)) return;
        if (requestedPosIds.contains(posId)) return;
        // When a load is already running or the network is down, the id is not recorded, so a
        // later call can still trigger a request.
        if (loadingEcpm.get()) return;
        if (!DeviceInfo.isNetworkConnected(AdSdkFacade.getApplication())) {
            YgLog.debug("ygsdk_AD_LOAD", "无网络，且代码位[" + posId + "]匹配不到自动策略配置,不刷新配置");
            return;
        }
        YgLog.warn("ygsdk_AD_LOAD", "代码位[" + posId + "]匹配不到自动策略配置，尝试刷新自动策略接口");
        requestedPosIds.add(posId);
        fetchEcpmStrategy();
    }

    /**
     * 加载物理位id对场景广告id的映射表
     */
    private void loadPosIdMapFromAssets() {
        // Reads the bundled JSON asset; a parse failure is printed and leaves assetPosMap
        // unchanged.
        String jsonStr = ResourceUtils.readAssets2String("xmiles_productid_to_sceneadid");
        List<AdProdID2PosAdIDBean> mapList = null;
        if (jsonStr != null) {
            try {
                mapList = JSON.parseArray(jsonStr, AdProdID2PosAdIDBean.class);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (mapList != null) {
                try {
                    lock.writeLock().lock();
                    for (int i = 0; i < mapList.size(); i++) {
                        AdProdID2PosAdIDBean posAd = mapList.get(i);
                        // Later entries with the same productID overwrite earlier ones.
                        assetPosMap.put(posAd.productID, posAd.positionId);
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }
    }

    private void loadCachedPosMap() {
        Map<String, String> cachedPosMap = AdConfigCache.getProductIdToSceneAdIds();
        if (cachedPosMap != null && !cachedPosMap.isEmpty()) {
            // Persisted remote mappings are preferred; the asset file is read on the main thread
            // only when no cached map exists.
            assetPosMap.putAll(cachedPosMap);
        } else {
            MainThreadHelper.post(this::loadPosIdMapFromAssets);
        }
    }

    private void loadBidType() {
        // Bid type is taken only from the source config registered as "GDT".
        AdSourceIDConfig srConfig = AdSourceManager.getSourceIdConfig("GDT");
        if (srConfig != null) {
            bidType = srConfig.bidType;
        }
    }

    public void initStrategy() {
        // Resets the source manager before the id maps are seeded.
        AdSourceManager.reset();
        loadCachedPosMap();
        if (AdSdkFacade.getParams().isEnableProductId()) {
            // During an in-progress first initialization the id-map fetch runs after 3000 ms;
            // otherwise it waits until flushPendingRefresh is called.
            if (AdSdkFacade.isInitializing() && !AdSdkFacade.isInitialized()) {
                // 如果SDK未提前初始化（isLoadedOnce=false），则等待3s刷新一次广告配置
                AsyncExecutor.executeDelayed(this::fetchRemotePosMap, 3000);
            } else {
                // 否则等待外部主动刷新
                pendingRefresh = true;
            }
        }
    }


    public boolean decideUpload(String posId) {
        // A refresh is only considered after some config has been applied; after a failed fetch
        // (lastRefreshTime 0) the check compares against boot time.
        if (lastRefreshTime >= 0) {
            int _12hour = 12 * 60 * 60 * 1000;
            if (SystemClock.elapsedRealtime() - lastRefreshTime > _12hour) {
                fetchRemoteStrategy();
            }
        }

        // Restarts the eCPM load when it failed before or its last success is over 12 hours
        // (43,200,000 ms) old.
        checkFullUploadExpiry();
        // This list comes from config.uploadMissPosition and is matched case-sensitively. isFullUploadPos
        // reads cacheConfig.fullUploadPosIdList and ignores case, so the two checks can disagree.
        if (fullUploadPosIds != null && fullUploadPosIds.contains(posId)) {
            YgLog.debug(AdStatistics.LOG_TAG, posId + "：广告配置100%上传");
            return true;
        }
        // nextInt(99) yields 0 to 98, so with uploadPercent 50 the values 0 to 49 pass (50 of 99
        // outcomes), and with 100 every value passes.
        int random = new Random().nextInt(99);
        System.out.println(random);
        YgLog.debug(AdStatistics.LOG_TAG, posId + "，广告命中上传几率：" + uploadPercent);
        if (random < uploadPercent) {
            YgLog.debug(AdStatistics.LOG_TAG, posId + "，广告命中上传几率");
            return true;
        }
        YgLog.debug(AdStatistics.LOG_TAG, posId + "，广告未命中上传几率");
        return false;
    }

    private void checkFullUploadExpiry() {
        // -1 (never loaded) is excluded here, so only a failed load or a load older than 12 hours
        // triggers a new request.
        if (lastEcpmLoadTime == 0 || (lastEcpmLoadTime > 0 && (SystemClock.elapsedRealtime() - lastEcpmLoadTime > 12 * 60 * 60 * 1000))) {
            YgLog.info("ygsdk_AD_LOAD", "自动化策略缓存过期，重新发起请求");
            fetchEcpmStrategy();
        }
    }

    /**
     * 将原始广告位id映射为物理广告位id，映射不到时返回原id
     */
    public String mapPosId(String originId) {
        try {
            lock.readLock().lock();
            Map<String, String> posMap = assetPosMap;
            // The remote map replaces the asset map entirely once it has any entry, even if it
            // lacks this id.
            if (remotePosMap != null && !remotePosMap.isEmpty()) {
                posMap = remotePosMap;
            }
            if (posMap != null && posMap.containsKey(originId)) {
                String id = posMap.get(originId);
                // Example: with {"p1" -> "s9"}, mapPosId("p1") returns "s9". An unmapped id, or
                // one mapped to an empty string, returns the original id.
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
            return originId;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean hasPosId(String posId) {
        try {
            lock.readLock().lock();
            Map<String, String> posMap = assetPosMap;
            if (remotePosMap != null && !remotePosMap.isEmpty()) {
                posMap = remotePosMap;
            }
            if (posMap != null) {
                return posMap.containsKey(posId);
            }
            return false;
        } finally {
            lock.readLock().unlock();
        }
    }

    private void fetchRemotePosMap() {
        LoadTimer timer = new LoadTimer();
        timer.setStartTime(SystemClock.uptimeMillis());
        AdConfigLoader2
                .getInstance(AdSdkFacade.getApplication())
                .requestAdProdConfigs(new ApiCallback<List<AdProdID2PosAdIDBean>>() {
                    @Override
                    public void onSuccess(List<AdProdID2PosAdIDBean> data) {
                        // An empty response is dropped before timing is recorded, so no statistic
                        // is sent for it.
                        if (data.isEmpty()) return;

                        timer.setEndTime(SystemClock.uptimeMillis());
                        timer.setCode(0);
                        AdStatistics.ignoreAd(timer);
                        try {
                            lock.writeLock().lock();
                            for (int i = 0; i < data.size(); i++) {
                                AdProdID2PosAdIDBean posAd = data.get(i);
                                // Entries are merged into the existing remote map rather than
                                // replacing it.
                                remotePosMap.put(posAd.productID, posAd.positionId);
                            }
                            if (!remotePosMap.isEmpty()) {
                                // The asset map is cleared once remote data exists because lookups
                                // no longer read it; the merged map is persisted for the next
                                // start.
                                assetPosMap.clear();
                                AdConfigCache.saveProductIdToSceneAdIds(remotePosMap);
                            }
                        } finally {
                            lock.writeLock().unlock();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Failures are reported with code -1, successes with code 0.
                        timer.setCode(-1);
                        timer.setEndTime(SystemClock.uptimeMillis());
                        AdStatistics.ignoreAd(timer);
                    }
                });
    }


    public void fetchEcpmStrategy() {
        // compareAndSet lets only one caller start a load; both callbacks reset the flag so the
        // next call can run.
        if (loadingEcpm.compareAndSet(false, true)) {
            YgLog.debug("ygsdk_AD_LOAD", "开始请求自动策略-Ecpm分段");
            EcpmStrategyLoader.getInstance()
                    .load(
                            this::onEcpmLoadSuccess,
                            this::onEcpmLoadError
                    );
        }
    }

    private void onEcpmLoadError(VolleyError error) {
        YgLog.warn("ygsdk_AD_LOAD", "请求自动策略-Ecpm分段[失败]：" + error.getMessage());
        loadingEcpm.set(false);
        // Setting 0 makes checkFullUploadExpiry request again on the next decideUpload.
        lastEcpmLoadTime = 0;   //远程接口请求异常时，全量缓存立即过期
    }

    private void onEcpmLoadSuccess(AdLoadResult result) {
        if (YgLog.isDebugEnabled()) {
            YgLog.debug("ygsdk_AD_LOAD", "请求自动策略-Ecpm分段[成功]：" + ResultFormatter.format(result));
        }
        loadingEcpm.set(false);
        // The result is persisted before the load time is stamped.
        AdConfigCache.saveAdShowStats(result);
        lastEcpmLoadTime = SystemClock.elapsedRealtime();
    }

    //二维表缓存
    public void tryUseTimeCache() {
        //先判断是否开二维表
        boolean enableStats = AdConfigCache.isStatsEnabled();
        // Without the stats switch, or in debug mode, the request always goes out.
        if (enableStats) {
            //调试模式不使用缓存
            if (!AdSdkFacade.isDebugMode()) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                //前台时 0点至0点10分 使用缓存
                if (ProcessLifecycleObserver.isForeground() && hour == 0 && minutes >= 0 && minutes <= 10) {
                    YgLog.debug(null, "全局二维表防抖，使用缓存");
                    lastEcpmLoadTime = SystemClock.elapsedRealtime();
                    return;
                }

                // Wall-clock time of the last locally stored strategy; 0 or missing means no
                // usable cache.
                long timestamp = KvStore.getMmkv("CONFIG_AUTO_STRATEGY_CONFIG").decodeLong("CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME");
                //2小时内使用缓存
                if (timestamp > 0 && (System.currentTimeMillis() - timestamp) < 2 * 60 * 60 * 1000) {
                    YgLog.debug(null, "全局二维表防抖，使用缓存");
                    lastEcpmLoadTime = SystemClock.elapsedRealtime();
                    return;
                }
            }
        }

        fetchEcpmStrategy();
    }

    public GlobalConfig.GlobalConfigSource getStrategyItem(int sourceId) {
        // Unknown source ids get a freshly created default item rather than null.
        if (strategyItems.containsKey(sourceId)) {
            return strategyItems.get(sourceId);
        }
        return GlobalConfig.GlobalConfigSource.createDefault();
    }

    public void refreshOrUseCache() {
        strategyLoading.set(true);
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        boolean shouldUseCache = false;
        if (globalConfig != null && !AdSdkFacade.isDebugMode()) {
            long lastTime = AdConfigCache.getGlobalConfigLastTime();
            // A cached config is reused only outside debug mode, when it exists and was saved less
            // than 30 minutes (1,800,000 ms) ago.
            shouldUseCache = lastTime > 0 && (System.currentTimeMillis() - lastTime) < 30 * 60 * 1000;
        }
        if (shouldUseCache) {
            //提前恢复正常,再利用缓存初始化Manager
            strategyLoading.set(false);
            // The cached config is applied as if freshly fetched, and lastRefreshTime restarts the
            // 12-hour window.
            applyConfig(globalConfig);
            lastRefreshTime = SystemClock.elapsedRealtime();
            YgLog.debug(null, "全局配置防抖，使用缓存");
        } else {
            strategyLoading.set(false);
            fetchRemoteStrategy();
        }
    }

    public void fetchRemoteStrategy() {
        StrategyRequestApi
                .getInstance(AdSdkFacade.getApplication())
                .requestConfig(new ApiCallback<GlobalConfig>() {
                    @Override
                    public void onSuccess(GlobalConfig config) {
                        // The config is applied before it is persisted, so listeners of the posted
                        // ConfigEvent see the new values in this manager.
                        applyConfig(config);
                        AdConfigCache.setGlobalConfig(config);
                        lastRefreshTime = SystemClock.elapsedRealtime();
                        final GlobalConfig.AdCacheConfig cacheConfig = config.adReqFreqConfigDto;
                        //策略返回成功，请求过频策略拿到配置
                        if (cacheConfig != null) {
                            // Request-frequency limits are only reconfigured when the response
                            // carries adReqFreqConfigDto.
                            AdRequestInterceptor.configure(cacheConfig.freqTime, cacheConfig.freqAdIdCeil);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        GlobalConfig config = AdConfigCache.getGlobalConfig();
                        // Falls back to the cached config, which may be null and then resets the
                        // upload settings to their defaults.
                        applyConfig(config);
                        lastRefreshTime = 0;
                    }
                });
    }

    private void applyConfig(GlobalConfig config) {
        if (config != null) {
            fullUploadPosIds = config.uploadMissPosition;
            // A missing uploadRate restores 100, so decideUpload uploads everything.
            uploadPercent = config.uploadRate != null ? config.uploadRate : 100;
            if (config.adReqFreqConfigDto != null) {
                sharedPoolPosIds = config.adReqFreqConfigDto.unusedSharePoolPositionList;
                fallbackBidding = config.adReqFreqConfigDto.fallbackBidding;
            }
            try {
                // Both ratios share one try block: if faPrice fails to parse, neither ratio
                // changes, and if only newVersionWinPrice fails, ecpmRatio is updated and bidRatio
                // keeps its old value.
                ecpmRatio = new BigDecimal(config.faPrice);
                bidRatio = new BigDecimal(config.newVersionWinPrice);
            } catch (Exception e) {
            }
            // 初始化适配器配置
            String appSourceConfig = config.appSourceConfig;
            groupId = config.projectId;
            if (!TextUtils.isEmpty(appSourceConfig)) {
                // A non-empty source config is saved and the source cache refreshed before dynamic
                // sources are initialized and bidType is re-read from the new GDT entry.
                AdConfigCache.saveAppSourceConfig(appSourceConfig);
                AdSourceManager.refreshCache();
                try {
                    AdSourceManager.requireInstance().initDynamicSources();
                    loadBidType();
                } catch (Exception e) {
                }
            }
            if (config.positionAdTypeConfigs != null && !config.positionAdTypeConfigs.isEmpty()) {
                for (GlobalConfig.GlobalConfigSource configSource : config.positionAdTypeConfigs) {
                    strategyItems.put(configSource.id, configSource);
                }
            }
            //配置_code缓存控制
            CacheDisplayRules.applyRules(config);

            // This is copied as is; getRetryTimes maps values below 1 to 3.
            retryTimes = config.bidCacheLimit;
        } else {
            // A null config clears the force-upload list and restores 100% upload, but leaves
            // ratios, ids and strategy items as they were.
            fullUploadPosIds = new ArrayList<>();
            uploadPercent = 100;
        }
        //通知外层配置已更新
        ConfigEventCenter.getInstance().post(new ConfigEvent(config));
    }
}
