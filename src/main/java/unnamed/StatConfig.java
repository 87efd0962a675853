package unnamed;

import org.json.JSONObject;

/** Where a batch of statistics goes: the stats service posts it to the server. */
public interface StatConfig {
    /**
     * Gets the whole body built by StatBatchSender, device and stats together.
     */
    void upload(JSONObject body);
}
