/*
 * Counts shows per source id and source type in a concurrent map held by one shared instance.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts, in this process, shows per source and source type. */
public class AdShowRecorder {
    public static final AdShowRecorder INSTANCE = new AdShowRecorder();

    public final Map<String, Integer> shows = new ConcurrentHashMap<>();

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    public void recordShow(String sourceId, Object sourceType) {
        // The key joins id and type with a slash, so "src1" with type 2 becomes "src1/2". merge
        // starts a new key at 1 and adds 1 atomically after that.
        shows.merge(sourceId + "/" + sourceType, 1, Integer::sum);
    }

    public int getShowCount(String sourceId, Object sourceType) {
        // Keys never recorded read as 0.
        return shows.getOrDefault(sourceId + "/" + sourceType, 0);
    }
}
