/*
 * Keeps per-type caches of high-value ads topped up by fetching a pool configuration, comparing
 * each type's cached count with its configured minimum, and preloading the types that fall short.
 * Configuration comes either straight from the network or, on the background path, from the local
 * copy, which is used until twelve hours pass after the last successful load; on a network error
 * the previous copy is used instead. A batch fill replaces pendingConfigs, keeps at most
 * maxFetchCount loads in flight and starts the next load from each completion, while single-type
 * fills go through preloadItem. After each load, tryFill schedules delayed retries whose delay
 * grows with consecutive failures, and loadingPoolIds stops a type from loading twice at once.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 高价值广告池管理器，负责广告池配置拉取、缓存判断、延时自动填充、预加载及事件分发。
 */
public final class HighEcpmPoolManager {
    private static final String TAG = "ygsdk_AD_HIGH_ECPM";

    /** 配置有效期：12小时 */
    private static final long HIGH_ECPM_CONFIG_FETCH_INTERVAL = 12 * 60 * 60 * 1000;

    /** 待填充的广告池配置队列 */
    public List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> pendingConfigs = new ArrayList<>();

    /** 正在预加载中的高价值类型集合 */
    public final Set<String> loadingPoolIds = new HashSet<>();

    /** 每个广告池的重试次数 */
    public final Map<String, Integer> retryCounts = new HashMap<>();

    /** 延时重试中的广告池 id 列表，防止重复发起填充 */
    public final Set<String> delayedRetryIds = Collections.synchronizedSet(new HashSet<>());

    /** 上次配置拉取成功的时间戳 */
    public long lastLoadTime;

    /** 上次发起配置请求的时间戳 */
    public long lastRequestTime;

    /** 上次得到配置结果（远程或本地缓存）的时间戳 */
    public long lastFillTime;

    /** 保护 loadingPoolIds 的读写锁 */
    public final ReadWriteLock poolIdsLock = new ReentrantReadWriteLock();

    /** 事件监听器 */
    public final List<EventListener<AdEvent>> listeners = new ArrayList<>();

    /** 是否正在自动填充 */
    public final AtomicBoolean autoFilling = new AtomicBoolean(false);

    /**
     * Returns the single instance created when InstanceHolder is first initialised;
     * checkPoolAndFill sends its refresh through it.
     */
    public static HighEcpmPoolManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder class: the JVM initialises INSTANCE once, on first access to this class, without
     * explicit locking.
     */
    public static class InstanceHolder {
        public static final HighEcpmPoolManager INSTANCE = new HighEcpmPoolManager();

