package unnamed;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * The code-share ad pool (AdCodeSharePoolManager), keyed by AD_CODE_SHARE_POOL_ + id.
 */
public interface AdCachePool {
    AbstractAdLoader2 loadAd(String adPositionId, String slotName, String traceFlag, boolean intercept);

    void saveAd(String slotName, AbstractAdLoader2 loader);

    boolean hasAdFor(String adPositionId, String channelName);

    boolean isAdReady(String adPositionId, String slotName, String traceFlag);

    AbstractAdLoader2 loadAdWithoutFlag(String adPositionId, String slotName, String traceFlag);

    AbstractAdLoader2[] loadAds(String adPositionId, String slotName, String traceFlag, AbstractAdLoader2 loaderListener,
            boolean intercept);

    AbstractAdLoader2 loadAdWithFlags(String adPositionId, String slotName, String traceFlag,
            AbstractAdLoader2 loaderListener, boolean block, boolean intercept);

    AbstractAdLoader2 loadAdByIndex(String adPositionId, String slotName, int traceFlag);

    Set<AdPoolEntry> getAdSet(String adPositionId);

    void putAdEntry(String adPositionId, AbstractAdLoader2 loader);

    Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets();

    String describePool(String adPositionId);

    /** Callers pass the position type as the int it is kept in. */
    default AbstractAdLoader2 loadAd(String adPositionId, int slotName, String traceFlag, boolean intercept) {
        return loadAd(adPositionId, String.valueOf(slotName), traceFlag, intercept);
    }

    /** The pool type given as a number (AdPositionLoader.getPoolType). */
    default boolean hasAdFor(String adPositionId, int poolType) {
        return hasAdFor(adPositionId, String.valueOf(poolType));
    }

    default boolean isAdReady(int poolType, String slotName, String traceFlag) {
        return isAdReady(String.valueOf(poolType), slotName, traceFlag);
    }
}
