/*
 * Adapts the inherited AdPoolManager cache to the high-ecpm pool by giving each pool type the
 * AD_POOL_HIGH_ECPM_ prefix before calling the matching parent method, so these ads sit in the
 * parent's storage under their own keys. Lookups build an AdRequest that always reads the cache
 * and carries the caller's current loader, display-rule switch and fetch flag. Filling takes the
 * ads from a temporary request cache and stores them under the prefixed key of their position.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 高价广告池：按广告位类型（AD_POOL_HIGH_ECPM_ 前缀）缓存高价值广告位填充的广告。
 */
public final class HighEcpmAdPool extends AdPoolManager implements AdPoolProvider {

    public static final String KEY_PREFIX = "AD_POOL_HIGH_ECPM_";

    public HighEcpmAdPool() {
        // Only the no-argument constructor appends the pool's label to the requestType the parent
        // set up; the tag constructor leaves it as the parent made it.
        requestType = requestType + "$高价广告池";
    }

    public HighEcpmAdPool(String tag) {
        super(tag);
    }

    @Override
    public AbstractAdLoader2 findBestAd(String poolType, AbstractAdLoader2 current, boolean displayRuleEnabled, boolean fetch) {
        // For poolType "3" the request key is "AD_POOL_HIGH_ECPM_3"; the search itself is the
        // parent's searchHighPriority.
        return searchHighPriority(AdRequest.newBuilder(KEY_PREFIX + poolType)
                .setUseCache(true)
                .setCurrentLoader(current)
                .setDisplayRuleEnabled(displayRuleEnabled)
                .setFetch(fetch)
                .build());
    }

    @Override
    public AbstractAdLoader2[] findBestAds(String poolType, AbstractAdLoader2 current, boolean displayRuleEnabled) {
        // Unlike findBestAd, fetching is always on here, and the parent's pickTwoAds picks from
        // the same prefixed key.
        return pickTwoAds(AdRequest.newBuilder(KEY_PREFIX + poolType)
                .setUseCache(true)
                .setCurrentLoader(current)
                .setDisplayRuleEnabled(displayRuleEnabled)
                .setFetch(true)
                .build());
    }

    @Override
    public AbstractAdLoader2 findAd(String poolType, boolean fetch) {
        // Same lookup as findBestAd, with no current loader to compare against and display rules
        // switched off.
        return findBestAd(poolType, null, false, fetch);
    }

    @Override
    public void putAd(String poolType, AbstractAdLoader2 loader) {
        addToCache(KEY_PREFIX + poolType, loader);
    }

    @Override
    public void removeAd(String poolType, AbstractAdLoader2 loader) {
        removeFromCache(KEY_PREFIX + poolType, loader);
    }

    @Override
    public int getCacheCount(String poolType, boolean countExpired) {
        return countCachedAds(KEY_PREFIX + poolType, countExpired);
    }

    @Override
    public boolean isCacheReady(String poolType) {
        return hasValidCache(KEY_PREFIX + poolType);
    }

    @Override
    public void loadFromSource(String poolType, AdRequestInfo tempCache) {
        // The temporary cache is read with the bare pool type; only the shared cache uses the
        // prefix.
        Set<AdPoolEntry> ads = tempCache.getAdSet(poolType);
        // The fill hands on its request key, which names only its temp pool: the ads are kept
        // under their position's high-ecpm key (its type), which the fill's counts and the
        // positions' lookups read.
        AdPositionLoader position = ads != null && !ads.isEmpty() ? ads.iterator().next().adLoader.getCachedLoader() : null;
        // With a null or empty set there is no position, so the key falls back to the pool type,
        // e.g. "x" gives "AD_POOL_HIGH_ECPM_x".
        putAdsToShared(KEY_PREFIX + (position != null ? position.getSourceKey() : poolType), ads);
    }

    @Override
    public AbstractAdLoader2 getAd(String poolType, String sessionId, int mode) {
        return super.getAd(KEY_PREFIX + poolType, sessionId, mode);
    }

    @Override
    public Set<AdPoolEntry> getAdSet(String poolType) {
        return getCacheSet(KEY_PREFIX + poolType);
    }

    @Override
    public Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets() {
        // Takes no pool type, so no prefix is applied; the result is whatever the parent's
        // getAllSets returns.
        return getAllSets();
    }

    @Override
    public String describePool(String poolType) {
        // The pool's label goes in front of the parent's description of the prefixed key.
        return "高价广告池" + super.describePool(KEY_PREFIX + poolType);
    }
}