        public static HighEcpmPoolManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 拉取所有广告池配置并缓存到本地
     *
     * @param callback 远程接口回调，失败时可使用本地缓存降级
     */
    public void fetchPoolConfigs(ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        lastRequestTime = System.currentTimeMillis();
        // Snapshot taken before the request, so a failure falls back to the config that was
        // current when the call was made.
        HighEcpmPositionConfigBean last = AdConfigCache.getHighEcpmConfig();
        // Always goes to the network, unlike loadFromCacheOrNetwork, which does so only once the
        // local copy has expired.
        AdConfigLoader2.getInstance(AdSdkFacade.getApplication()).requestHighEcpmConfig(new ApiCallback<HighEcpmPositionConfigBean>() {

            @Override
            public void onSuccess(HighEcpmPositionConfigBean config) {
                // Only success moves lastLoadTime, which restarts the twelve-hour validity window.
                lastLoadTime = System.currentTimeMillis();
                lastFillTime = System.currentTimeMillis();
                AdCacheStore.getInstance().save(config);
                callback.onSuccess(collectConfigItems(config));
                // The in-memory cache is set only after the callback has returned.
                AdConfigCache.setHighEcpmConfig(config);
            }

            @Override
            public void onError(String message) {
                lastFillTime = System.currentTimeMillis();
                // 上报获取配置失败
                AdErrorInfo errorInfo = new AdErrorInfo();
                errorInfo.errorType = "获取高价值广告池配置";
                errorInfo.resultInfo = message;
                AdStatistics.scheduleNewError(errorInfo);

                // The pre-request snapshot is saved again and delivered as a success, so callers
                // cannot tell it from fresh data; the error reaches the callback only when there
                // is no snapshot.
                if (last != null) {
                    YgLog.info(TAG, " 《强制刷新》 高价值广告池，失败，使用上一次的缓存，回调成功");
                    AdCacheStore.getInstance().save(last);
                    callback.onSuccess(collectConfigItems(last));
                } else {
                    YgLog.info(TAG, " 《强制刷新》 高价值广告池，失败，也没有可供使用的缓存，回调失败！");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * 后台线程拉取广告池配置
     *
     * @param callback 拉取回调
     */
    public final void fetchConfigsInBackground(ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        // The timestamp is set on the calling thread, before the work is handed off to the
        // background.
        lastRequestTime = System.currentTimeMillis();
        MainThreadHelper.runInBackground(() -> fetchConfigThenLoad(callback));
    }

    /**
     * 开启自动填充
     *
     * @param maxFetchCount 每一批同时填充的高价值广告池数量
     */
    public void startAutoFill(int maxFetchCount) {
        YgLog.info(TAG, "开始自动填充高价值广告池");
        // Sets the flag only if it was clear; a second call during a running batch still fetches
        // and replaces pendingConfigs.
        autoFilling.compareAndSet(false, true);
        fetchConfigsInBackground(new ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {

            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> config) {
                // Replaces any previous queue with the fresh list before the batch starts.
                pendingConfigs = config;
                fillFromCache(maxFetchCount);
            }

            @Override
            public void onError(String message) {
                YgLog.info(TAG, "开始自动填充高价值广告池：" + message);
                // A failed fetch with no fallback ends the batch by clearing the flag.
                autoFilling.compareAndSet(true, false);
            }
        });
    }

    /**
     * 单独填充某一种类型的高价值广告缓存池
     *
     * @param position 广告位类型ID
     */
    public void fillPoolType(String position) {
        // Runs only while PoolFillController reports it is running; attemptDelayedFill calls this
        // method too, so delayed retries stop once the controller is no longer running.
        if (!PoolFillController.getInstance().isRunning()) {
            YgLog.warn(TAG, "高价池还未开始填充，暂不单独填充该类型：" + position + ", 请检查是否使用了高价池填充时机分离的功能");
            return;
        }

        YgLog.info(TAG, "开始自动填充高价值广告池，高价值类型：" + position);
        fetchConfigsInBackground(new ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {

            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> highPoolConfigs) {
                if (highPoolConfigs == null || highPoolConfigs.isEmpty()) {
                    YgLog.info(TAG, "开始自动填充高价值广告池，高价值类型：" + position + " 下发数据为空");
                    return;
                }

                // Only the first item whose type matches is considered; a type that is not in the
                // list only logs.
                for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : highPoolConfigs) {
                    if (position.equals(String.valueOf(item.getAdPositionType()))) {
                        // Preloads only when the cached count is below minCacheCount; preloadItem
                        // ignores the call if the type is already loading.
                        if (!isCacheSufficient(item)) {
                            preloadItem(item);
                        } else {
                            YgLog.debug(TAG, "高价池类型【" + item.getAdPositionType() + "】缓存个数充足，不需要填充");
                        }
                        return;
                    }
                }
                YgLog.info(TAG, "开始自动填充高价值广告池，高价值类型：" + position + " 下发数据为空");
            }

            @Override
            public void onError(String message) {
                YgLog.info(TAG, "自动填充高价值广告池，发生异常：" + message);
            }
        });
    }

    /**
     * 检查并自动填充单个广告池
     *
     * @param position   广告位类型
     * @param positionId 广告位ID（仅用于日志）
     */
    public void checkPoolAndFill(String position, String positionId) {
        // A running batch fill is left to deal with low pools.
        if (autoFilling.get()) {
            YgLog.warn(TAG, "高价池填充中，本次检查，不需要发起填充");
            return;
        }

        if (delayedRetryIds.contains(position)) {
            YgLog.warn(TAG, "填充高价值广告池 " + position + ", 已在延时重试中，不重复发起填充");
            return;
        }

        // findConfigItem returns null when the local config has expired or lacks this type, and
        // both cases force a network refresh, as a low cache count does.
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config = findConfigItem(position);
        if (config == null || !isCacheSufficient(config)) {
            YgLog.debug(TAG, "positionId：" + positionId + "，[高价值广告位] 类型-[" + position + "] 配置为空或缓存数量不足");
            // Goes through the singleton, so it acts on the shared instance's state.
            getInstance().refreshPool(position);
        }
    }

    /**
     * 刷新指定类型的高价值广告池并自动填充
     *
     * @param position 广告位类型
     */
    public void refreshPool(String position) {
        YgLog.info(TAG, "开始 《刷新》 并自动填充高价值广告池，高价值类型：" + position);
        // Uses the forced fetch, so every call hits the network; the matching and preload steps
        // below match fillPoolType but skip its PoolFillController check.
        fetchPoolConfigs(new ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {

            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> highPoolConfigs) {
                if (highPoolConfigs == null || highPoolConfigs.isEmpty()) {
                    YgLog.info(TAG, "开始自动填充高价值广告池，高价值类型：" + position + " 下发数据为空");
                    return;
                }

                for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : highPoolConfigs) {
                    if (position.equals(String.valueOf(item.getAdPositionType()))) {
                        if (!isCacheSufficient(item)) {
                            preloadItem(item);
                        } else {
                            YgLog.debug(TAG, "高价池[" + position + "]缓存数据充足，不需要填充");
                        }
                        return;
                    }
                }
                YgLog.info(TAG, "开始自动填充高价值广告池，高价值类型：" + position + " 下发数据为空");
            }

            @Override
            public void onError(String message) {
                YgLog.info(TAG, "自动填充高价值广告池，发生异常：" + message);
            }
        });
    }

