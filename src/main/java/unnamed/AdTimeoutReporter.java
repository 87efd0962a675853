package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last load outcome (code and message) of each slot's code position and source. */
public class AdTimeoutReporter {
    public static final Map<String, String> results = new ConcurrentHashMap<>();

    /**
     * Stored exactly like any other result, so only the caller's code sets a timeout apart.
     */
    public static void reportTimeout(String adSlotId, String positionId, String sourceName, int code, String msg) {
        report(adSlotId, positionId, sourceName, code, msg);
    }

    public static void report(String adSlotId, String positionId, String sourceName, int code, String msg) {
        // The key is slot/position/source, so a later result for the same three replaces the
        // earlier one. reportResult stores "200-".
        results.put(adSlotId + "/" + positionId + "/" + sourceName, code + "-" + msg);
        YgLog.debug("ygsdk_AD_TIMEOUT", "load result " + sourceName + "[" + positionId + "]: " + code + " " + msg);
    }

    /** A load that finished without its own code. */
    public static void reportResult(String adSlotId, String positionId, String sourceName) {
        report(adSlotId, positionId, sourceName, 200, "");
    }
}
