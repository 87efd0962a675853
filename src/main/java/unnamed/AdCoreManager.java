package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad core's run state: started by initFull; counts the clicks of each ad position from then on.
 */
public class AdCoreManager {
    public static final AdCoreManager instance = new AdCoreManager();
    public volatile boolean started;
    public final Map<String, Integer> clickCounts = new ConcurrentHashMap<>();

    public static AdCoreManager getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    public void onAdClicked(String positionId) {
        // Clicks before start() and clicks without a position id are dropped.
        if (started && positionId != null) {
            // merge adds atomically, so concurrent clicks are not lost. The first click stores 1.
            clickCounts.merge(positionId, 1, Integer::sum);
        }
    }
}
