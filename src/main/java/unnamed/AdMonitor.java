package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts, in this process, the ads shown per code position. */
public final class AdMonitor {
    public static final Map<String, Integer> shows = new ConcurrentHashMap<>();

    public static void recordShow(AbstractAdLoader2 loader) {
        // merge adds atomically per key; the first show of a position stores 1.
        shows.merge(String.valueOf(loader.positionId), 1, Integer::sum);
    }
}
