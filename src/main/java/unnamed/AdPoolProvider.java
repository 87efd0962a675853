/*
 * The high-ecpm pool's operations, keyed by pool type, added to the inherited temporary-pool
 * methods. Lookups take the current loader and a display-rule flag, and they return loaders.
 */
package unnamed;

import java.util.Collection;
import java.util.SortedSet;

/**
 * The high-ecpm ad pool (HighEcpmAdPool), keyed by AD_POOL_HIGH_ECPM_ + pool type.
 */
public interface AdPoolProvider extends AdRequestInfo {
    AbstractAdLoader2 findBestAd(String poolType, AbstractAdLoader2 current, boolean displayRuleEnabled, boolean fetch);

    AbstractAdLoader2[] findBestAds(String poolType, AbstractAdLoader2 current, boolean displayRuleEnabled);

    AbstractAdLoader2 findAd(String poolType, boolean fetch);

    void putAd(String poolType, AbstractAdLoader2 loader);

    void removeAd(String poolType, AbstractAdLoader2 loader);

    int getCacheCount(String poolType, boolean countExpired);

    boolean isCacheReady(String poolType);

    void loadFromSource(String poolType, AdRequestInfo tempCache);

    /**
     * Each set keeps AdPoolEntry's order, with the best ecpm first.
     */
    Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets();
}