    /**
     * 根据全局配置的广告位过滤规则判断是否启用高价池
     *
     * @param positionId     广告位ID
     * @param positionConfig 广告位配置
     * @return true 表示使用高价池
     */
    public boolean isHighEcpmEnabled(String positionId, PositionConfigBean positionConfig) {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();

        // With no filter list, or no position config to compare against, the pool defaults to
        // enabled.
        if (positionConfig == null || globalConfig == null || globalConfig.highPoolConfigList == null
                || globalConfig.highPoolConfigList.size() == 0) {
            YgLog.warn(TAG, "全局配置没有高价池过滤配置，默认开启高价池");
            return true;
        }

        // Debug mode only: logs each filter entry as its type followed by its listed ids.
        if (AdSdkFacade.isDebugMode()) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("当前高价池过滤配置为：");

            for (GlobalConfig.PositionFilterItem config : globalConfig.highPoolConfigList) {
                logBuilder.append("类型【").append(config.adType).append("】:");
                if (config.positionId != null) {
                    for (String id : config.positionId) {
                        logBuilder.append(id).append(", ");
                    }
                }
                logBuilder.append("=======");
            }
            YgLog.debug(TAG, logBuilder.toString());
        }

        int positionType = positionConfig.getAdPositionType();
        // Only the first entry matching the position's type decides, and its positionId list is an
        // exclusion list. Example: an entry for adType 3 with ids ["a","b"] makes position "a" of
        // type 3 return false and position "c" return true, and any type without an entry returns
        // true.
        for (GlobalConfig.PositionFilterItem config : globalConfig.highPoolConfigList) {
            if (positionType == config.adType) {
                if (config.positionId == null || config.positionId.isEmpty()) {
                    YgLog.debug(TAG, "当前广告类型：" + positionType + ", 没有配置广告位过滤规则，视为使用高价池");
                    return true;
                }

                boolean enabled = !config.positionId.contains(positionId);
                YgLog.debug(TAG, "检查当前广告位：" + positionId + ", 类型：" + positionType + ", 是否启用高价池: " + enabled);
                return enabled;
            }
        }

        YgLog.debug(TAG, "当前广告类型：" + positionType + ", 没有配置广告位过滤规则，视为使用高价池");
        return true;
    }

    /**
     * 读取本地缓存的配置后，异步决定使用缓存还是重新拉取
     */
    private void fetchConfigThenLoad(ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        // The cached config is read on the background thread, then the decision runs as a further
        // async task with that snapshot.
        HighEcpmPositionConfigBean lastConfig = AdConfigCache.getHighEcpmConfig();
        AsyncExecutor.execute(() -> loadFromCacheOrNetwork(lastConfig, callback));
    }

