package unnamed;

import androidx.annotation.Nullable;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Every pool key here is the prefix AD_CODE_SHARE_POOL_ plus the given id, so these methods only
 * reach entries stored under such keys.
 */
public final class AdCodeSharePoolManager extends AdPoolManager implements AdCachePool {

    public AdCodeSharePoolManager() {
        // Appends to the inherited tag, which the debug log below prints.
        requestType = requestType + "$代码位共享广告池";
    }

    @Override
    public AdLoader4 loadAd(String adPositionId, @Nullable String slotName, @Nullable String traceFlag,
            boolean intercept) {
        return loadOne(AdFactory.AdRequestBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(true)
                .setChannel(slotName)
                .setSlot(traceFlag)
                .setNotify(intercept)
                .build());
    }

    public void addAd(String slotName, AdLoader4 loader) {
        // Unlike saveAd, this path marks the loader before it is pooled; putAdEntry also comes
        // through here.
        loader.markAdded();
        putPoolEntry("AD_CODE_SHARE_POOL_" + slotName, loader);
    }

    @Override
    public void saveAd(String slotName, AdLoader4 loader) {
        storeAd("AD_CODE_SHARE_POOL_" + slotName, loader);
    }

    @Override
    public boolean hasAdFor(String adPositionId, String channelName) {
        if (channelName == null) {
            return false;
        }

        // The pool is found by channel name; adPositionId is only compared with each cached ad
        // below.
        String slotKey = "AD_CODE_SHARE_POOL_" + channelName;

        if (!poolMap.containsKey(slotKey)) {
            return false;
        }
        ConcurrentSkipListSet<AdPoolEntry> adSet = poolMap.get(slotKey);
        AbstractSet<AdPoolEntry> candidates = adSet;
        // Only a non-empty set is filtered; afterwards adSet and candidates are the same filtered
        // set.
        if (candidates != null && !adSet.isEmpty()) {
            adSet = filterSet(adSet);
            candidates = adSet;
        }
        if (AdSdkFacade.isDebugMode()) {
            YgLog.info(requestType, "[缓存池]，广告组[" + slotKey + "]，" + candidates.toString());
        }
        // With bidding in use, entries whose loader shouldSkip rejects are dropped; the HashSet
        // loses pool order, which is harmless since the scan only asks whether any entry matches.
        if (AutoStrategyManager.getInstance().isBiddingInUse()) {
            HashSet<AdPoolEntry> filteredAdSet = new HashSet<>();
            for (AdPoolEntry adPoolEntry : adSet) {
                AdPositionLoader loader = adPoolEntry.sharedPool;
                if (shouldSkip(loader)) {
                    continue;
                }
                filteredAdSet.add(adPoolEntry);
            }
            candidates = filteredAdSet;
        }
        Iterator<AdPoolEntry> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            AdPoolEntry next = iterator.next();
            AdPositionLoader adPositionLoader = next.sharedPool;

            AbstractAdLoader2 ad = adPositionLoader.getCachedAd();
            // An entry counts only if it holds a cached ad whose effective position id equals the
            // request; the first match returns true.
            if (ad != null) {
                String adPositionIdInAd = ad.getEffectivePositionId();
                if (adPositionIdInAd.equals(adPositionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAdReady(String adPositionId, @Nullable String slotName, @Nullable String traceFlag) {
        return checkReady("AD_CODE_SHARE_POOL_" + adPositionId, slotName, traceFlag);
    }

    @Override
    public AdLoader4 loadAdWithoutFlag(String adPositionId, @Nullable String slotName,
            @Nullable String traceFlag) {
        // Same request as loadAd but with the cache off and no notify flag set.
        return loadOne(AdFactory.AdRequestBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(false)
                .setChannel(slotName)
                .setSlot(traceFlag)
                .build());
    }

    @Override
    public AdLoader4[] loadAds(String adPositionId, @Nullable String slotName, @Nullable String traceFlag, @Nullable
            AdLoader4 loaderListener, boolean intercept) {
        // Here intercept sets blocking and notify is always on, whereas loadAdWithFlags uses
        // intercept for notify.
        return loadAll(AdFactory.AdRequestBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(true)
                .setChannel(slotName)
                .setSlot(traceFlag)
                .setFallback(loaderListener)
                .setBlocking(intercept)
                .setNotify(true)
                .build());
    }

    @Override
    public AdLoader4 loadAdWithFlags(String adPositionId, @Nullable String slotName, @Nullable
            String traceFlag, @Nullable AdLoader4 loaderListener, boolean block, boolean intercept) {
        return loadOne(AdFactory.AdRequestBuilder.newBuilder("AD_CODE_SHARE_POOL_" + adPositionId)
                .setUseCache(true)
                .setChannel(slotName)
                .setSlot(traceFlag)
                .setFallback(loaderListener)
                .setBlocking(block)
                .setNotify(intercept)
                .build());
    }

    @Override
    public AdLoader4 loadAdByIndex(String adPositionId, String slotName, int traceFlag) {
        return loadByIndex("AD_CODE_SHARE_POOL_" + adPositionId, slotName, traceFlag);
    }

    @Override
    public Set<AdPoolEntry> getAdSet(String adPositionId) {
        return getPoolSet("AD_CODE_SHARE_POOL_" + adPositionId);
    }

    @Override
    public void putAdEntry(String adPositionId, AdLoader4 loader) {
        addAd(adPositionId, loader);
    }

    @Override
    public Collection<? extends SortedSet<AdPoolEntry>> getAllPools() {
        return getAllPoolSets();
    }

    @Override
    public String dumpPool(String adPositionId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("共享广告池");
        String poolKeyBase = "AD_CODE_SHARE_POOL_";
        String key = poolKeyBase + adPositionId;

        ConcurrentSkipListSet<AdPoolEntry> adPoolEntries = poolMap.get(key);

        // An unknown key yields only the header text with no entries.
        if (adPoolEntries != null) {
            stringBuilder.append("key:");
            stringBuilder.append(key);
            stringBuilder.append(",");
            Iterator<AdPoolEntry> ite = adPoolEntries.iterator();
            while (ite.hasNext()) {
                AdPoolEntry next = ite.next();
                AdPositionLoader adLoader = next.sharedPool;
                String slotName = adLoader.getSlotName();
                stringBuilder.append(slotName);
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

}
