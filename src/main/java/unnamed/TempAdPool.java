/*
 * Contract of an ad pool that stores ad loaders as sorted sets of pool entries, keyed by position
 * id or unique id. Callers put, look up, report and remove loaders through it, and can fill it for
 * a position group from another AdRequestInfo.
 */
package unnamed;

import java.util.Collection;
import java.util.SortedSet;

/**
 * The normal ad pool (SharedAdPool).
 */
public interface TempAdPool extends AdRequestInfo {
    AbstractAdLoader2[] loadAds(String uniqueId, AbstractAdLoader2 cache, boolean fetchIfNone);

    AbstractAdLoader2 loadAd(String uniqueId, AbstractAdLoader2 cacheLoader, boolean fetchIfNone, boolean immediate);

    AbstractAdLoader2 findAd(String uniqueId, boolean immediate);

    void fillSharedPool(String positionGroup, AdRequestInfo tempCache);

    boolean hasAd(String positionId);

    void reportPoolEntry(String positionId, AbstractAdLoader2 adSource);

    Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets();

    AbstractAdLoader2 getAd(String positionId, String sessionId, int index);

    void putAd(String positionId, AbstractAdLoader2 adSource);

    AbstractAdLoader2 getCachedAd(String uniqueId);

    void removeAd(String positionId, AbstractAdLoader2 adSource);
}
