/*
 * Keeps cached ad loaders in shared pools keyed by AD_CODE_SHARE_POOL_ plus an id, using the pool
 * storage and search inherited from AdPoolManager. Loaders go in through addAd, putAdEntry or
 * saveAd. They are read back by building an AdRequest on the prefixed key and passing it to
 * searchHighPriority, pickTwoAds or getAd. hasAdFor and describePool read the inherited poolMap
 * directly, so they see the same sets the add methods fill. Every method that takes an id applies
 * the prefix itself.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class AdCodeSharePoolManager extends AdPoolManager implements AdCachePool {

    public AdCodeSharePoolManager() {
        // Tags this pool in the inherited requestType, which hasAdFor uses as its debug log tag.
        requestType = requestType + "$代码位共享广告池";
    }

    @Override
    public AbstractAdLoader2 loadAd(String adPositionId, @Nullable String slotName, @Nullable String traceFlag,
            boolean intercept) {
        return searchHighPriority(AdRequest.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(true)
                .setSceneId(slotName)
                .setVaPosId(traceFlag)
                .setFetch(intercept)
                .build());
    }

    public void addAd(String slotName, AbstractAdLoader2 loader) {
        // Marks the loader before caching it; saveAd skips only this step, and putAdEntry comes
        // through here.
        loader.markAdded();
        addToCache("AD_CODE_SHARE_POOL_" + slotName, loader);
    }

    @Override
    public void saveAd(String slotName, AbstractAdLoader2 loader) {
        addToCache("AD_CODE_SHARE_POOL_" + slotName, loader);
    }

    @Override
    public boolean hasAdFor(String adPositionId, String channelName) {
        // A null channel reports no ad instead of looking up a key ending in the text null.
        if (channelName == null) {
            return false;
        }

        // The pool is chosen by channel name, while adPositionId is matched against each entry's
        // cached loader further down.
        String slotKey = "AD_CODE_SHARE_POOL_" + channelName;

        if (!poolMap.containsKey(slotKey)) {
            return false;
        }
        ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(slotKey);
        AbstractSet<AdPoolEntry> candidates = adSet;
        // A non-empty set is replaced by the result of copySet before it is logged and scanned; an
        // empty set stays as it is and ends in false.
        if (candidates != null && !adSet.isEmpty()) {
            adSet = copySet(adSet);
            candidates = adSet;
        }
        if (AdSdkFacade.isDebugMode()) {
            YgLog.info(requestType, "[缓存池]，广告组[" + slotKey + "]，" + candidates.toString());
        }
        // With bidding in use, entries for which isCacheAvailable returns true are dropped, and
        // only the rest are searched.
        if (AutoStrategyManager.getInstance().isBiddingInUse()) {
            HashSet<AdPoolEntry> filteredAdSet = new HashSet<>();
            for (AdPoolEntry adPoolEntry : adSet) {
                AbstractAdLoader2 loader = adPoolEntry.adLoader;
                if (isCacheAvailable(loader)) {
                    continue;
                }
                filteredAdSet.add(adPoolEntry);
            }
            candidates = filteredAdSet;
        }
        Iterator<AdPoolEntry> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            AdPoolEntry next = iterator.next();
            AbstractAdLoader2 adLoader = next.adLoader;

            AdPositionLoader ad = adLoader.getCachedLoader();
            if (ad != null) {
                String adPositionIdInAd = ad.getEffectivePositionId();
                // The first entry whose cached loader has this effective position id gives true,
                // and entries without a cached loader are passed over. Example: loaders cached for
                // p1 and p2 with adPositionId p2 give true.
                if (adPositionIdInAd.equals(adPositionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAdReady(String adPositionId, @Nullable String slotName, @Nullable String traceFlag) {
        // Here the pool is keyed by the position id, unlike hasAdFor, which keys it by channel
        // name.
        return hasAdForPosition("AD_CODE_SHARE_POOL_" + adPositionId, slotName, traceFlag);
    }

    @Override
    public AbstractAdLoader2 loadAdWithoutFlag(String adPositionId, @Nullable String slotName,
            @Nullable String traceFlag) {
        return searchHighPriority(AdRequest.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(false)
                .setSceneId(slotName)
                .setVaPosId(traceFlag)
                .build());
    }

    @Override
    public AbstractAdLoader2[] loadAds(String adPositionId, @Nullable String slotName, @Nullable String traceFlag, @Nullable
            AbstractAdLoader2 loaderListener, boolean intercept) {
        // Here intercept drives the display-rule flag, and fetch is always on.
        return pickTwoAds(AdRequest.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(true)
                .setSceneId(slotName)
                .setVaPosId(traceFlag)
                .setCurrentLoader(loaderListener)
                .setDisplayRuleEnabled(intercept)
                .setFetch(true)
                .build());
    }

    @Override
    public AbstractAdLoader2 loadAdWithFlags(String adPositionId, @Nullable String slotName, @Nullable
            String traceFlag, @Nullable AbstractAdLoader2 loaderListener, boolean block, boolean intercept) {
        // block maps to the display-rule flag and intercept maps to fetch.
        return searchHighPriority(AdRequest.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(true)
                .setSceneId(slotName)
                .setVaPosId(traceFlag)
                .setCurrentLoader(loaderListener)
                .setDisplayRuleEnabled(block)
                .setFetch(intercept)
                .build());
    }

    @Override
    public AbstractAdLoader2 loadAdByIndex(String adPositionId, String slotName, int traceFlag) {
        return getAd("AD_CODE_SHARE_POOL_" + adPositionId, slotName, traceFlag);
    }

    @Override
    public Set<AdPoolEntry> getAdSet(String adPositionId) {
        return getCacheSet("AD_CODE_SHARE_POOL_" + adPositionId);
    }

    @Override
    public void putAdEntry(String adPositionId, AbstractAdLoader2 loader) {
        addAd(adPositionId, loader);
    }

    @Override
    public Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets() {
        return getAllSets();
    }

    @Override
    public String describePool(String adPositionId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("共享广告池");
        String poolKeyBase = "AD_CODE_SHARE_POOL_";
        String key = poolKeyBase + adPositionId;

        ConcurrentSkipListSet<AdPoolEntry> adPoolEntries = poolMap.get(key);

        // A missing set leaves only the label. Otherwise the key and each loader's slot name
        // follow in the set's sorted order, each with a trailing comma: for key
        // AD_CODE_SHARE_POOL_p1 holding slots a and b, the text ends
        // key:AD_CODE_SHARE_POOL_p1,a,b,.
        if (adPoolEntries != null) {
            stringBuilder.append("key:");
            stringBuilder.append(key);
            stringBuilder.append(",");
            Iterator<AdPoolEntry> ite = adPoolEntries.iterator();
            while (ite.hasNext()) {
                AdPoolEntry next = ite.next();
                AbstractAdLoader2 adLoader = next.adLoader;
                String slotName = adLoader.getSlotName();
                stringBuilder.append(slotName);
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

}
