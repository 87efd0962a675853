package unnamed;

import java.util.Map;

import org.json.JSONObject;

/** Tracks how the 数盟 id and label fared for an attribution request, and server-asked retries. */
public final class ShumengReporter {

    /** One event with each outcome flag (e.g. shumengId) and each extra value (e.g. shumengLabels). */
    public static void report(Map<String, Boolean> results, Map<String, String> extras) {
        // Any failing put ends the loop early, but the event is still tracked with the properties
        // set so far.
        JSONObject properties = new JSONObject();
        try {
            for (Map.Entry<String, Boolean> entry : results.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            // prd_id is put after the extras, so an extra under the same key is overwritten.
            properties.put("prd_id", AdSdkFacade.getProductId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().track("attribution_shumeng", properties);
    }

    /**
     * Tracked when the server asks for a retry; the event carries only prd_id.
     */
    public static void reportRetry() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("prd_id", AdSdkFacade.getProductId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().track("attribution_retry", properties);
    }
}