    private void loadFromCacheOrNetwork(HighEcpmPositionConfigBean last,
                                        ApiCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        // Expired means there is no local config or more than twelve hours have passed since
        // lastLoadTime; otherwise the local copy is used without a request.
        if (isConfigExpired(last)) {
            AdConfigLoader2.getInstance(AdSdkFacade.getApplication()).requestHighEcpmConfig(new ApiCallback<HighEcpmPositionConfigBean>() {

                @Override
                public void onSuccess(HighEcpmPositionConfigBean config) {
                    lastLoadTime = System.currentTimeMillis();
                    lastFillTime = System.currentTimeMillis();
                    AdCacheStore.getInstance().save(config);
                    callback.onSuccess(collectConfigItems(config));
                    AdConfigCache.setHighEcpmConfig(config);
                }

                @Override
                public void onError(String message) {
                    lastFillTime = System.currentTimeMillis();
                    // 上报获取配置失败
                    AdErrorInfo errorInfo = new AdErrorInfo();
                    errorInfo.errorType = "获取高价值广告池配置";
                    errorInfo.resultInfo = message;
                    AdStatistics.scheduleNewError(errorInfo);

                    // Same fallback as fetchPoolConfigs: the snapshot is delivered as a success,
                    // but without a log line.
                    if (last != null) {
                        AdCacheStore.getInstance().save(last);
                        callback.onSuccess(collectConfigItems(last));
                    } else {
                        callback.onError(message);
                    }

                }
            });
        } else {
            // Cache hit: lastFillTime moves but lastLoadTime does not, so the twelve-hour window
            // still counts from the last network success.
            lastFillTime = System.currentTimeMillis();
            AdCacheStore.getInstance().save(last);
            callback.onSuccess(collectConfigItems(last));
        }
    }

    /**
     * 判断高价池缓存数量是否充足
     *
     * @param config 广告位配置
     * @return true 表示缓存池数量足够
     */
    public final boolean isCacheSufficient(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        String type = String.valueOf(config.getAdPositionType());
        int count = AdPoolManager.getHighEcpmPool().getCacheCount(type, true);
        // Sufficient means count ≥ minCacheCount: 2 cached with a minimum of 3 is too few, 3 with
        // 3 is enough, and a minimum of 0 is met by any non-negative count.
        boolean sufficient = count >= config.minCacheCount;

        YgLog.debug(TAG, "检查高价池类型【" + type + "】，当前缓存个数：" + count + "，服务器配置最低个数：" + config.minCacheCount);

        return sufficient;
    }

    /**
     * 延时到达后执行：缓存已充足则重置重试次数，否则记录重试次数并重新填充
     *
     * @param config           广告池配置
     * @param position         广告位类型
     * @param manualRetryCount 当前重试次数
     */
    private void attemptDelayedFill(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config, String position, int manualRetryCount) {
        YgLog.debug(TAG, "高价池类型【" + config.getAdPositionType() + "】延时填充任务开始执行");
        // Runs when the delay set by tryFill ends; if the pool filled in the meantime, the retry
        // chain stops and its count resets.
        if (isCacheSufficient(config)) {
            YgLog.debug(TAG, "高价池类型【" + config.getAdPositionType() + "】缓存填充完成");
            resetRetryCount(position);
            delayedRetryIds.remove(position);
            return;
        }
        // Stores the count used for this delay, so the next failing tryFill adds one and waits
        // longer; the type is unmarked before fillPoolType so that the next tryFill can schedule
        // again.
        putRetryCount(position, manualRetryCount);
        delayedRetryIds.remove(position);
        fillPoolType(position);
    }

