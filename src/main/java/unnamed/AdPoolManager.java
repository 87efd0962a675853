/*
 * Keeps cached ad loaders grouped by pool key, each group held in poolMap as a concurrent sorted
 * set of AdPoolEntry wrappers, and controls how they enter, are looked up, are picked for display
 * and leave. addToCache adjusts the loader's flags, stores the loader returned by resetState,
 * trims the group with scheduleCacheLimitSet and renumbers it with updateCacheSetFlags. Most
 * readers first run copySet, which prunes expired, flagged and shown entries from the live set in
 * place, reports them, and sends loss notices for bidding loaders. pickTwoAds and
 * searchHighPriority then let selectPreferredEntry prefer, among equal-ecpm entries, one whose
 * scene or code position matches the request. PoolExit removes a shown loader from the four shared
 * pool instances.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Subclasses share the map and its logic. They may override the query, insert and removal methods,
 * onCacheExpired, supportCacheLoad and isBidModeOff, which are not final. The trimming,
 * rebuilding, renumbering, ranking and reporting helpers are final.
 */
public abstract class AdPoolManager {

    /**
     * 缓存池日志 tag
     */
    public String requestType = "ygsdk_AD_LOAD_AD_CACHE_POOL";

    /**
     * true: 跳过缓存数量检查
     */
    public boolean skipCacheLimit = false;

    /**
     * Maps each pool key to its group; iteration and first() follow AdPoolEntry's own ordering,
     * and every in-order walk below relies on it. ConcurrentHashMap holds no null values, so a get
     * after containsKey yields null only if the key vanished in between. PoolExit reads this field
     * directly on each pool instance.
     */
    public final Map<String, ConcurrentSkipListSet<AdPoolEntry>> poolMap = new ConcurrentHashMap<>();

    public AdPoolManager() {

    }

    /**
     * Appends the flat value after a "$flat$" marker, so pools built with different values log
     * under distinct tags; flat "x" gives the base tag followed by "$flat$x".
     */
    public AdPoolManager(String flat) {
        this();
        requestType = requestType + "$flat$" + flat;
    }

    /**
     * Asks hasAdInPool with no scene or code position, passing the negation of isBidModeOff as the
     * fallback switch.
     */
    public boolean hasValidCache(String poolKey) {
        return hasAdInPool(poolKey, null, null, !isBidModeOff());
    }

    /**
     * Same check as hasValidCache, but with the request's scene and code positions, which matter
     * only for keys of the code-share pool.
     */
    public boolean hasAdForPosition(String poolKey, String sceneId, String vaPosId) {
        return hasAdInPool(poolKey, sceneId, vaPosId, !isBidModeOff());
    }

