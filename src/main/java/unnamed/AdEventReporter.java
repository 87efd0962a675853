/*
 * Keeps the last load state text of each position in a static map, where a later report replaces
 * the earlier one, and writes each change to the debug log.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The load state of each ad position: loading, loaded (with its ad), failed (with the reason). */
public class AdEventReporter {
    public static final Map<String, String> states = new ConcurrentHashMap<>();

    public static void reportLoadStart(String posId) {
        update(posId, "loading");
    }

    public static void reportAdLoaded(String posId, AbstractAdLoader2 ad) {
        // For example, "loaded" followed by the source name, or just "loaded" when there is no ad
        // or config.
        update(posId, "loaded" + (ad != null && ad.getConfig() != null ? " " + ad.getConfig().getSourceName() : ""));
    }

    public static void reportFailure(String posId, String reason) {
        update(posId, "failed " + reason);
    }

    public static void reportAdError(String posId, AdError2 error) {
        update(posId, "error " + (error != null ? error.getCode() + " " + error.getMessage() : ""));
    }

    public static void update(String posId, String state) {
        // String.valueOf stores a null id under "null", since ConcurrentHashMap rejects null keys.
        states.put(String.valueOf(posId), state);
        YgLog.debug("ygsdk_AD_EVENT", "position " + posId + ": " + state);
    }
}