    /**
     * 计算延时重试时间，从最小时间按固定步进递增，不超过最大时间
     *
     * @param retryCount 当前重试次数，从1开始
     * @return 延时时间，单位：毫秒
     */
    public static int computeRetryDelay(int retryCount, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        // stepCount points span min to max, so there are stepCount-1 gaps; max(1, …) avoids
        // dividing by zero when stepCount is 0 or 1.
        int retryStep = Math.max(1, config.stepCount - 1);
        int highEcpmRetryDurationInterval = config.maxDuration - config.minDuration;
        // Integer division drops remainders: min 10, max 25 and stepCount 4 give 3 gaps of 5.
        int stepDuration = highEcpmRetryDurationInterval / retryStep;
        // retryStep is reused to hold the delay in seconds. Example: min 10, max 60 and stepCount
        // 6 give a step of 10, so retries 1, 3 and 10 wait 10, 30 and min(100, 60) = 60 seconds.
        retryStep = Math.min(config.minDuration + (retryCount - 1) * stepDuration, config.maxDuration);

        YgLog.debug(TAG, "计算高价池重试时间，配置最小时间为：" + config.minDuration + "s, 最大时间为：" + config.maxDuration + "s，次数为：" + config.stepCount
                + ", 步进为：" + stepDuration + "s，最终计算得时间为：" + retryStep + "s");
        // Converts seconds to the milliseconds that tryFill passes to
        // AsyncExecutor.executeDelayed.
        return retryStep * 1000;
    }

    /**
     * 检查配置是否过期（超过12小时未刷新或没有配置）
     *
     * @return true 表示需要刷新
     */
    public boolean isConfigExpired(HighEcpmPositionConfigBean config) {
        // A null config counts as expired whatever the time.
        return System.currentTimeMillis() - lastLoadTime > HIGH_ECPM_CONFIG_FETCH_INTERVAL
                || config == null;
    }

    /**
     * 合并成功配置项与错误配置项
     *
     * @return 配置项列表
     */
    public final List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> collectConfigItems(
            HighEcpmPositionConfigBean config) {
        // Success items come first, then error items, in a new list; null or empty source lists
        // add nothing, so a config with neither yields an empty list, and a search by type finds
        // the success entry when both lists hold that type.
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> result = new ArrayList<>();

        List<HighEcpmPositionConfigBean.SuccessPositionConfigItem> poolConfigs = config.poolConfigs;
        if (poolConfigs != null && !poolConfigs.isEmpty()) {
            result.addAll(poolConfigs);
        }

        List<HighEcpmPositionConfigBean.ErrorPositionConfigItem> errorConfigs = config.errorPoolConfigs;
        if (errorConfigs != null && !errorConfigs.isEmpty()) {
            result.addAll(errorConfigs);
        }

        return result;
    }

    /**
     * Single-type preload used by fillPoolType and refreshPool; unlike loadPool, it leaves
     * pendingConfigs alone and passes null instead of an AdContainerHolder.
     */
    public final void preloadItem(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        String position = String.valueOf(config.getAdPositionType());
        String poolId = config.getAdPoolId();
        //构造广告请求Bean
        AdPoolRequest builder = new AdPoolRequest(poolId);

        // The busy check is by type; the request built above is dropped if the type is already
        // loading.
        if (isLoading(position)) {
            YgLog.info(TAG, "当前高价值类型正在预加载缓存中，忽略重复调用，高价值类型：" + position + "，ID：" + poolId);
            return;
        }

        AdPositionLoader loader = new AdPositionLoader(AdSdkFacade.getApplication(), builder, null);

        loader.setLoadCallback(new LoadCallback() {

            @Override
            public void onSuccess() {
                YgLog.info(TAG, "预加载结束，高价值广告池：" + poolId);

                removeLoadingId(position);
                // Advances the batch only once its queue is empty, which lets fillNextPool end the
                // batch when no type is loading.
                if (autoFilling.get() && pendingConfigs.isEmpty()) fillNextPool();
                notifyListeners(loader.getBidPrice(), config.getAdPositionType());
                tryFill(true, position, config);
            }

            @Override
            public void onFailure(String message) {
                YgLog.info(TAG, "预加载结束，高价值广告池：" + poolId);

                removeLoadingId(position);
                if (autoFilling.get() && pendingConfigs.isEmpty()) fillNextPool();
                tryFill(false, position, config);
            }
        });
        YgLog.info(TAG, "开始预加载，高价值广告池：" + poolId);
        loader.initWithConfig(config, lastRequestTime, lastFillTime);
        addLoadingId(position);
    }

