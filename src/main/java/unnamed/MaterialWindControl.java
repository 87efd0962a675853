/*
 * Enforces a per-platform rule against showing the same ad material twice. Shown material ids are
 * recorded in MaterialInfoCache, which is reinitialised and pruned when the day changes. A
 * duplicate check scans the normal, high-eCPM, shared and bottom pools for cached loaders that
 * carry the same source, slot and material id, then pauses and marks each match. It then rebuilds
 * positions that have no usable cache left in any pool. Global config decides, per platform, ad
 * type and bid mode, whether the check runs; a static flag keeps scans from overlapping.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaterialWindControl {
    /**
     * Set only for the length of one scan in checkDuplicateMaterial, so concurrent callers see a
     * scan in progress and skip.
     */
    public final static AtomicBoolean checkingInProgress = new AtomicBoolean();
    public static String lastAppId = "";
    public static String lastAdSlot = "";
    // 测试模式下替换广告素材id（LoadingGroup 读取）
    public static String mockMaterialId = "";
    // 最近一次初始化素材数据的日期，用于检测跨天
    public static volatile long lastResetTime = 0L;

    // 记录广告素材数据
    public static void recordMaterial(String appId, String adId, String adUnitId) {
        // The material is stored before the day check; that check may post a prune of older data
        // to the main thread, which runs later.
        MaterialInfoCache.getInstance().addMaterial(appId, adId, adUnitId);
        resetOnNewDay();
    }

    /**
     * appId is passed to isWindControlEnabled as the platform id and adType as the source type, so
     * all three must match a config entry before any pool is scanned.
     */
    public static void checkDuplicateMaterial(Context context, String appId, String adId, String codePosition, int adType, boolean isBidAd) {
        if (isWindControlEnabled(appId, adType, isBidAd) && !TextUtils.isEmpty(adId)) {
            // 开始检测缓存池是否有相同的素材
            YgLog.debug("ygsdk_WIND_CONTROL", "开始检测缓存池是否有相同的素材，代码位[" + codePosition + "], requestId：" + adId);
            // Only one scan runs at a time; a call that loses the compareAndSet skips its check
            // rather than waiting. The flag is cleared when the scan ends, whether it returns
            // normally or throws.
            if (checkingInProgress.compareAndSet(false, true)){
                try {
                // Matching loaders are collected here first and reloaded only after all four pools
                // are scanned; entries are keyed by slot name or ad position, so a later pool's
                // match under the same key replaces an earlier one.
                ArrayMap<String, AbstractAdLoader2> reloadCaches = new ArrayMap<>();
                // 遍历广告，如果素材相同，先标记广告加载器，然后再统一重新加载
                YgLog.debug("ygsdk_WIND_CONTROL", "开始检测普通池");
                Collection<? extends SortedSet<AdPoolEntry>> normalPool = AdPoolManager.getNormalPool().getAllAdSets();
                reloadDuplicateCheck(normalPool, appId, adId, codePosition, reloadCaches, "普通池-");
                YgLog.debug("ygsdk_WIND_CONTROL", "开始检测高价池");
                Collection<? extends SortedSet<AdPoolEntry>> expensivePool = AdPoolManager.getHighEcpmPool().getAllAdSets();
                reloadDuplicateCheck(expensivePool, appId, adId, codePosition, reloadCaches, "高价池-");
                YgLog.debug("ygsdk_WIND_CONTROL", "开始检测共享池");
                Collection<? extends SortedSet<AdPoolEntry>> quotaPool = AdPoolManager.getSharedPool().getAllAdSets();
                reloadDuplicateCheck(quotaPool, appId, adId, codePosition, reloadCaches, "共享池-");
                YgLog.debug("ygsdk_WIND_CONTROL", "开始检测兜底池");
                Collection<? extends SortedSet<AdPoolEntry>> reservedPool = AdPoolManager.getBottomPool().getAllAdSets();
                reloadDuplicateCheck(reservedPool, appId, adId, codePosition, reloadCaches, "兜底池-");

                // 开始重新加载广告
                reloadDuplicateAds(context, reloadCaches);

                // 结束检测
                } finally {
                    checkingInProgress.set(false);
                }
                YgLog.debug("ygsdk_WIND_CONTROL", "缓存池检测重复素材[结束]");
            } else {
                YgLog.debug("ygsdk_WIND_CONTROL", "上一轮检查正在进行中，本次跳过");
            }
        } else {
            // An empty adId means nothing to compare, so the disabled-config message is logged
            // only when there was a real material id.
            if (!TextUtils.isEmpty(adId)) {
                YgLog.debug("ygsdk_WIND_CONTROL", "服务端未开启[" + appId + "]该类型[" + adType + "]的" + (isBidAd ? "Bid" : "瀑布流") + "素材重复控制");
            }
        }
    }

    public static void resetOnNewDay() {
        // Compares the stored reset day with the current day from TimeUtil; on a mismatch the
        // reset is only posted, so lastResetTime changes later on the main thread.
        if (!TimeUtil.isSameDay(lastResetTime, TimeUtil.getCurrentDay())) {
            YgLog.debug("ygsdk_WIND_CONTROL", "检测到跨天行为，再次触发风控-素材的数据初始化");
            initDataOnServerTime();
        }
    }

    public static void logDeletedOldData() {
        int count = MaterialInfoCache.getInstance().pruneStaleAndCount();
        YgLog.debug("ygsdk_WIND_CONTROL", "风控-素材数据，成功删除旧数据:" + count + "条");
    }

    /**
     * Loaders that pass shouldLoad are reloaded one by one; flag only records whether any reload
     * started, for the log below.
     */
    public static void reloadDuplicateAds(Context context, ArrayMap<String, AbstractAdLoader2> duplicateLoaders) {
        if (duplicateLoaders == null || duplicateLoaders.isEmpty()) {
            return;
        }

        // 检测素材重复的广告位列表
        boolean flag = false;
        for (String key : duplicateLoaders.keySet()) {
            AbstractAdLoader2 loader = duplicateLoaders.get(key);
            if (loader != null && shouldLoad(loader)) {
                flag = true;
                // 开始加载广告
                reloadMaterial(context, loader);
            }
        }

        if (!flag) {
            YgLog.debug("ygsdk_WIND_CONTROL", "不需要重新填充广告位的素材");
        }
    }

    /**
     * Returns true only when the loader is not a bid, bottom-pool or flag256 origin and none of
     * the four pools still holds a cache for its position; each pool is queried with the key that
     * pool uses.
     */
    public static boolean shouldLoad(AbstractAdLoader2 loader) {
        if (loader == null || loader.getCachedLoader() == null) {
            return false;
        }
        AdPositionLoader adPositionLoader = loader.getCachedLoader();
        // 来源于高价池、兜底池或启动预加载的广告无需重新加载
        if (adPositionLoader.isBidMode()) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition() + "]无需加载-来源于高价池");
            return false;
        } else if (adPositionLoader.isFromBottomPool()) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition() + "]无需加载-来源于兜底池");
            return false;
        } else if (adPositionLoader.isFlag256()) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition() + "]无需加载-来源于启动预加载");
            return false;
        }

        // ① 普通池
        AbstractAdLoader2 bottomEntry = AdPoolManager.getNormalPool().getCachedAd(adPositionLoader.getEffectivePositionId());
        if (bottomEntry != null) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition()  + "]无需加载-普通池有缓存");
            return false;
        }

        // ② 高价池
        boolean bidMode = adPositionLoader.getAdPosition() != null && adPositionLoader.getAdPosition().isRewardPending();
        // The high-eCPM pool is consulted only when the position has no pending reward (as in AdPositionLoader.loadAd).
        if (!bidMode) {
            AbstractAdLoader2 highEntry = AdPoolManager.getHighEcpmPool().findAd(adPositionLoader.getSourceKey(), true);
            if (highEntry != null) {
                YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition()  + "]无需加载-高价池有缓存");
                return false;
            }
        }

        // ③ 共享池
        AbstractAdLoader2 quotaEntry = AdPoolManager.getSharedPool().loadAd(adPositionLoader.getPosCode(), String.valueOf(adPositionLoader.getSourceType()), adPositionLoader.getRealPosId(), true);
        if (quotaEntry != null) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition()  + "]无需加载-共享池有缓存");
            return false;
        }

        // ④ 兜底池
        AbstractAdLoader2 reservedEntry = AdPoolManager.getBottomPool().fetchAdDefault(adPositionLoader.getAdSequence());
        if (reservedEntry != null) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "代码位" + loader.getCodePosition()  + "]无需加载-兜底池有缓存");
            return false;
        }

        // Reaching here means every pool lookup came back empty, so the slot would have nothing to
        // show without a fresh load.
        return true;
    }

    /**
     * A fresh AdPoolRequest and AdPositionLoader are built from the old loader's ad position and
     * started through initDefaults; the paused loader itself is left as it was.
     */
    public static void reloadMaterial(Context context, AbstractAdLoader2 loader) {
        if (context == null || loader == null) {
            return;
        }
        YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：广告[物理位" + loader.getAdPosition() + "]开始重新加载");
        AdPoolRequest request = new AdPoolRequest(loader.getAdPosition());
        AdPositionLoader adPositionLoader = new AdPositionLoader(context, request);
        adPositionLoader.initDefaults();
    }

    public static void initDataOnServerTime() {
        YgLog.debug("ygsdk_WIND_CONTROL", "拿到服务器时间，初始化风控-素材数据，并删除今天之前的旧数据");
        // Posting means two calls made before the post runs each queue their own initDailyData.
        MainThreadHelper.post(() -> initDailyData());
    }

    public static void initDailyData() {
        // The day is stamped before pruning and refilling, so resetOnNewDay calls made during the
        // refill see the new day.
        lastResetTime = TimeUtil.getCurrentDay();
        logDeletedOldData();
        MaterialInfoCache.getInstance().fillCache();
    }

    // 查询素材记录
    public static boolean containsMaterial(String appId, String materialId) {
        return MaterialInfoCache.getInstance().contains(appId, materialId);
    }

    /**
     * Walks the platform list; the first entry whose platform equals the id and whose type list
     * holds the source type decides. Example: platform "X", types [1,3], limitBid false gives
     * ("X",3,false) true, ("X",3,true) false and ("X",2,false) false. An empty id or a source type
     * of zero or less returns false at once.
     */
    public static boolean isWindControlEnabled(String adUnitId, int sourceType, boolean isBidAd) {
        if (TextUtils.isEmpty(adUnitId) || sourceType <= 0) {
            return false;
        }
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        if (globalConfig == null) {
            return false;
        }
        List<GlobalConfig.PlatformBidConfig> sourceConfigs = globalConfig.adReqFreqConfigDto != null ? globalConfig.adReqFreqConfigDto.adReqRepeatNotShowConfigList : null;
        if (sourceConfigs == null || sourceConfigs.size() <= 0) {
            return false;
        }
        for (GlobalConfig.PlatformBidConfig config : sourceConfigs) {
            if (adUnitId.equals(config.platform)) {
                if (config.adPositionTypeList != null && config.adPositionTypeList.contains(sourceType)) {
                    if (!isBidAd) {
                        // 瀑布流开启
                        return true;
                    }
                    // 竞价开
                    return config.limitBid;
                }
            }
        }
        return false;
    }

    /**
     * @param sameAppIdOrAdUnitIds 需要进行去重比较的缓存池广告集合
     */
    public static void reloadDuplicateCheck(Collection<? extends SortedSet<AdPoolEntry>> sameAppIdOrAdUnitIds, String appId, String requestId, String codePosition, ArrayMap<String, AbstractAdLoader2> result, String tag) {
        if (sameAppIdOrAdUnitIds == null || sameAppIdOrAdUnitIds.isEmpty()) {
            YgLog.info("ygsdk_WIND_CONTROL", "素材重复检测：" + tag + "无缓存广告");
            return;
        }

        boolean flag = false;
        for (SortedSet<AdPoolEntry> queue : sameAppIdOrAdUnitIds) {
            if (queue == null) {
                continue;
            }
            for (AdPoolEntry aid : queue) {
                if (aid == null) {
                    continue;
                }
                AbstractAdLoader2 loader = aid.adLoader;
                if (loader == null) {
                    continue;
                }
                String code = loader.getSlotName();
                // getCachedAdHolder() is dereferenced without a null check; the show records the
                // same getMaterialId.
                String adId = loader.getCachedAdHolder().getMaterialId();
                if (appId.equals(loader.getConfig().getSourceName()) && codePosition.equals(code) && requestId.equals(adId)) {
                    // The key falls back to the ad position when the slot name is empty, so the
                    // key is never an empty slot name.
                    String key = TextUtils.isEmpty(loader.getSlotName()) ? loader.getAdPosition() : loader.getSlotName();
                    // 移除重复的缓存
                    YgLog.warn("ygsdk_WIND_CONTROL", "素材重复检测：" + tag + "剔除素材重复的缓存" + key + "：" + loader.getCodePosition() + "，素材Id:" + adId);
                    // Pausing the loader and adding state 8 happen before it is queued, so it
                    // stays marked even if reloadDuplicateAds later decides no reload is needed.
                    loader.setPaused(true);
                    loader.addState(8);
                    result.put(key, loader);
                    flag = true;
                }
            }
        }

        // flag covers this pool only, so each pool logs its own "no duplicate" line.
        if (!flag) {
            YgLog.debug("ygsdk_WIND_CONTROL", "素材重复检测：" + tag + "有缓存，但无重复素材Id[" + requestId + "]的缓存，正常");
        }
    }
}
