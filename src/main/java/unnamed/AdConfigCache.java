/*
 * Keeps ad-loading configuration and show counters in memory and in MMKV stores, converting beans
 * to and from JSON with fastjson. Global and high-ecpm configs are parsed lazily from the
 * CONFIG_GLOBAL_CONFIG store into volatile static fields, and later reads return those fields
 * directly. Per-position configs pass through a 20-entry LruCache backed by the AD_CONFIG_CACHE
 * store, with a plain map as the last fallback. Show counters for sources, ad types and positions
 * are rebuilt from storage on each read and always come back with non-null maps. Read failures are
 * reported through AdStatistics.scheduleNewError with the raw string, and most write failures are
 * swallowed.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigCache {
    /**
     * Name of the MMKV store shared by the global config, the high-ecpm pool, the three show
     * counters and the app source config, each under its own key below.
     */
    private static final String CONFIG_GLOBAL_CONFIG = "CONFIG_GLOBAL_CONFIG";
    /**
     * Log tag passed to YgLog by this class.
     */
    private static final String PHASE = "ygsdk_AD_LOAD";
    private static final String CONFIG_GLOBAL_CONFIG_NEW = "CONFIG_GLOBAL_CONFIG_NEW";
    /**
     * Key for the wall-clock millis of the last successful global config write, read back by
     * getGlobalConfigLastTime.
     */
    private static final String CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME = "CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME";

    /**
     * Key for the app source config, stored as a Base64-encoded string rather than raw JSON.
     */
    private static final String CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG = "CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG";

    /**
     * In-memory copy of the global config. Once it is non-null, getGlobalConfig and
     * readGlobalConfig return it without touching storage. Being volatile, a write on one thread
     * is seen by others.
     */
    public static volatile GlobalConfig globalConfig = null;

    private static final String CONFIG_FILL_HIGH_ECPM_POOL = "CONFIG_FILL_HIGH_ECPM_POOL";

    /**
     * In-memory copy of the high-ecpm pool config, filled by getHighEcpmConfig or
     * setHighEcpmConfig.
     */
    public static volatile HighEcpmPositionConfigBean highEcpmConfig = null;

    /**
     * Returns the memory copy, or else parses the stored JSON and keeps the result in the field so
     * later calls skip storage. On an exception it reports the raw string, returns null and leaves
     * the field unchanged.
     */
    public static HighEcpmPositionConfigBean getHighEcpmConfig() {
        if (highEcpmConfig != null) {
            return highEcpmConfig;
        }
        // Declared outside the try so the catch block can attach whatever string was read before
        // the failure.
        String HighEcpmStr = null;
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            HighEcpmStr = mmkv.decodeString(CONFIG_FILL_HIGH_ECPM_POOL, null);

            highEcpmConfig = JSON.parseObject(HighEcpmStr, HighEcpmPositionConfigBean.class);
            return highEcpmConfig;
        } catch (Exception e) {
            //ignore
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.setResultInfo(HighEcpmStr);
            errorInfo.setErrorType("解析缓存获取高价值广告池配置");
            AdStatistics.scheduleNewError(errorInfo);
        }
        return null;
    }

    public static void persistHighEcpmConfig(HighEcpmPositionConfigBean bean) {
        // The bean is serialized on the calling thread, so the stored JSON reflects the bean at
        // call time even though the write itself runs later through AsyncExecutor.
        String json = JSON.toJSONString(bean);
        AsyncExecutor.execute(() -> saveHighEcpmJson(json));
    }

    public static void saveHighEcpmJson(String json) {
        MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
        mmkv.encode(CONFIG_FILL_HIGH_ECPM_POOL, json);
    }

    public static void setHighEcpmConfig(HighEcpmPositionConfigBean bean) {
        try {
            // The persist is queued first and the field is assigned right after, so readers see
            // the new bean before it reaches storage. If post throws, the assignment is skipped as
            // well.
            MainThreadHelper.post(() -> persistHighEcpmConfig(bean));
            highEcpmConfig = bean;
        } catch (Exception e) {
            //ignore
        }
    }

    //获取无流控的策略id
    public static String getStgIdWithoutLimit(String adPositionId) {
        //取出配置
        PositionConfigBean config = loadPositionConfig(adPositionId);
        //判断当前是否有配置并且检测是否走流控
        if (config != null && TextUtils.isEmpty(config.getLimitStg())) {
            // A strategy id is returned only when the position has a config and its limit strategy
            // is empty. Both a missing config and a rate-limited one yield null.
            return config.getStgId();
        }
        return null;
    }


    //获取代码位配置
    public static final Map<String, PositionConfigBean> positionConfigs = new HashMap<>();
    /**
     * Registered ad ids, held only in memory for the life of the process.
     */
    public static final Set<String> adIdSet = new HashSet<>();

    /**
     * Reads the stored global and high-ecpm configs into memory before the strategy refresh.
     */
    public static void init() {
        getGlobalConfig();
        getHighEcpmConfig();
    }

    public static void startSession() {
        // Repeated calls keep the first session id, since initSessionId generates one only while
        // it is empty.
        initSessionId();
    }


    public static boolean containsAdId(String adId) {
        return adIdSet.contains(adId);
    }

    public static void putPositionConfig(String adPositionId, PositionConfigBean config) {
        // The LRU cache is updated at once, so loadPositionConfig sees the config immediately,
        // while the store write is queued through MainThreadHelper.post.
        positionConfigCache.put(adPositionId, config);
        MainThreadHelper.post(() -> cachePositionConfig(config, adPositionId));
    }

    public static void addRegisteredAdId(String adId) {
        adIdSet.add(adId);
    }

    public static PositionConfigBean getPositionConfig(String adPositionId) {
        // Lookup order is LRU cache, then store, then the plain map. For example, an id set only
        // through putPositionConfigInMemory misses the first two and gets the map value.
        PositionConfigBean config = loadPositionConfig(adPositionId);
        if (config != null) {
            return config;
        }
        return positionConfigs.get(adPositionId);
    }

    //设置全局配置
    public static void setGlobalConfig(GlobalConfig config) {
        // A null config, or one without position type configs, returns early. That leaves both the
        // stored config and the memory field as they were.
        if (config == null || config.positionAdTypeConfigs == null || config.positionAdTypeConfigs.isEmpty()) {
            return;
        }
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            String json = JSON.toJSONString(config);
            // The field is set only after serialization succeeds, so a toJSONString failure leaves
            // memory and store untouched.
            globalConfig = config;
            mmkv.encode(CONFIG_GLOBAL_CONFIG_NEW, json);
            // The timestamp is written after the JSON, so it marks the last write that reached the
            // JSON encode.
            mmkv.encode(CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME, System.currentTimeMillis());

        } catch (Exception e) {
            //ignore
        }
    }

    //解析全局配置
    public static GlobalConfig getGlobalConfig() {
        // Same lazy pattern as getHighEcpmConfig. A failure is reported with the raw string and
        // null is returned.
        if (globalConfig != null) {
            return globalConfig;
        }
        String globalConfigStr = null;
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            globalConfigStr = mmkv.decodeString(CONFIG_GLOBAL_CONFIG_NEW, null);
            globalConfig = JSON.parseObject(globalConfigStr, GlobalConfig.class);
            return globalConfig;
        } catch (Exception e) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.setErrorType("获取全局参数");
            errorInfo.setResultInfo(globalConfigStr);
            AdStatistics.scheduleNewError(errorInfo);
        }
        return null;
    }

    //获取配置时间
    public static long getGlobalConfigLastTime() {
        MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
        // MMKV returns 0 for a missing long key, so 0 here means no global config has been saved
        // yet.
        return mmkv.decodeLong(CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME);
    }

    /**
     * Works like getGlobalConfig but never caches its result in the static field. Failures are
     * only logged, and only when debug logging is on, instead of being reported.
     */
    public static   GlobalConfig readGlobalConfig() {
        if (globalConfig != null) {
            return globalConfig;
        }
        // This local shadows the static field, so the parse below does not update the shared cache
        // and each call re-reads storage while the field is empty.
        GlobalConfig globalConfig = null;
        try {
            String data = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG).decodeString(CONFIG_GLOBAL_CONFIG_NEW, null);
            globalConfig = JSON.parseObject(data, GlobalConfig.class);
        } catch (Exception e) {
            if (YgLog.isDebugEnabled()) {
                e.printStackTrace();
                YgLog.warn(PHASE, "解析全局配置异常：" + e.getMessage());
            }
        }
        return globalConfig;
    }




    public static void saveAdShowStats(AdLoadResult result) {
        // Delegates storage of the show stats to AdConfigRepository.
        AdConfigRepository.saveAdShowStats(result);
    }

    public static AdLoadResult getAdShowStats() {
        return AdConfigRepository.getAdShowStats();
    }

    public static class SourcesShowCount {
        @JSONField(name = "todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> todaySourcesShowCounts;

        @JSONField(name = "creationTime")
        public long creationTime;


    }

    private static final String AD_SOURCES_SHOW_COUNT = "AD_SOURCES_SHOW_COUNT";

    public static void saveSourcesShowCount(SourcesShowCount sourcesShowCount) {
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            // Any failure is swallowed, leaving the previous stored value in place.
            mmkv.encode(AD_SOURCES_SHOW_COUNT, JSON.toJSONString(sourcesShowCount));
        } catch (Exception e) {
        }
    }

    /**
     * Always returns an object with a non-null map. Missing or unreadable data yields a fresh
     * object stamped with the current time, while a stored object without the map keeps its
     * creationTime and gets an empty map.
     */
    public static SourcesShowCount getSourcesShowCount() {
        SourcesShowCount sourcesShowCount = null;
        String sourcesShowCountStr = null;
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            sourcesShowCountStr = mmkv.decodeString(AD_SOURCES_SHOW_COUNT);
            sourcesShowCount = JSON.parseObject(sourcesShowCountStr, SourcesShowCount.class);
        } catch (Exception e) {
            // 错误处理逻辑
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.setResultInfo(sourcesShowCountStr);
            errorInfo.setErrorType("解析缓存广告源展示次数配置");
            AdStatistics.scheduleNewError(errorInfo);
        }

        // Checking for null and creating a new object if necessary
        if (sourcesShowCount == null) {
            sourcesShowCount = new SourcesShowCount();
            sourcesShowCount.creationTime = System.currentTimeMillis();
            sourcesShowCount.todaySourcesShowCounts = new ConcurrentHashMap<>();
        }

        // Checking for null in todaySourcesShowCounts and initializing if necessary
        if (sourcesShowCount.todaySourcesShowCounts == null) {
            sourcesShowCount.todaySourcesShowCounts = new ConcurrentHashMap<>();
        }

        return sourcesShowCount;
    }


    /**
     * Show counts keyed by integer ad type: today's counts, totals, and today's counts with one
     * source left out, plus the creation time.
     */
    public static class TypeShowCount {
        @JSONField(name = "todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCounts;

        @JSONField(name = "totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCounts;

        //今天总展示次数(不包含璞睿盟)
        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountsExcludingBingomobi;

        @JSONField(name = "creationTime")
        public long creationTime;


    }

    private static final String AD_TYPE_SHOW_COUNT = "AD_TYPE_SHOW_COUNT";

    public static void saveTypeShowCount(TypeShowCount typeShowCount) {
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            // Failures are swallowed, as in saveSourcesShowCount.
            mmkv.encode(AD_TYPE_SHOW_COUNT, JSON.toJSONString(typeShowCount));

        } catch (Exception e) {
        }
    }

    /**
     * Same recovery as getSourcesShowCount, but each of the three maps is checked on its own.
     * Stored JSON lacking any one map still returns with all three present.
     */
    public static TypeShowCount getTypeShowCount() {
        TypeShowCount typeShowCount = null;
        String typeShowCountStr = null;
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            typeShowCountStr = mmkv.decodeString(AD_TYPE_SHOW_COUNT);
            typeShowCount = JSON.parseObject(typeShowCountStr, TypeShowCount.class);
        } catch (Exception e) {
            // 错误处理逻辑
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.setResultInfo(typeShowCountStr);
            errorInfo.setErrorType("解析缓存广告类型展示次数配置");
            AdStatistics.scheduleNewError(errorInfo);
        }

        // Checking for null and creating a new object if necessary
        if (typeShowCount == null) {
            typeShowCount = new TypeShowCount();
            typeShowCount.creationTime = System.currentTimeMillis();
            typeShowCount.todayTypeShowCounts = new ConcurrentHashMap<>();
            typeShowCount.totalTypeShowCounts = new ConcurrentHashMap<>();
            typeShowCount.todayTypeShowCountsExcludingBingomobi = new ConcurrentHashMap<>();
        }

        // Checking for null in each of the maps and initializing if necessary
        if (typeShowCount.todayTypeShowCounts == null) {
            typeShowCount.todayTypeShowCounts = new ConcurrentHashMap<>();
        }

        if (typeShowCount.totalTypeShowCounts == null) {
            typeShowCount.totalTypeShowCounts = new ConcurrentHashMap<>();
        }

        if (typeShowCount.todayTypeShowCountsExcludingBingomobi == null) {
            typeShowCount.todayTypeShowCountsExcludingBingomobi = new ConcurrentHashMap<>();
        }

        return typeShowCount;
    }


    /**
     * Current show counts keyed by ad position id, plus the creation time in millis.
     */
    public static class PositionShowCount {
        @JSONField(name = "adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> adPositionCurrentShowCounts;

        @JSONField(name = "creationTime")
        public long creationTime;


    }

    private static final String AD_POSITION_CURRENT_SHOW_COUNT = "AD_POSITION_CURRENT_SHOW_COUNT";

    public static void savePositionShowCountAsync(PositionShowCount positionShowCount) {
        // Serialization happens inside the posted task, so changes made to the object before the
        // task runs are included.
        MainThreadHelper.post(() -> saveCurrentPositionShowCount(positionShowCount));
    }

    public static void saveCurrentPositionShowCount(PositionShowCount positionShowCount) {
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            mmkv.encode(AD_POSITION_CURRENT_SHOW_COUNT, JSON.toJSONString(positionShowCount));
        } catch (Exception e) {
        }
    }

    @NonNull
    public static PositionShowCount getPositionShowCount() {
        PositionShowCount positionShowCount = null;
        String positionShowCountStr = null;
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            positionShowCountStr = mmkv.decodeString(AD_POSITION_CURRENT_SHOW_COUNT);
            // An empty or missing string skips parsing, and a fresh object is built below.
            if (!TextUtils.isEmpty(positionShowCountStr)) {
                positionShowCount = JSON.parseObject(positionShowCountStr, PositionShowCount.class);
            }
        } catch (Exception e) {
            // 错误处理逻辑
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.setResultInfo(positionShowCountStr);
            errorInfo.setErrorType("解析缓存代码位展示次数配置");
            AdStatistics.scheduleNewError(errorInfo);
        }

        // Checking for null and creating a new object if necessary
        if (positionShowCount == null) {
            positionShowCount = new PositionShowCount();
            positionShowCount.creationTime = System.currentTimeMillis();
            positionShowCount.adPositionCurrentShowCounts = new ConcurrentHashMap<>();
        }

        // Checking for null in adPositionCurrentShowCounts and initializing if necessary
        if (positionShowCount.adPositionCurrentShowCounts == null) {
            positionShowCount.adPositionCurrentShowCounts = new ConcurrentHashMap<>();
        }

        return positionShowCount;
    }


    /**
     * Session id for ad load
     */

    public static String sessionId;

    /**
     * @Description 初始化session 全局id
     */
    public static void initSessionId() {
        // Only the first call generates a random UUID. Later calls log that the id already exists
        // and keep it.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            YgLog.warn(PHASE, "全局Session_id，初始化成功：" + sessionId);
        } else {
            YgLog.warn(PHASE, "全局Session_id，只能初始化一次");
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 缓存poid-AD_CONFIG_CACHE,减少io量
     */
    public static volatile LruCache<String, PositionConfigBean> positionConfigCache = new LruCache<>(20);
    /**
     * Name of the MMKV store holding one JSON config per position, keyed by the position id
     * itself.
     */
    public static final String AD_CONFIG_CACHE = "AD_CONFIG_CACHE";

    /**
     * @Description 从缓存根据poid获取广告池
     */

    public static PositionConfigBean loadPositionConfig(String adPositionId) {
        // LRU cache first. On a miss it reads the store: an absent key returns null without
        // touching the cache, and a parse error is reported before returning null. The cache holds
        // 20 ids, so a 21st distinct id evicts the least recently used one, which is later re-read
        // from the store.
        PositionConfigBean configBean = positionConfigCache.get(adPositionId);
        if (configBean == null) {
            String cacheStr = null;
            try {
                MMKV mmkv = KvStore.getMmkv(AD_CONFIG_CACHE);
                cacheStr = mmkv.decodeString(adPositionId, null);
                if (cacheStr == null) {
                    return null;
                }
                configBean = JSON.parseObject(cacheStr, PositionConfigBean.class);
            } catch (Exception e) {
                AdErrorInfo errorInfo = new AdErrorInfo();
                errorInfo.setAdposId(adPositionId);
                errorInfo.setResultInfo(cacheStr);
                errorInfo.setErrorType("根据广告规则获取数据");
                AdStatistics.scheduleNewError(errorInfo);
            }
        }
        // Every returned bean is mutated in place, marked as from cache and given the position id,
        // including beans put through putPositionConfig. It is then put back so it counts as
        // recently used.
        if (configBean != null) {
            configBean.setConfigFromCache(true);
            configBean.setAdPosId(adPositionId);
            positionConfigCache.put(adPositionId, configBean);
        }

        return configBean;
    }

    /**
     * @Description 缓存poid-AD_CONFIG_CACHE
     */

    public static void cachePositionConfig(PositionConfigBean config, String poid) {
        // Stores the bean's JSON under poid and logs the full JSON at debug level. A failure here
        // leaves the config only in the LRU cache.
        try {
            MMKV mmkv = KvStore.getMmkv(AD_CONFIG_CACHE);
            String configStr = JSON.toJSONString(config);
            YgLog.debug(PHASE, "缓存广告配置：" + configStr);
            mmkv.encode(poid, configStr);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Kept in the plain map only, so the stored strategy is not replaced.
     */
    public static void putPositionConfigInMemory(String adPositionId, PositionConfigBean config) {
        // Because getPositionConfig checks the LRU cache and the store first, this value is used
        // only for ids that have no cached config.
        positionConfigs.put(adPositionId, config);
    }

    public static void saveAppSourceConfig(String appSourceConfig) {
        // Empty input returns early, so a previously stored app source config stays.
        if (TextUtils.isEmpty(appSourceConfig)) {
            return;
        }
        try {
            MMKV mmkv = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            // Base64-encoded here and decoded in getAdSourceIdConfigMap before parsing.
            mmkv.encode(CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG, Base64Codec.encode(appSourceConfig));
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Never returns null. The map is keyed by the upper-cased platform, entries with a null
     * platform are skipped, and duplicates overwrite earlier ones. For example, "gdt" then "GDT"
     * leave one entry under "GDT" holding the second. An exception returns whatever was added
     * before it.
     */
    public static Map<String, AdSourceIDConfig> getAdSourceIdConfigMap() {
        Map<String, AdSourceIDConfig> result = new HashMap<>();
        try {
            MMKV mMKV = KvStore.getMmkv(CONFIG_GLOBAL_CONFIG);
            String adSourceIDConfigListStr = mMKV.decodeString(CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG);
            List<AdSourceIDConfig> adSourceIDConfigList = adSourceIDConfigListStr == null ? null
                    : JSON.parseArray(Base64Codec.decode(adSourceIDConfigListStr), AdSourceIDConfig.class);
            if (adSourceIDConfigList != null) {
                for (AdSourceIDConfig adSourceIDConfig : adSourceIDConfigList) {
                    String platform = adSourceIDConfig.platform;
                    if (platform != null) {
                        result.put(platform.toUpperCase(), adSourceIDConfig);
                    }
                }
            }

        } catch (Exception e) {
            //ignore
        }

        return result;
    }

    /**
     * Used both as the MMKV store name and as the single key inside it.
     */
    public static final String AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY = "AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY";

    //缓存产品位-物理位映射关系
    public static void saveProductIdToSceneAdIds(Map<String, String> productIdToSceneAdIds) {
        try {
            MMKV mMKV = KvStore.getMmkv(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY);
            mMKV.encode(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY, JSON.toJSONString(productIdToSceneAdIds));
        } catch (Exception e) {
            //ignore
        }
    }

    //解析缓存的产品位-物理位映射关系
    public static Map<String, String> getProductIdToSceneAdIds() {
        // Returns null when parsing fails, so callers must handle a null map.
        Map<String, String> productIdToSceneAdIdsMap = null;
        String productIdToSceneAdIds = null;
        try {
            MMKV mMKV = KvStore.getMmkv(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY);
            productIdToSceneAdIds = mMKV.decodeString(AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY, null);
            productIdToSceneAdIdsMap = JSON.parseObject(productIdToSceneAdIds, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.setResultInfo(productIdToSceneAdIds);
            errorInfo.setErrorType("缓存产品位-物理位映射关系");
            AdStatistics.scheduleNewError(errorInfo);
        }
        return productIdToSceneAdIdsMap;
    }


    public static boolean isStatsEnabled() {
        // Delegates to AdConfigRepository.
        return AdConfigRepository.isStatsEnabled();
    }

    public static void savePositionShowCountRecord(AdLoadResult.PositionShowCountRecord positionShowCountRecord) {
        // Delegates the record write to AdConfigRepository.
        AdConfigRepository.savePositionShowCountRecord(positionShowCountRecord);
    }

    public static void savePositionShowCount(AdLoadResult.PositionShowCountRecord positionShowCountRecord) {
        // Delegates the count update to AdConfigRepository.
        AdConfigRepository.savePositionShowCount(positionShowCountRecord);
    }

    public static void saveTypeShowCountAsync(TypeShowCount typeShowCount) {
        // As with the position counter, the bean is serialized when the posted task runs, not when
        // this method is called.
        MainThreadHelper.post(() -> saveTypeShowCount(typeShowCount));
    }

    public static void saveSourcesShowCountAsync(SourcesShowCount sourcesShowCount) {
        // Queues saveSourcesShowCount, which swallows its own failures.
        MainThreadHelper.post(() -> saveSourcesShowCount(sourcesShowCount));
    }
}