    /**
     * Starts a batch: drops types that already hold enough ads, then starts up to maxFetchCount
     * loads, and each completion calls fillNextPool to start the next one. Example: 5 pending with
     * 1 sufficient leaves 4 queued; with a maximum of 2, two start now and the other two start as
     * earlier loads finish.
     */
    public final void fillFromCache(int maxFetchCount) {
        if (pendingConfigs == null || pendingConfigs.isEmpty()) {
            YgLog.info(TAG, "自动填充高价值广告池为空");
            autoFilling.compareAndSet(true, false);
            PoolFillController.getInstance().onFillFinished();
            return;
        }

        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> sufficientConfigs = new ArrayList<>();
        // 找出缓存已充足的广告池类型
        for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config : pendingConfigs) {
            if (isCacheSufficient(config)) {
                sufficientConfigs.add(config);
            }
        }

        // 从待填充列表中移除
        pendingConfigs.removeAll(sufficientConfigs);

        // 判断是否为空
        if (pendingConfigs.isEmpty()) {
            YgLog.info(TAG, "高价值广告池为空");
            PoolFillController.getInstance().onFillFinished();
            autoFilling.compareAndSet(true, false);
            return;
        }

        // 决定最大填充个数
        int maxCount = pendingConfigs.size();
        if (maxCount > maxFetchCount) {
            maxCount = maxFetchCount;
        }

