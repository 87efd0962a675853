/*
 * The bottom ad pool's operations, added to the temporary-pool methods it inherits from
 * AdRequestInfo. Each method takes the pool id first, and ads go in and come out as
 * AbstractAdLoader2 instances.
 */
package unnamed;

import java.util.Collection;
import java.util.SortedSet;

/**
 * The bottom ad pool (FallbackAdPool), keyed by AD_POOL_BOTTOM_ + id.
 */
public interface AdPoolApi extends AdRequestInfo {
    AbstractAdLoader2 fetchAdDefault(String adPoolId);

    void putAd(String adPoolId, AbstractAdLoader2 adLoader);

    AbstractAdLoader2 fetchAd(String adPoolId, AbstractAdLoader2 adInfo, boolean defaultAd);

    AbstractAdLoader2[] fetchAds(String adPoolId, AbstractAdLoader2 adLoader, boolean times);

    AbstractAdLoader2 peekAd(String adPoolId);

    int getAdCount(String adPoolId, boolean isWaterfallUpstream);

    void addAd(String adPoolId, AbstractAdLoader2 adLoader);

    /**
     * Each set is ordered by AdPoolEntry.compareTo: higher ecpm first, then the earlier entry.
     */
    Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets();

    String describePool(String poolName);

    void loadFromSource(String adPoolId, AdRequestInfo adRequestInfo);

    boolean supportCacheLoad();
}
