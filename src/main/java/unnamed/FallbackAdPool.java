/*
 * Keeps a pool of ad loaders under keys made of "AD_POOL_BOTTOM_" plus the pool id, handing
 * storage, counting and selection to AdPoolManager helpers. Single fetches go through
 * searchHighPriority with caching on, paired fetches go through pickTwoAds, and peekAd searches
 * with caching off. putAd and addAd both write into the cache, but only addAd validates the loader
 * first. The pool is never preloaded, since supportCacheLoad returns false; when a cache expires,
 * it refreshes the shared AdCacheStore instead.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 兜底广告池实现（对应 AD_POOL_BOTTOM_ key 前缀）。
 */
public final class FallbackAdPool extends AdPoolManager implements AdPoolApi {

    /**
     * Appends a pool label to the inherited requestType, which is the tag this class's debug log
     * uses; the other constructor passes requestType to the superclass unchanged.
     */
    public FallbackAdPool() {
        this.requestType += "$兜底广告池";
    }

    public FallbackAdPool(String requestType) {
        super(requestType);
    }

    @Override
    public AbstractAdLoader2 fetchAdDefault(String adPoolId) {
        return fetchAd(adPoolId, null, false);
    }

    @Override
    public void putAd(String adPoolId, AbstractAdLoader2 adLoader) {
        addToCache("AD_POOL_BOTTOM_" + adPoolId, adLoader);
    }

    @Override
    public AbstractAdLoader2 fetchAd(String adPoolId, @Nullable AbstractAdLoader2 adInfo, boolean defaultAd) {
        return searchHighPriority(AdRequest.newBuilder("AD_POOL_BOTTOM_" + adPoolId)
                .setUseCache(true)
                .setCurrentLoader(adInfo)
                .setDisplayRuleEnabled(defaultAd)
                .build());
    }

    @Override
    public AbstractAdLoader2[] fetchAds(String adPoolId, @Nullable AbstractAdLoader2 adLoader, boolean times) {
        // Asks pickTwoAds with no scene or vaPos id and fetch set, using times as the display-rule
        // flag.
        return pickTwoAds(AdRequest.newBuilder("AD_POOL_BOTTOM_" + adPoolId)
                .setUseCache(true)
                .setSceneId(null)
                .setVaPosId(null)
                .setCurrentLoader(adLoader)
                .setDisplayRuleEnabled(times)
                .setFetch(true)
                .build());
    }

    @Override
    public AbstractAdLoader2 peekAd(String adPoolId) {
        // Unlike fetchAd, caching is off and no current loader or display rule is set.
        return searchHighPriority(AdRequest.newBuilder("AD_POOL_BOTTOM_" + adPoolId)
                .setUseCache(false)
                .build());
    }

    @Override
    public int getAdCount(String adPoolId, boolean isWaterfallUpstream) {
        return countCachedAds("AD_POOL_BOTTOM_" + adPoolId, isWaterfallUpstream);
    }

    @Override
    public Set<AdPoolEntry> getAdSet(String adPoolId) {
        return getCacheSet("AD_POOL_BOTTOM_" + adPoolId);
    }

    @Override
    public void addAd(String adPoolId, AbstractAdLoader2 adLoader) {
        // Calls checkValid on the loader before caching it, whereas putAd caches without that
        // check.
        cacheFallbackAd(adPoolId, adLoader);
    }

    @Override
    public Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets() {
        return getAllSets();
    }

    @Override
    public AbstractAdLoader2 getAd(String adPoolId, String sourceId, int index) {
        return super.getAd("AD_POOL_BOTTOM_" + adPoolId, sourceId, index);
    }

    @Override
    public String describePool(String poolName) {
        String key = "AD_POOL_BOTTOM_" + poolName;
        StringBuilder msg = new StringBuilder("兜底广告池");
        // The pool label always starts the text; when the key has a set, the key and each entry's
        // slot name follow, each ending in a comma, in the set's sorted order. For example, pool x
        // with slots a and b gives the label followed by key:AD_POOL_BOTTOM_x,a,b,.
        ConcurrentSkipListSet<AdPoolEntry> set = poolMap.get(key);
        if (set != null) {
            msg.append("key:").append(key).append(",");
            for (AdPoolEntry entry : set) {
                msg.append(entry.adLoader.getSlotName()).append(",");
            }
        }
        return msg.toString();
    }

    public void cacheFallbackAd(String adPoolId, AbstractAdLoader2 adLoader) {
        adLoader.checkValid();
        addToCache("AD_POOL_BOTTOM_" + adPoolId, adLoader);
    }

    @Override
    public void loadFromSource(String adPoolId, AdRequestInfo adRequestInfo) {
        // The set is read from adRequestInfo by the unprefixed id, then stored under the prefixed
        // key.
        putAdsToShared("AD_POOL_BOTTOM_" + adPoolId, adRequestInfo.getAdSet(adPoolId));
    }

    /**
     * 缓存过期后，对应类型的池子为空，补充兜底池填充时机。
     */
    @Override
    public void onCacheExpired(int slotType) {
        YgLog.debug(requestType, "缓存过期后，对应类型的池子为空，补充兜底池填充时机");
        // slotType is ignored, so any expiry refreshes the whole shared store.
        AdCacheStore.getInstance().refreshPool();
    }

    /**
     * 兜底池不支持预加载。
     *
     * @return false
     */
    @Override
    public boolean supportCacheLoad() {
        return false;
    }
}