        for (int i = 0; i < maxCount; i++) {
            // loadPool removes the item it was given and may start further loads when a type is
            // busy, so the queue can empty before maxCount iterations.
            if (pendingConfigs.isEmpty()) {
                return;
            }

            // Always index 0, because loadPool removes that item.
            HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config = pendingConfigs.get(0);
            loadPool(config);
        }
    }

    public final boolean isLoading(String poolId) {
        try {
            // The read lock lets checks run together, while adding and removing take the write
            // lock.
            poolIdsLock.readLock().lock();
            return loadingPoolIds.contains(poolId);
        } finally {
            poolIdsLock.readLock().unlock();
        }
    }

    public final void addLoadingId(String poolId) {
        poolIdsLock.writeLock().lock();
        try {
            loadingPoolIds.add(poolId);
        } finally {
            poolIdsLock.writeLock().unlock();
        }
    }

    public final void removeLoadingId(String poolId) {
        poolIdsLock.writeLock().lock();
        try {
            loadingPoolIds.remove(poolId);
        } finally {
            poolIdsLock.writeLock().unlock();
        }
    }

    /**
     * fillNextPool uses this to wait for the last in-flight load before it ends the batch.
     */
    public final boolean hasLoadingIds() {
        try {
            poolIdsLock.readLock().lock();
            return loadingPoolIds.size() > 0;
        } finally {
            poolIdsLock.readLock().unlock();
        }
    }

    /**
     * 预加载结束后检查缓存，不足且未在延时重试中时安排一次延时填充
     */
    public final void tryFill(boolean success, String position,
                              HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        // A successful load restarts the delay sequence at the shortest step, even if the cache is
        // still short.
        if (success) {
            resetRetryCount(position);
        }

        // 缓存是否充足
        if (isCacheSufficient(config)) {
            YgLog.debug(TAG, "高价池类型【" + config.getAdPositionType() + "】缓存填充完成");
            return;
        }

        // 开启延时重试并补充
        if (delayedRetryIds.contains(position)) {
            YgLog.warn(TAG, "填充高价值广告池 " + position + ", 已在延时重试中，本次不需要触发重试");
            return;
        }

        // The next count is the stored count plus one: after a reset, 0 becomes 1 and gives the
        // minimum delay, while consecutive failures climb toward maxDuration.
        int manualRetryCount = getRetryCount(position) + 1;
        int delayTime = computeRetryDelay(manualRetryCount, config);
        YgLog.info(TAG, "开始准备延迟自动填充高价值广告池，高价值类型：" + position + "，延迟时间：" + delayTime + "ms，当前重试阶级：" + manualRetryCount);
        AsyncExecutor.executeDelayed(() -> attemptDelayedFill(config, position, manualRetryCount), delayTime);
        delayedRetryIds.add(position);
    }

    public final int getRetryCount(String poolId) {
        // initRetryCount first makes sure there is a non-null entry, so the unboxing below cannot
        // fail on a missing key.
        initRetryCount(poolId);
        return retryCounts.get(poolId);
    }

    public final void initRetryCount(String poolId) {
        // Creates a 0 entry for a missing key or a null value; existing counts are left as they
        // are.
        if (retryCounts.containsKey(poolId)) {
            Integer retryCount = retryCounts.get(poolId);
            if (retryCount == null)
                retryCounts.put(poolId, 0);
        } else
            retryCounts.put(poolId, 0);
    }

    public final void putRetryCount(String poolId, int retryCount) {
        retryCounts.put(poolId, retryCount);
    }

    public final void resetRetryCount(String poolId) {
        retryCounts.put(poolId, 0);
        YgLog.debug(TAG, "高价池【" + poolId + "】填充成功，重置重试次数为0");
    }

    /**
     * Called after each batch load completes or is skipped: it starts the next queued item, or
     * ends the batch once the queue is empty and no type is still loading.
     */
    public final void fillNextPool() {
        if (!pendingConfigs.isEmpty()) {
            HighEcpmPositionConfigBean.HighEcpmPositionConfigItem nextConfig = pendingConfigs.get(0);
            loadPool(nextConfig);
        } else if (!hasLoadingIds()) {
            YgLog.debug(TAG, "填充高价缓存池完成");
            autoFilling.compareAndSet(true, false);
            PoolFillController.getInstance().onFillFinished();
        }
    }

    /**
     * Batch counterpart of preloadItem: it removes the item from pendingConfigs on every path and,
     * when the type is busy, moves straight on to the next item.
     */
    public final void loadPool(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        String type = String.valueOf(config.getAdPositionType());
        String poolId = config.getAdPoolId();

        if (isLoading(type)) {
            YgLog.info(TAG, "当前高价值类型正在预加载缓存中，忽略重复调用，高价值类型：" + type + "，ID：" + poolId);
            pendingConfigs.remove(config);
            fillNextPool();
            return;
        }

        //构造广告请求Bean
        AdPoolRequest builder = new AdPoolRequest(poolId);
        AdPositionLoader loader = new AdPositionLoader(AdSdkFacade.getApplication(), builder, new AdContainerHolder());

        loader.setLoadCallback(new LoadCallback() {

            @Override
            public void onSuccess() {
                YgLog.info(TAG, "预加载结束，高价值类型：" + type + "，ID：" + poolId);

                removeLoadingId(type);
                fillNextPool();
                notifyListeners(loader.getBidPrice(), config.getAdPositionType());
                tryFill(true, type, config);
            }

            @Override
            public void onFailure(String message) {
                YgLog.warn(TAG, "预加载结束，高价值类型：" + type + "，ID：" + poolId);
                removeLoadingId(type);
                fillNextPool();

                // A failure schedules a delayed retry only if the item carries ad or bid configs;
                // an item with neither is not retried.
                List<PositionConfigBean.PositionConfigItem> adsAdConfig = config.getAdConfig();
                List<PositionConfigBean.PositionConfigItem> adsBidConfig = config.getBidConfigs();
                boolean hasConfig = (adsAdConfig != null && !adsAdConfig.isEmpty())
                        || (adsBidConfig != null && !adsBidConfig.isEmpty());
                if (hasConfig) tryFill(false, type, config);
            }
        });
        YgLog.info(TAG, "开始预加载，高价值类型：" + type + "，ID：" + poolId);
        loader.setGroupTag(TAG + "_" + poolId);
        loader.initWithConfig(config, lastRequestTime, lastFillTime);
        // Removed after the load starts, so fillFromCache's get(0) moves on to the next item.
        pendingConfigs.remove(config);
        addLoadingId(type);
    }

    /**
     * 查找指定类型高价值广告池配置
     */
    public final HighEcpmPositionConfigBean.HighEcpmPositionConfigItem findConfigItem(String position) {
        // 仅在缓存配置未过期时查找
        HighEcpmPositionConfigBean last = AdConfigCache.getHighEcpmConfig();
        // Returns null both for an expired config and for a missing type; the first match wins.
        if (!isConfigExpired(last)) {
            for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : collectConfigItems(last)) {
                if (String.valueOf(item.getAdPositionType()).equals(position)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Sends one new event to each listener with the loader's bid price and the position type; the
     * shown code calls this only after successful loads.
     */
    public final void notifyListeners(double bidPrice, int position) {
        for (EventListener<AdEvent> listener : listeners) {
            listener.onEvent(new AdEvent(bidPrice, 2, position));
        }
    }

}
