/*
 * Keeps in-memory counters in one shared instance: ad shows keyed by slot id, and load successes
 * and failures keyed by source name. Each event also writes a debug log line. The counts live only
 * in this process's maps and are not stored anywhere.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts, in this process, shows per code slot and load results per source. */
public class AdStatsTracker {
    public static final AdStatsTracker INSTANCE = new AdStatsTracker();

    public final Map<String, Integer> shows = new ConcurrentHashMap<>();
    public final Map<String, Integer> loadSuccesses = new ConcurrentHashMap<>();
    public final Map<String, Integer> loadFailures = new ConcurrentHashMap<>();

    public static AdStatsTracker getInstance() {
        return INSTANCE;
    }

    public void recordShow(String adSlotId, String sessionId, int adPosType) {
        // String.valueOf turns a null slot id into the key "null", since ConcurrentHashMap rejects
        // null keys. merge with Integer::sum puts 1 for a new key and otherwise adds 1 atomically.
        shows.merge(String.valueOf(adSlotId), 1, Integer::sum);
        YgLog.debug("ygsdk_AD_STATS_TRACK", "show slot=" + adSlotId + ", session=" + sessionId + ", type=" + adPosType);
    }

    /**
     * The success flag picks the map that counts this load, keyed by source name with null turned
     * into "null". The log line shows the source, slot name, both position ids and the flags.
     */
    public void reportLoadResult(boolean success, String sourceName, String label, String physicalPosId,
                                 String slotName, int loadFlags, boolean nativeType, String posId,
                                 boolean fromCache, long time) {
        (success ? loadSuccesses : loadFailures).merge(String.valueOf(sourceName), 1, Integer::sum);
        YgLog.debug("ygsdk_AD_STATS_TRACK", "load " + (success ? "ok" : "failed") + " source=" + sourceName
                + ", slot=" + slotName + ", position=" + physicalPosId + "/" + posId + ", flags=" + loadFlags);
    }
}
