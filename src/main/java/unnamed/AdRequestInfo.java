package unnamed;

import java.util.Set;

/**
 * A position's temporary pool: the ads of one request wait here until they move on to the shared
 * pools (TempAdPool.fillSharedPool, AdPoolApi.loadFromSource, AdPoolProvider.loadFromSource).
 */
public interface AdRequestInfo {
    /**
     * Entries are equal by loader identity, so one loader appears at most once in the set.
     */
    Set<AdPoolEntry> getAdSet(String id);

    void putAd(String id, AbstractAdLoader2 loader);

    /** The pooled ad of the given session id and display mode, or null. */
    AbstractAdLoader2 getAd(String id, String sessionId, int mode);
}