    /**
     * Inserts a loader into the group for poolKey. A null, not-ready or already cancelled loader
     * is dropped before any flag or pool state changes; the two logging early returns write their
     * line only in debug mode.
     */
    public void addToCache(String poolKey, AbstractAdLoader2 loader) {
        if (loader == null) {
            return;
        }
        if (!loader.isReady()) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，此广告类型不支持缓存，"
                        + loader.getSlotName()
                        + "「缓存源于：" + (loader.getCachedLoader() != null ? loader.getCachedLoader().getAdSourceName() : "") + "」");
            }
            return;
        }
        if (loader.isCancelled()) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，此广告类型已经展示过了，"
                        + loader.getSlotName()
                        + "「缓存源于：" + (loader.getCachedLoader() != null ? loader.getCachedLoader().getAdSourceName() : "") + "」");
            }
            return;
        }
        // The cached loader decides which flag call the loader gets and whether the size limit
        // runs. With no cached loader, the limit runs. With one that failed or expired, flag four
        // is added and the limit runs. A not-ready one clears flags and a pending one applies
        // flags, and both skip the limit. Any other ready, non-pending one runs the limit with
        // flags untouched.
        AdPositionLoader cachedAd = loader.getCachedLoader();
        boolean applyFlags;
        if (cachedAd != null) {
            if (!cachedAd.isLoadFailed() && !cachedAd.isExpiredAd()) {
                if (cachedAd.isNotReady()) {
                    loader.clearFlags();
                    applyFlags = false;
                } else if (!cachedAd.isPending()) {
                    applyFlags = true;
                } else {
                    loader.applyFlags();
                    applyFlags = false;
                }
            } else {
                loader.addFlagFour();
                applyFlags = true;
            }
        } else {
            applyFlags = true;
        }
        // The loader returned by resetState, not the argument, is what gets wrapped and stored;
        // reference lookups such as PoolExit.takeOut match against that stored loader.
        AbstractAdLoader2 anchor = loader.resetState();
        final ConcurrentSkipListSet<AdPoolEntry> target;
        // Reuses the existing set or creates and registers a new one; the put near the end of the
        // method stores the set that was actually used under the key again.
        if (poolMap.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
            if (adSet == null) {
                adSet = new ConcurrentSkipListSet<>();
            }
            target = adSet;
        } else {
            ConcurrentSkipListSet<AdPoolEntry> adSet = new ConcurrentSkipListSet<>();
            poolMap.put(poolKey, adSet);
            target = adSet;
        }
        target.add(AdPoolEntry.create(anchor));
        if (AdSdkFacade.isDebugMode()) {
            YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，添加到缓存池，"
                    + anchor.getSlotName()
                    + ",ecpm: " + anchor.resolveEcpm() + " "
                    + "「缓存源于：" + (anchor.getCachedLoader() != null ? anchor.getCachedLoader().getAdSourceName() : "") + "」");
        }

        // The trim receives the original argument as its reference loader. That loader's cached
        // loader is checked when deciding which over-limit bidding entries are still in use.
        if (applyFlags) {
            scheduleCacheLimitSet(target, loader);
        }
        // Numbering starts at 1 only when the cached loader exists, is bidding and
        // selectFallbackAd returns something; otherwise it starts at 0. For three entries the
        // indexes become 1, 2, 3 or 0, 1, 2 in set order.
        updateCacheSetFlags(target,
                cachedAd == null || !cachedAd.isBidding() || loader.selectFallbackAd() == null ? 0 : 1);
        poolMap.put(poolKey, target);
        if (AdSdkFacade.isDebugMode()) {
            YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，" + target.toString());
        }
    }

    /**
     * Returns false for a null key or an absent or empty group. Otherwise the group is pruned
     * through copySet first, so the answer reflects only surviving entries, and the call itself
     * may remove stale entries and send reports.
     */
    public boolean hasAdInPool(String poolKey, String sceneId, String vaPosId, boolean isBiddingFallbackEnabled) {
        if (poolKey == null) {
            return false;
        }
        if (poolMap.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
            if (adSet != null && !adSet.isEmpty()) {
                adSet = copySet(adSet);
            }
            if (adSet != null && !adSet.isEmpty()) {
                // In the code-share pool, only entries whose ad position equals sceneId or whose
                // code position equals vaPosId count. When the fallback switch is off, a matching
                // entry counts only if isCacheAvailable rejects it, that is, it is not a bidding
                // loader with caching allowed.
                if (poolKey.startsWith("AD_CODE_SHARE_POOL_")
                        && AutoStrategyManager.getInstance().isSharePoolPos(sceneId)) {
                    for (AdPoolEntry entry : adSet) {
                        AbstractAdLoader2 loader = entry.adLoader;
                        boolean matched = (!TextUtils.isEmpty(loader.getAdPosition()) && loader.getAdPosition().equals(sceneId))
                                || (!TextUtils.isEmpty(loader.getCodePosition()) && loader.getCodePosition().equals(vaPosId));
                        if ((!isBiddingFallbackEnabled && isCacheAvailable(loader)) || !matched) {
                            continue;
                        }
                        return true;
                    }
                } else {
                    // Outside the code-share pool, any surviving entry is enough when the switch
                    // is on. When it is off, at least one entry must have a positive
                    // getMaxRetriesValue, which the code elsewhere treats as non-bidding.
                    if (isBiddingFallbackEnabled) {
                        return true;
                    }
                    for (AdPoolEntry entry : adSet) {
                        if (entry.adLoader.getMaxRetriesValue() > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // 从缓存池中按顺序最多取出两个可用广告
    public AbstractAdLoader2[] pickTwoAds(AdRequest requestSlot) {
        // Returns a two-slot array that may hold zero, one or two loaders, so callers must
        // null-check each slot. Entries are visited in set order after pruning, and the loop ends
        // once two are taken or the set is exhausted.
        String poolKey = requestSlot.getPoolKey();
        boolean isPreload = requestSlot.isFetch();
        String sceneId = requestSlot.getSceneId();
        String vaPosId = requestSlot.getVaPosId();
        AbstractAdLoader2 currentLoader = requestSlot.getCurrentLoader();
        boolean isDisplayRulesEnabled = requestSlot.isDisplayRuleEnabled();

        AbstractAdLoader2[] candidates = new AbstractAdLoader2[2];

        if (!poolMap.containsKey(poolKey)) {
            return candidates;
        }
        AdPoolEntry orderHint = null;
        ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
        if (adSet == null || adSet.isEmpty()) {
            return candidates;
        }
        adSet = copySet(adSet);
        if (adSet.isEmpty()) {
            return candidates;
        }
        Iterator<AdPoolEntry> cursor = adSet.iterator();
        int cursorSlot = 0;
        YgLog.info(requestType, "underStratumGetCache2");
        // Outside the code-share pool every entry counts as matched, whatever its positions.
        boolean isSharedPool = poolKey.startsWith("AD_CODE_SHARE_POOL_") && AutoStrategyManager.getInstance().isSharePoolPos(sceneId);
        while (cursor.hasNext() && cursorSlot < 2) {
            YgLog.info(requestType, "underStratumGetCache2 while index : " + cursorSlot);
            AdPoolEntry entry = cursor.next();
            final AbstractAdLoader2 loader = entry.adLoader;
            boolean matched = !isSharedPool
                    || (!TextUtils.isEmpty(loader.getAdPosition()) && loader.getAdPosition().equals(sceneId))
                    || (!TextUtils.isEmpty(loader.getCodePosition()) && loader.getCodePosition().equals(vaPosId));

            if (!matched) {
                continue;
            }

            // Entries still inside their minimum display interval are skipped. Each skipped entry
            // is reported as a cache limit at once, except the request's own current loader, which
            // only gets a log line here.
            if (isDisplayRulesEnabled && CacheDisplayRules.isInDisplayInterval(loader)) {
                YgLog.debug(requestType, "[缓存池]，广告组[" + poolKey + "]，[代码位："
                        + loader.getSlotName()
                        + "], [广告大类型："
                        + loader.getAdType()
                        + "],[sessionId：" + loader.getSessionId() + "]展示时间，小于最小展示间隔限制, 本次展示不使用该缓存");
                if (currentLoader != null && loader == currentLoader) {
                    YgLog.debug("ygsdk_AD_LOADER_INTERCEPT", "出池时，扫描到自己：" + loader.getAdPosition() + "，代码位："+ loader.getSlotName() + ", 先不上报限制埋点，遍历结束时统一上报");
                } else {
                    AdStatistics.scheduleCacheLimit(loader.getCachedAdHolder(), 1);
                }
                continue;
            }

            if (AdSdkFacade.isDebugMode()) {
                if (isPreload) {
                    YgLog.info(requestType, "[缓存池]，广告组["
                            + poolKey
                            + "]，从缓存池查询，" + loader.getSlotName()
                            + "「缓存源于："
                            + (loader.getCachedLoader() != null ? loader.getCachedLoader().getAdSourceName() : "") + "」");
                } else {
                    YgLog.info(requestType, "[缓存池]，广告组["
                            + poolKey
                            + "]，从缓存池获取，" + loader.getSlotName()
                            + "「缓存源于："
                            + (loader.getCachedLoader() != null ? loader.getCachedLoader().getAdSourceName() : "") + "」");
                }
            }
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，" + adSet.toString());
            }
            // checkNonMeteorPrice sees the first candidate taken so far, which is null before any
            // is taken; a true result skips this entry.
            if (MeteorAdHelper.checkNonMeteorPrice(requestType, candidates[0], loader)) {
                continue;
            }
            // Only accepted loaders get the -1.0 price override, and orderHint ends as the entry
            // of the last loader accepted.
            loader.getCachedAdHolder().setPriceOverride(-1.0);
            candidates[cursorSlot++] = loader;
            orderHint = entry;
        }

        // With a scene or code position, the last accepted entry seeds selectPreferredEntry, which
        // may return another entry of the same ecpm. Example: with candidates A and B of equal
        // ecpm and a different seed C, the result is [C, A] and B is dropped. If A and B differ in
        // ecpm, C replaces B, giving [A, C]. If the seed is B and the ecpms are equal, A and B
        // swap. With one candidate, the seed replaces it.
        if (cursorSlot > 0 && (!TextUtils.isEmpty(sceneId) || !TextUtils.isEmpty(vaPosId))) {
            AbstractAdLoader2 seedLoader = selectPreferredEntry(requestSlot, orderHint, adSet).adLoader;

            if (cursorSlot == 2) {
                AbstractAdLoader2 first = candidates[0];
                AbstractAdLoader2 second = candidates[1];
                if (seedLoader != first && seedLoader != second) {
                    if (first.resolveEcpm() == second.resolveEcpm()) {
                        candidates[0] = seedLoader;
                        candidates[1] = first;
                    } else {
                        candidates[1] = seedLoader;
                    }
                } else {
                    if (first.resolveEcpm() == second.resolveEcpm()) {
                        if (second == seedLoader) {
                            AbstractAdLoader2 tmp = candidates[0];
                            candidates[0] = candidates[1];
                            candidates[1] = tmp;
                        }
                    }
                }
            } else {
                candidates[0] = seedLoader;
            }
        }
        // 非预加载时标记为已取用
        if (!isPreload) {
            // Preload requests leave the candidates unmarked so they stay usable; any other
            // request marks each non-null candidate with markCacheUsed.
            for (int i = 0; i < 2; i++) {
                if (candidates[i] != null) {
                    candidates[i].markCacheUsed();
                }
            }
        }

        return candidates;
    }

    /**
     * Reads the live set without pruning. Returns the first entry in set order that is not
     * expired, not cancelled, has exactly this sessionId and fits the display mode. A null
     * sessionId or an absent group yields null.
     */
    public AbstractAdLoader2 getAd(String poolKey, String sessionId, int mode) {
        if (sessionId == null) {
            return null;
        }
        if (!poolMap.containsKey(poolKey)) {
            return null;
        }
        ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
        if (adSet == null) {
            return null;
        }
        for (AdPoolEntry entry : adSet) {
            if (!entry.isExpired()) {
                AbstractAdLoader2 loader = entry.adLoader;
                if (loader != null
                        && !loader.isCancelled()
                        && sessionId.equals(loader.getSessionId())
                        && matchesDisplayMode(loader, mode)) {
                    return loader;
                }
            }
        }
        return null;
    }

    /**
     * Returns at most one loader: the first matching entry in set order that passes the bidding
     * and display-interval checks. selectPreferredEntry may swap it for an equal-ecpm entry that
     * better fits the scene or code position. Returns null when the group is absent, empty after
     * pruning, or nothing qualifies.
     */
    public AbstractAdLoader2 searchHighPriority(AdRequest requestSlot) {
        String poolKey = requestSlot.getPoolKey();
        boolean isPreload = requestSlot.isFetch();
        String sceneId = requestSlot.getSceneId();
        String vaPosId = requestSlot.getVaPosId();
        AbstractAdLoader2 currentLoader = requestSlot.getCurrentLoader();
        boolean isDisplayRulesEnabled = requestSlot.isDisplayRuleEnabled();
        boolean useCache = requestSlot.isUseCache();
        if (!poolMap.containsKey(poolKey)) {
            return null;
        }
        ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
        if (adSet == null || adSet.isEmpty()) {
            return null;
        }
        adSet = copySet(adSet);
        if (adSet.isEmpty()) {
            return null;
        }

        // Records that the request's own current loader was blocked by the display interval, so
        // its cache-limit report is sent only once another loader is actually returned.
        boolean isBlockedLoaderReported = false;
        boolean isSharedPool = poolKey.startsWith("AD_CODE_SHARE_POOL_") && AutoStrategyManager.getInstance().isSharePoolPos(sceneId);
        for (AdPoolEntry entry : adSet) {
            AbstractAdLoader2 entryLoader = entry.adLoader;
            int adType = entryLoader.getAdType();
            boolean matched = !isSharedPool
                    || (!TextUtils.isEmpty(entryLoader.getAdPosition()) && entryLoader.getAdPosition().equals(sceneId))
                    || (!TextUtils.isEmpty(entryLoader.getCodePosition()) && entryLoader.getCodePosition().equals(vaPosId));

            if (!matched) {
                continue;
            }
            YgLog.info(requestType, "searchHighPriorityAdLoader sceneId " + sceneId
                    + ", vaPosId " + vaPosId);

            // When isBidModeOff() is true, cache-available bidding entries are skipped unless the
            // request uses the cache.
            if (!useCache && isBidModeOff() && isCacheAvailable(entryLoader)) {
                YgLog.info(requestType, "[缓存池]，广告组["
                        + poolKey
                        + "]，从缓存池查询，" + entryLoader.getSlotName()
                        + ",ecpm: " + entryLoader.resolveEcpm()
                        + "「缓存源于："
                        + (entryLoader.getCachedLoader() != null ? entryLoader.getCachedLoader().getAdSourceName() : "") + "」"
                        + ", 所有Bidding放缓存池的模式下，不使用该Bidding广告");
                continue;
            }
            // The candidate may be replaced here, so the interval check and the returned loader
            // use callback, not entryLoader.
            AbstractAdLoader2 callback = selectPreferredEntry(requestSlot, entry, adSet).adLoader;

            if (isDisplayRulesEnabled && CacheDisplayRules.isInDisplayInterval(callback)) {
                YgLog.debug(requestType, "[缓存池]，广告组[" + poolKey + "]，[代码位："
                        + callback.getSlotName()
                        + "], [广告大类型：" + adType + "],[sessionId：" + callback.getSessionId() + "]展示时间，小于最小展示间隔限制, 本次展示不使用该缓存");
                if (currentLoader != null && callback == currentLoader) {
                    isBlockedLoaderReported = true;
                } else {
                    AdStatistics.scheduleCacheLimit(callback.getCachedAdHolder(), 1);
                }
                continue;
            }
            // Example: the current loader comes first and is still inside its interval, so the
            // flag is set without a report. The next entry yields another loader, the current
            // loader's limit report is sent at that point, and the other loader is returned.
            if (isBlockedLoaderReported && callback != currentLoader) {
                AdStatistics.scheduleCacheLimit(currentLoader.getCachedAdHolder(), 1);
            }
            if (AdSdkFacade.isDebugMode()) {
                if (isPreload) {
                    YgLog.info(requestType, "[缓存池]，广告组["
                            + poolKey
                            + "]，从缓存池查询，"
                            + callback.getSlotName()
                            + "「缓存源于："
                            + (callback.getCachedLoader() != null ? callback.getCachedLoader().getAdSourceName() : "") + "」");
                } else {
                    YgLog.info(requestType, "[缓存池]，广告组["
                            + poolKey
                            + "]，从缓存池获取，" + callback.getSlotName()
                            + "「缓存源于："
                            + (callback.getCachedLoader() != null ? callback.getCachedLoader().getAdSourceName() : "") + "」");
                }
            }
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，" + adSet.toString());
            }
            // Same preload rule as pickTwoAds: only non-preload requests mark the returned loader
            // as used, while the price override is reset in both cases.
            if (!isPreload) {
                callback.markCacheUsed();
            }
            callback.getCachedAdHolder().setPriceOverride(-1.0);
            return callback;
        }

        return null;
    }

    /**
     * First tries removal with a fresh entry from AdPoolEntry.create(loader), which succeeds only
     * if AdPoolEntry equality treats it as the stored entry. If that fails, removeEntryByLoader
     * removes it by loader reference and installs a new set under the key.
     */
    public void removeFromCache(String poolKey, AbstractAdLoader2 loader) {
        YgLog.info(requestType, "underStratumRemoveCache key : " + poolKey);
        if (poolKey == null) {
            return;
        }
        if (poolMap.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info(requestType, "出池前，[缓存池]，广告组[" + poolKey + "]，" + adSet.toString());
            }
            if (!adSet.isEmpty()) {
                AdPoolEntry target = AdPoolEntry.create(loader);
                boolean removed = adSet.remove(target);
                YgLog.info(requestType, "underStratumRemoveCache remove : " + removed);
                if (removed) {
                    YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，从缓存池移除，"
                            + loader.getSlotName()
                            + "「缓存源于："
                            + (loader.getCachedLoader() == null ? "" : loader.getCachedLoader().getAdSourceName()) + "」");
                    if (AdSdkFacade.isDebugMode()) {
                        YgLog.info(requestType, "出池后，[缓存池]，广告组[" + poolKey + "]，" + adSet.toString());
                    }
                } else {
                    // After this call poolMap holds a new set while adSet still names the earlier
                    // one, so the debug log below reads the key from poolMap again.
                    removeEntryByLoader(poolKey, adSet, target);
                    if (AdSdkFacade.isDebugMode()) {
                        YgLog.info(requestType, "出池后，[缓存池]，广告组[" + poolKey + "]，" + poolMap.get(poolKey).toString());
                    }
                }
                MeteorAdHelper.processVideoCache(adSet, false);
            }
        }
    }

    // 按 adLoader 引用再次移除，并用剩余条目重建该广告组的缓存池
    public final void removeEntryByLoader(String poolKey, ConcurrentSkipListSet<AdPoolEntry> adSet, AdPoolEntry target) {
        if (target == null) {
            return;
        }
        YgLog.warn(requestType, "普通移除广告失败，开始尝试再次移除缓存：" + target.adLoader.getSlotName());
        // Copies the entries into a list and drops the first entry whose loader is the same object
        // as the target's. The key's set is then replaced by a new set built from the rest. When
        // nothing matches, the set is still rebuilt with the same contents.
        List<AdPoolEntry> entries = new ArrayList<>(adSet);
        AdPoolEntry matchedEntry = null;
        for (AdPoolEntry entry : entries) {
            if (entry.adLoader == target.adLoader) {
                matchedEntry = entry;
                break;
            }
        }
        if (matchedEntry != null) {
            entries.remove(matchedEntry);
        }
        poolMap.put(poolKey, new ConcurrentSkipListSet<>(entries));
    }

    /**
     * Despite the name, prunes the given set in place and returns that same set, not a copy; null
     * input yields null. Entries are checked for expiry, then flags 4, 8 and 2, then flag 16 or,
     * without it, cancellation. The first check that fires removes the entry and reports it
     * through reportCacheStatus. Entries that pass every check stay.
     */
    public ConcurrentSkipListSet<AdPoolEntry> copySet(ConcurrentSkipListSet<AdPoolEntry> candidates) {
        if (candidates == null) {
            return null;
        }
        boolean isOverTime = false;
        final List<AbstractAdLoader2> survivors = new ArrayList<>();

        ConcurrentSkipListSet<AdPoolEntry> snapshot = candidates;
        int retentionMode = -1;
        for (AdPoolEntry entry : candidates) {
            AbstractAdLoader2 moment = entry.adLoader;
            // A loader counts as bidding when getMaxRetriesValue is 0. Flagged bidding entries get
            // a loss notice below, except cancelled ones, for which isBidding is cleared.
            boolean isBidding = moment.getMaxRetriesValue() == 0;
            boolean flagged = false;
            boolean removed;
            // Overwritten for every entry, so the value handed to onCacheExpired is the ad type of
            // the last entry visited.
            retentionMode = moment.getAdType();
            if (entry.isExpired()) {
                reportCacheStatus(moment, 1, 0);
                removed = candidates.remove(entry);
                YgLog.debug("ygsdk_AD_CACHE_POOL", "缓存广告[" + moment.getAdPosition() + "]，代码位["
                        + moment.getSlotName() + "],ecpm："
                        + moment.resolveEcpm() + ", 已过期，出池 : " + removed);
                flagged = true;
            } else if (moment.hasFlag(4)) {
                reportCacheStatus(moment, 3, 4);
                removed = candidates.remove(entry);
                YgLog.debug("ygsdk_AD_CACHE_POOL",
                        "缓存广告[" + moment.getAdPosition()
                                + "]，代码位[" + moment.getSlotName()
                                + "],ecpm："
                                + moment.resolveEcpm() + ", 填充时素材重复，出池");
                flagged = true;
            } else if (moment.hasFlag(8)) {
                reportCacheStatus(moment, 3, 8);
                removed = candidates.remove(entry);
                YgLog.debug("ygsdk_AD_CACHE_POOL",
                        "缓存广告[" + moment.getAdPosition()
                                + "]，代码位[" + moment.getSlotName()
                                + "],ecpm："
                                + moment.resolveEcpm() + ", 展示时素材重复，出池");
                flagged = true;
            } else if (moment.hasFlag(2)) {
                reportCacheStatus(moment, 3, 2);
                removed = candidates.remove(entry);
                YgLog.debug("ygsdk_AD_CACHE_POOL",
                        "缓存广告[" + moment.getAdPosition()
                                + "]，代码位[" + moment.getSlotName()
                                + "],ecpm："
                                + moment.resolveEcpm() + ", 异常用户，风险代码位，出池");
                flagged = true;
            } else if (!moment.hasFlag(16)) {
                if (moment.isCancelled()) {
                    reportCacheStatus(moment, 2, 0);
                    removed = candidates.remove(entry);
                    YgLog.debug("ygsdk_AD_CACHE_POOL",
                            "缓存广告[" + moment.getAdPosition()
                                    + "]，代码位["
                                    + moment.getSlotName() + "],ecpm："
                                    + moment.resolveEcpm() + ", 已被展示过，出池");
                    flagged = true;
                    isBidding = false;
                } else {
                    removed = false;
                }
            } else {
                // Flag 16 entries are removed but recorded as not removed. They therefore also go
                // to rebuildSet, which drops any entry sharing their ad unit key and slot name.
                reportCacheStatus(moment, 3, 16);
                candidates.remove(entry);
                YgLog.debug("ygsdk_AD_CACHE_POOL",
                        "缓存广告[" + moment.getAdPosition()
                                + "]，代码位[" + moment.getSlotName()
                                + "],ecpm："
                                + moment.resolveEcpm() + ", 被替换为流星盘，出池");
                removed = false;
                flagged = true;
            }
            // For a flagged bidding entry, the loss notice uses the loader from getBestLoader as
            // anchor, or the entry's own loader when none is found.
            if (flagged && isBidding) {
                AbstractAdLoader2 winner = getBestLoader(moment);
                removeFromCacheLoader(entry.adLoader, winner != null ? winner : moment);
            }
            if (flagged) {
                isOverTime = true;
            }
            // Entries that set.remove could not remove are collected. rebuildSet then drops them
            // by ad unit key and slot name instead of by entry equality.
            if (flagged && !removed) {
                survivors.add(moment);
            }
        }
        if (survivors.size() != 0) {
            snapshot = rebuildSet(candidates, survivors);
            survivors.clear();
        }
        // onCacheExpired fires only when something was pruned and the set ended up empty;
        // processVideoCache runs whenever anything was pruned.
        if (isOverTime) {
            if (snapshot == null || snapshot.size() == 0) {
                onCacheExpired(retentionMode);
            }
            MeteorAdHelper.processVideoCache(snapshot, false);
        }
        return snapshot;
    }

    /**
     * Keeps each entry whose loader differs from every straggler in ad unit key or slot name, then
     * clears source and refills it, so the same set object is returned. Example: with a straggler
     * holding unit key K and slot S, every entry with both K and S is dropped, not just one. Null
     * or empty arguments return source untouched.
     */
    public final ConcurrentSkipListSet<AdPoolEntry> rebuildSet(ConcurrentSkipListSet<AdPoolEntry> source, List<AbstractAdLoader2> stragglers) {
        if (stragglers == null || stragglers.size() == 0 || source == null) {
            return source;
        }
        if (source.size() == 0) {
            return source;
        }
        List<AdPoolEntry> entriesToKeep = new ArrayList<>();
        for (AdPoolEntry entry : source) {
            boolean isStraggler = false;
            for (AbstractAdLoader2 adLoader : stragglers) {
                if (entry.adLoader.getAdUnitKey().equals(adLoader.getAdUnitKey())
                        && entry.adLoader.getSlotName().equals(adLoader.getSlotName())) {
                    isStraggler = true;
                    YgLog.warn(requestType, "普通移除广告失败，开始尝试再次移除缓存：" + adLoader.getSlotName());
                    break;
                }
            }
            if (!isStraggler) {
                entriesToKeep.add(entry);
            }
        }
        source.clear();
        source.addAll(entriesToKeep);
        return source;
    }

    /**
     * Moves every entry, cancelled ones included, because no set of entries to skip is passed.
     */
    public void putAdsToShared(String poolKey, Set<AdPoolEntry> ads) {
        moveToSharedPool(poolKey, ads, null);
    }

    /**
     * Moves entries from a temporary set into this manager's group for poolKey, then empties the
     * source, so the caller's set is cleared as a side effect. When avoidRemovals is given,
     * cancelled source entries are added to it first. Every entry it then holds is skipped with a
     * warning.
     */
    public void moveToSharedPool(String poolKey, Set<AdPoolEntry> source, Set<AdPoolEntry> avoidRemovals) {
        YgLog.info(requestType, "广告组[" + poolKey + "]执行 [临时缓存池] 广告位转移 [公用缓存池]");
        if (source == null || source.isEmpty()) {
            YgLog.info(requestType, "广告组[" + poolKey + "] [临时缓存池] 空空如也，不用转移");
            return;
        } else {
            for (AdPoolEntry item : source) {
                if (avoidRemovals != null && item != null && item.adLoader.isCancelled()) {
                    avoidRemovals.add(item);
                }
            }
        }
        YgLog.info(requestType, "[临时缓存池]，广告组[" + poolKey + "]，" + source.toString());
        ConcurrentSkipListSet<AdPoolEntry> shared = poolMap.get(poolKey);
        if (shared == null) {
            shared = new ConcurrentSkipListSet<>();
            poolMap.put(poolKey, shared);
        }

        if (avoidRemovals != null && avoidRemovals.size() != 0) {
            for (AdPoolEntry entry : source) {
                if (!avoidRemovals.contains(entry)) {
                    shared.add(entry);
                } else {
                    YgLog.warn(requestType, "广告组[" + poolKey + "]执行 [临时缓存池] 广告位转移时，发现一个没有移除成功的Item: " + entry.adLoader.getSlotName() + "，本条跳过转移操作");
                }
            }
        } else {
            shared.addAll(source);
        }
        // The trim must run before source.clear, since it takes its reference loader from the
        // first source entry; the early return above guarantees source is non-empty here.
        scheduleCacheLimitSet(shared, source.iterator().next().adLoader);
        YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，" + shared.toString());

        source.clear();
        YgLog.info(requestType, "[临时缓存池]，广告组[" + poolKey + "]，" + source.toString());
        // The move passes true to processVideoCache, while the prune and removal paths pass false.
        MeteorAdHelper.processVideoCache(shared, true);
    }

    /**
     * With makeCopy set and a non-empty group, the result is pruned through copySet first, which
     * also changes the live group. Otherwise the live set is returned as is, or null for a null or
     * unknown key.
     */
    public Set<AdPoolEntry> getCacheSet(String poolKey, boolean makeCopy) {
        if (poolKey == null) {
            return null;
        }
        if (!poolMap.containsKey(poolKey)) {
            return null;
        }
        ConcurrentSkipListSet<AdPoolEntry> cacheSet = poolMap.get(poolKey);
        return makeCopy && cacheSet != null && cacheSet.size() > 0 ? copySet(cacheSet) : cacheSet;
    }

    /**
     * Runs only when the group is larger than getRetryTimes, though the limit is then applied to
     * pending bidding entries. Non-pending entries are kept. Expired pending ones are removed at
     * once with a loss notice against the group's first loader. Pending, uncancelled bidding ones
     * are ranked, and the rest are kept.
     */
    public final void scheduleCacheLimitSet(ConcurrentSkipListSet<AdPoolEntry> adSet, AbstractAdLoader2 accessory) {
        if (skipCacheLimit) {
            return;
        }
        if (adSet == null || adSet.size() < 1) {
            return;
        }

        AbstractAdLoader2 newLoader;
        if (accessory == null) {
            newLoader = adSet.first().adLoader;
        } else {
            newLoader = accessory;
        }
        int allowedCacheCount = AutoStrategyManager.getInstance().getRetryTimes();
        if (adSet.size() > allowedCacheCount) {
            ConcurrentSkipListSet<AdPoolEntry> bucketItems = new ConcurrentSkipListSet<>();

            YgLog.debug("ygsdk_AD_LOAD", "bid缓存数量检查-开始：数量限制"
                    + allowedCacheCount + ", 当前缓存池数量" + adSet.size());
            AdPoolEntry newEntry = adSet.first();
            List<AdPoolEntry> blindList = new ArrayList<>();
            for (AdPoolEntry entry : adSet) {
                AbstractAdLoader2 loader = entry.adLoader;
                if (!loader.isPendingAd()) {
                    bucketItems.add(entry);
                    continue;
                }
                if (entry.isExpired()) {
                    boolean flag = adSet.remove(entry);
                    YgLog.debug("ygsdk_AD_CACHE_POOL", "bid缓存数量检查-超时移除：缓存广告["
                            + loader.getAdPosition() + "]，代码位["
                            + loader.getSlotName() + "],ecpm："
                            + loader.resolveEcpm() + "，清除 : " + flag + ", @"
                            + Integer.toHexString(entry.hashCode()));
                    removeFromCacheLoader(loader, newEntry.adLoader);
                    continue;
                }
                if (loader.getMaxRetriesValue() == 0 && !loader.isCancelled()) {
                    blindList.add(entry);
                    continue;
                }
                bucketItems.add(entry);
            }
            // compareByEcpm puts higher ecpm first and, on equal ecpm, the later-entered entry
            // first.
            Collections.sort(blindList, (o1, o2) -> compareByEcpm(o1, o2));
            YgLog.debug("ygsdk_AD_CACHE_POOL", "bid缓存数量检查-准备移除：bid缓存广告数量"
                    + blindList.size());
            // Example: with limit 2 and pending bidding ecpms 9, 7, 5 and 3, entries 9 and 7 are
            // kept. Entries 5 and 3 are removed with loss notices unless still in use. In use
            // means sharing a source with the reference loader's cached loader, having a parent
            // loader that reports the same source, or having a positive reference count.
            if (blindList.size() > allowedCacheCount) {
                int keptCounts = 0;
                for (AdPoolEntry item : blindList) {
                    keptCounts++;
                    if (keptCounts <= allowedCacheCount) {
                        bucketItems.add(item);
                        continue;
                    }
                    AbstractAdLoader2 loader = item.adLoader;
                    boolean isExposed = newLoader.getCachedLoader() != null && newLoader.getCachedLoader().isSameSource(loader);
                    boolean isInUse = loader.getParentLoader() != null && loader.getParentLoader().isSameSource(loader);
                    if (isExposed || isInUse || loader.getRefCount() > 0) {
                        bucketItems.add(item);
                        YgLog.debug("ygsdk_AD_CACHE_POOL", "bid缓存数量检查-正在使用：缓存广告["
                                + loader.getAdPosition()
                                + "]，代码位[" + loader.getSlotName() + "],ecpm："
                                + loader.resolveEcpm() + ", @" + Integer.toHexString(item.hashCode()));
                    } else {
                        boolean flag = adSet.remove(item);
                        YgLog.debug("ygsdk_AD_CACHE_POOL", "bid缓存数量检查-超量移除：缓存广告["
                                + loader.getAdPosition() + "]，代码位[" + loader.getSlotName() + "],ecpm："
                                + loader.resolveEcpm() + "，清除 : " + flag + ", @"
                                + Integer.toHexString(item.hashCode()));
                        removeFromCacheLoader(loader, newEntry.adLoader);
                    }
                }
            } else {
                bucketItems.addAll(blindList);
            }

            // The group is rewritten from the kept entries only when at least one was kept and the
            // counts differ; removed entries have already left the group.
            if (bucketItems.size() > 0 && bucketItems.size() != adSet.size()) {
                adSet.clear();
                adSet.addAll(bucketItems);
            }
            if (AdSdkFacade.isDebugMode()) {
                for (AdPoolEntry item : adSet) {
                    AbstractAdLoader2 loader = item.adLoader;
                    YgLog.debug("ygsdk_AD_CACHE_POOL", "bid缓存数量检查-完成[" + loader.getAdPosition()
                            + ", " + loader.getSlotName() + ", @" + Integer.toHexString(item.hashCode()) + "], " +
                            "是否Bidding广告：" + (loader.getMaxRetriesValue() == 0)
                            + ", 已入池：" + (SystemClock.elapsedRealtime() - item.getEnterTime()) / 1000L
                            + "秒, ecpm:" + loader.getEcpm());
                }
            }
        }

    }

    public Set<AdPoolEntry> getCacheSet(String poolKey) {
        return getCacheSet(poolKey, false);
    }

    /**
     * True only for a non-null loader with getMaxRetriesValue of 0, the code's marker for bidding,
     * that is not marked isNoCache.
     */
    public boolean isCacheAvailable(AbstractAdLoader2 loader) {
        return loader != null && loader.getMaxRetriesValue() == 0 && !loader.isNoCache();
    }

    // 从 startIndex 起依次为池中广告设置序号
    public final void updateCacheSetFlags(ConcurrentSkipListSet<AdPoolEntry> adSet, int startIndex) {
        // Indexes follow the set's iteration order; with start 0 and four entries they become 0,
        // 1, 2, 3.
        if (adSet == null) {
            return;
        }
        for (AdPoolEntry entry : adSet) {
            entry.adLoader.setCacheIndex(startIndex);
            startIndex++;
        }
    }

    // 在与 orderHint 相同 ecpm 的广告中，优先选择 sceneId / vaPosId 匹配的广告
    public final AdPoolEntry selectPreferredEntry(AdRequest requestSlot, AdPoolEntry orderHint,
                                                  ConcurrentSkipListSet<AdPoolEntry> adSet) {
        // Returns orderHint unchanged when the request has neither a scene nor a code position.
        // Otherwise it scans from the start of the set, skipping expired, cancelled,
        // excluded-bidding and interval-blocked entries and orderHint itself. It stops at the
        // first remaining entry whose ecpm differs from orderHint's. The equal-ecpm entries seen
        // before that, plus orderHint, are ranked by compareByPriority, and the top one wins.
        String poolKey = requestSlot.getPoolKey();
        String sceneId = requestSlot.getSceneId();
        String vaPosId = requestSlot.getVaPosId();
        boolean useCache = requestSlot.isUseCache();
        boolean isDisplayRulesEnabled = requestSlot.isDisplayRuleEnabled();
        if (TextUtils.isEmpty(sceneId) && TextUtils.isEmpty(vaPosId)) {
            return orderHint;
        }
        List<AdPoolEntry> sortList = new ArrayList<>();
        double fateBoost = orderHint.adLoader.resolveEcpm();
        for (AdPoolEntry entry : adSet) {
            AbstractAdLoader2 item = entry.adLoader;
            if (item == null) {
                continue;
            }
            if (entry.isExpired() || item.isCancelled() || entry == orderHint) {
                continue;
            }
            if (!useCache && isBidModeOff() && isCacheAvailable(item)) {
                YgLog.info(requestType, "[缓存池]，广告组["
                        + poolKey
                        + "]，从缓存池查询，" + item.getSlotName()
                        + "「缓存源于："
                        + (item.getCachedLoader() == null ? "" : item.getCachedLoader().getAdSourceName()) + "」"
                        + ", 所有Bidding放缓存池的模式下，不使用该Bidding广告");
                continue;
            }
            if (isDisplayRulesEnabled && CacheDisplayRules.isInDisplayInterval(item)) {
                continue;
            }
            // ecpm values are compared as doubles with exact equality, so 5.0 and 5.01 count as
            // different and end the scan.
            if (fateBoost != item.resolveEcpm()) {
                break;
            }
            // orderHint joins the list only once a peer is found, so an empty list means no
            // equal-ecpm peer and orderHint is returned.
            if (sortList.size() == 0) {
                sortList.add(orderHint);
            }
            sortList.add(entry);
        }
        if (sortList.size() > 0) {
            Collections.sort(sortList, (x, y) -> compareByPriority(sceneId, vaPosId, x, y));
            logPoolSummary(sortList, poolKey, sceneId, vaPosId);
            AdPoolEntry winner = sortList.get(0);
            YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，有相同ecpm的AdLoader, 优先使用 " + winner.adLoader.getAdPosition() + " 的缓存：" + winner.adLoader.getSlotName());
            return winner;
        } else {
            YgLog.info(requestType, "[缓存池]，广告组[" + poolKey + "]，无相同ecpm的AdLoader,按原缓存池的顺序展示：" + orderHint.adLoader.getSlotName());
        }

        return orderHint;
    }

    /**
     * Writes one info line listing each ranked entry's positions, slot name, source name, ecpm and
     * enter time, in the order given.
     */
    public final void logPoolSummary(List<AdPoolEntry> entries, String poolKey, String sceneId, String vaPosId) {
        StringBuilder builder = new StringBuilder();
        builder.append("[缓存池]，广告组[").append(poolKey).append("]，")
                .append("搜索 sceneId=").append(sceneId)
                .append("&&vaPoaId=").append(vaPosId)
                .append("最符合的广告，")
                .append("出池排序为：[");

        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        for (AdPoolEntry entry : entries) {
            builder.append("{")
                    .append("sceneId=").append(entry.adLoader.getAdPosition()).append(",")
                    .append("vaPosId=").append(entry.adLoader.getCodePosition()).append(",")
                    .append("positionId=").append(entry.adLoader.getSlotName()).append(",")
                    .append("adSource=").append(entry.adLoader.getAdSource().getSourceName()).append(",")
                    .append("ecpm=").append(entry.adLoader.getEcpm())
                    .append("入池时间为=").append(entry.getEnterTime()).append("毫秒")
                    .append("}");
        }
        builder.append("]");
        YgLog.info(requestType, builder.toString());
    }

    // 在相关缓存池中查找 ecpm 不低于 loader 的最高广告，找不到时返回 null
    public final AbstractAdLoader2 getBestLoader(AbstractAdLoader2 loader) {
        // Builds three candidate keys from the loader's cached loader: the code-share prefix plus
        // its shared key, the high-ecpm prefix plus its source key, and its ad source name.
        // Without a cached loader, all three are empty. Only this manager's map is searched, and
        // only the first entry of each matching group is compared.
        AdPositionLoader cachedAd = loader.getCachedLoader();
        String sharedKey = cachedAd != null
                ? ("AD_CODE_SHARE_POOL_" + loader.getCachedLoader().getSharedKey())
                : "";
        String highKey = loader.getCachedLoader() != null ? "AD_POOL_HIGH_ECPM_" + loader.getCachedLoader().getSourceKey() : "";
        String positionKey = loader.getCachedLoader() != null ? loader.getCachedLoader().getAdSourceName() : "";
        AdPoolEntry orderHint1 = null;
        try {
            Iterator<String> iterator = poolMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals(sharedKey) && !key.equals(highKey) && !key.equals(positionKey)) {
                    continue;
                }
                ConcurrentSkipListSet<AdPoolEntry> lst = poolMap.get(key);
                if (lst == null || lst.size() == 0) {
                    continue;
                }
                if (orderHint1 == null) {
                    orderHint1 = lst.first();
                } else {
                    // A later group replaces the pick only when its first entry has a strictly
                    // higher ecpm, so the first group visited wins ties.
                    if (orderHint1.adLoader.getEcpm() < lst.first().adLoader.getEcpm()) {
                        orderHint1 = lst.first();
                    }
                }
            }
        } catch (NoSuchElementException e) {
            // 并发移除时集合可能已为空
        }

        // Example: if the best first entry has ecpm 8 and the loader 10, the loader itself is
        // returned. At 12, the first entry's loader is returned. With no matching group, the
        // result is null.
        if (orderHint1 != null && orderHint1.adLoader.getEcpm() < loader.getEcpm()) {
            return loader;
        }
        if (orderHint1 != null) {
            return orderHint1.adLoader;
        }

        return null;
    }

    /**
     * Ranks ad-position matches first, then code-position matches, then the rest; ties inside each
     * tier go to the earlier enter time. It never returns 0, so with equal enter times the first
     * argument sorts after the second.
     */
    public static int compareByPriority(String positionKey, String vaPosId, AdPoolEntry o1, AdPoolEntry o2) {
        // Ad positions and code positions are both null-checked.
        boolean currentLoaderAdTagSame = o1.adLoader.getAdPosition() != null && o1.adLoader.getAdPosition().equals(positionKey);
        boolean nextLoaderAdTagSame = o2.adLoader.getAdPosition() != null && o2.adLoader.getAdPosition().equals(positionKey);
        boolean currentLoaderVapIdSame = o1.adLoader.getCodePosition() != null && o1.adLoader.getCodePosition().equals(vaPosId);
        boolean nextLoaderVapidSame = o2.adLoader.getCodePosition() != null && o2.adLoader.getCodePosition().equals(vaPosId);
        //都等于，按入池时间
        if (currentLoaderAdTagSame && nextLoaderAdTagSame) {
            return o1.getEnterTime() < o2.getEnterTime() ? -1 : 1;
        }
        //o1等于，o2不等于，o1优先
        else if (currentLoaderAdTagSame) {
            return -1;

        }
        //o2等于，o1不等于，o2优先
        else if (nextLoaderAdTagSame) {
            return 1;
        }
        //o1、o2对应vapId都与传入一样，按照入池时间
        else if (currentLoaderVapIdSame && nextLoaderVapidSame) {
            return o1.getEnterTime() < o2.getEnterTime() ? -1 : 1;
        }
        //只有o1vapId相同，o1优先
        else if (currentLoaderVapIdSame) {
            return -1;
        }
        //只有o2vapId相同，o2优先
        else if (nextLoaderVapidSame) {
            return 1;
        }
        //都不等于，按入池时间
        else {
            return o1.getEnterTime() < o2.getEnterTime() ? -1 : 1;
        }

    }

    /**
     * Sorts higher ecpm first. On equal ecpm, an entry with earlier or equal enter time returns 1,
     * so the newer entry goes first. Example: two entries at ecpm 5 entered at 100 and 200 sort as
     * the 200 one, then the 100 one.
     */
    public static int compareByEcpm(AdPoolEntry o1, AdPoolEntry o2) {
        double e1 = o1.adLoader.getEcpm();
        double e2 = o2.adLoader.getEcpm();
        if (e1 > e2) {
            return -1;
        } else if (o1.adLoader.getEcpm() < o2.adLoader.getEcpm()) {
            return 1;
        }
        return o1.getEnterTime() <= o2.getEnterTime() ? 1 : -1;
    }

    // 出池时对 Bidding 广告回传竟败
    public final void removeFromCacheLoader(AbstractAdLoader2 loader, AbstractAdLoader2 anchor) {
        // Does nothing beyond logging unless isBiddingInUse is true. Only a bidding loader
        // (getMaxRetriesValue 0) that has a cached loader gets notifyLoss. The call carries the
        // anchor's configured source name and the anchor's ecpm truncated to int, so 12.7 is sent
        // as 12. Other loaders are only logged.
        if (!AutoStrategyManager.getInstance().isBiddingInUse()) {
            YgLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "缓存广告 ["
                    + loader.getAdSource().getSourceName()
                    + "],[" + loader.getAdPosition() + " "
                    + loader.getSlotName() + " "
                    + loader.resolveEcpm()
                    + "]过期，出池");
            YgLog.debug("ygsdk_AD_CACHE_POOL", "缓存广告 [" + loader.getAdPosition() + " "
                    + loader.getSlotName()
                    + "]未启用全部Bidding放缓存池，不需要出池回传竟败");
            return;
        }
        YgLog.debug("ygsdk_AD_CACHE_POOL", "开始检查上报：出池竟败回传");
        if (loader != null && loader.getMaxRetriesValue() == 0) {
            YgLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "Bidding ["
                    + loader.getAdSource().getSourceName()
                    + "]缓存广告[" + loader.getAdPosition() + " "
                    + loader.getSlotName() + " "
                    + loader.resolveEcpm()
                    + "]过期，出池，并触发回传一阶");
            if (loader.getCachedLoader() != null) {
                loader.notifyLoss(anchor.getConfig().getSourceName(), (int) anchor.getEcpm());
            } else {
                YgLog.warn("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL",
                        "Bidding 广告过期，出池回传一阶失败：targetWorker 为空");
            }
            YgLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "Bidding ["
                    + loader.getAdSource().getSourceName()
                    + "]缓存广告[" + loader.getAdPosition() + " "
                    + loader.getSlotName() + " "
                    + loader.resolveEcpm()
                    + "]，回传一阶结束");
            return;
        }
        YgLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "瀑布流 ["
                + loader.getAdSource().getSourceName()
                + "]缓存广告[" + loader.getAdPosition() + " "
                + loader.getSlotName() + " "
                + loader.resolveEcpm()
                + "]过期，出池，非Bidding类型，不触发回传一阶");
    }

    /**
     * Mode 1 accepts only video or reward loaders; every other mode accepts only loaders that are
     * neither.
     */
    public final boolean matchesDisplayMode(AbstractAdLoader2 loader, int mode) {
        if (mode == 1) {
            return loader.isVideoAd() || loader.isRewardAd();
        }
        return !loader.isVideoAd() && !loader.isRewardAd();
    }

    /**
     * Hook called by copySet when pruning leaves a group empty, given the ad type of the last
     * entry visited; it does nothing here.
     */
    public void onCacheExpired(int accessory) {

    }

    /** Whether this pool may be refilled by preloading; the bottom pool may not. */
    public boolean supportCacheLoad() {
        // Returns true for every pool unless a subclass overrides it.
        return true;
    }

    /**
     * Returns the base label alone when no group exists for the key. Otherwise it returns the
     * label, the key and every slot name, each followed by a comma.
     */
    public String describePool(String cacheKey) {
        StringBuilder builder = new StringBuilder("缓存池");
        ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(cacheKey);
        if (adSet != null) {
            builder.append("key:").append(cacheKey).append(",");
            for (AdPoolEntry entry : adSet) {
                builder.append(entry.adLoader.getSlotName()).append(",");
            }
        }
        return builder.toString();
    }

    /**
     * The cached loader's request id is used here as a pool key. When present, the holder's error
     * message is set to describePool of that id, and the id is sent as the session id. Only status
     * 3 gets a description, chosen by reason 4 or 8, 2, or 16; every other case sends null.
     */
    public final void reportCacheStatus(AbstractAdLoader2 loader, int loadFlags, int adType) {
        if (loader == null) {
            return;
        }
        LoadTimer holder = loader.getCachedAdHolder();
        AdPositionLoader cachedAd = loader.getCachedLoader();
        String sessionId = cachedAd != null ? loader.getCachedLoader().getRequestId() : null;
        if (!TextUtils.isEmpty(sessionId)) {
            holder.setErrorMessage(describePool(sessionId));
        }
        String desc = null;
        if (loadFlags == 3) {
            if (adType == 4 || adType == 8) {
                desc = "请求号重复";
            } else if (adType == 2) {
                desc = "素材重复/回调异常";
            } else if (adType == 16) {
                desc = "素材被替换为流星盘";
            }
        }
        AdStatistics.scheduleCacheEvent(holder, sessionId, loadFlags, loader.getSlotName(), desc);
    }

    /**
     * Prunes the group first, so expired entries are already gone before counting. With
     * countExpired set, every remaining entry with a loader counts; otherwise entries that
     * isCacheAvailable accepts are left out. Example: three survivors, one of them a cacheable
     * bidding loader, give 3 or 2.
     */
    public int countCachedAds(String poolKey, boolean countExpired) {
        if (poolKey == null) {
            return 0;
        }
        if (poolMap.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(poolKey);
            if (adSet != null && !adSet.isEmpty()) {
                adSet = copySet(adSet);
            }
            List<AdPoolEntry> list = new ArrayList<>();
            if (adSet != null) {
                for (AdPoolEntry item : adSet) {
                    AbstractAdLoader2 loader = item.adLoader;
                    if (loader != null) {
                        if (countExpired) {
                            list.add(item);
                            continue;
                        }
                        if (isCacheAvailable(loader)) {
                            continue;
                        }
                        list.add(item);
                    }
                }
            }
            return list.size();
        }
        return 0;
    }

    /**
     * Returns the map's live values view, not a snapshot, so later changes to the map show through
     * it.
     */
    public Collection<? extends SortedSet<AdPoolEntry>> getAllSets() {
        return poolMap.values();
    }

    /**
     * Returns the strategy manager's isBiddingInUse result unchanged; hasValidCache and
     * hasAdForPosition pass its negation as the fallback switch.
     */
    public boolean isBidModeOff() {
        return AutoStrategyManager.getInstance().isBiddingInUse();
    }

    /**
     * These four getters expose the holder's singletons, which are created together when the
     * holder class is first initialized.
     */
    public static AdPoolProvider getHighEcpmPool() {
        return AdEventType.highEcpmProvider;
    }

    public static TempAdPool getNormalPool() {
        return AdEventType.normalProvider;
    }

    public static AdCachePool getSharedPool() {
        return AdEventType.sharedProvider;
    }

    public static AdPoolApi getBottomPool() {
        return AdEventType.bottomProvider;
    }

    /** The four pools: high-ecpm, normal, code-share and bottom. */
    public static class AdEventType {
        /**
         * Each field holds one shared instance; PoolExit casts each one to AdPoolManager, so all
         * four types must extend it.
         */
        public static final AdPoolProvider highEcpmProvider = new HighEcpmAdPool();
        public static final TempAdPool normalProvider = new SharedAdPool();
        public static final AdCachePool sharedProvider = new AdCodeSharePoolManager();
        public static final AdPoolApi bottomProvider = new FallbackAdPool();
    }

    /**
     * Unlike the singletons, each call builds a new pool whose key is the high-ecpm prefix plus
     * the code id.
     */
    public static AdPoolProvider createHighEcpmPool(String adCodeId) {
        return new HighEcpmAdPool("AD_POOL_HIGH_ECPM_" + adCodeId);
    }

    /**
     * Each call builds a new pool from the code position and the flag true.
     */
    public static TempAdPool createSharedPool(String vaPosId) {
        return new SharedAdPool(vaPosId, true);
    }

    /**
     * Each call builds a new pool whose key is the bottom prefix plus the code id.
     */
    public static AdPoolApi createBottomPool(String adCodeId) {
        return new FallbackAdPool("AD_POOL_BOTTOM_" + adCodeId);
    }

    /** 广告展示前出池：从四个广告池中取出该广告 */
    public static PoolExit forLoader(AbstractAdLoader2 loader, AdPositionLoader position, String logTag) {
        // Builds a PoolExit holding the position and log tag; the loader to remove is given later,
        // to takeOut.
        return new PoolExit(position, logTag);
    }

    public static final class PoolExit {
        private final AdPositionLoader position;
        private final String logTag;

        PoolExit(AdPositionLoader position, String logTag) {
            this.position = position;
            this.logTag = logTag;
        }

        /**
         * Searches every group of the four singleton pools and calls removeFromCache with the
         * group's key wherever this exact loader object is found. The break leaves only the
         * current group, so the loader is removed from every group and pool where it appears. The
         * show is recorded with CacheDisplayRules only after all removals.
         */
        public void takeOut(LoadTimer timer, AbstractAdLoader2 loader) {
            Object[] pools = {AdEventType.highEcpmProvider, AdEventType.normalProvider,
                    AdEventType.sharedProvider, AdEventType.bottomProvider};
            for (Object pool : pools) {
                AdPoolManager manager = (AdPoolManager) pool;
                for (Map.Entry<String, ConcurrentSkipListSet<AdPoolEntry>> set : manager.poolMap.entrySet()) {
                    for (AdPoolEntry entry : set.getValue()) {
                        if (entry.adLoader == loader) {
                            manager.removeFromCache(set.getKey(), loader);
                            break;
                        }
                    }
                }
            }
            CacheDisplayRules.recordShow(loader);
            YgLog.debug(logTag, "广告出池，广告位：" + (position != null ? position.physicalPosId : null));
        }
    }
}
