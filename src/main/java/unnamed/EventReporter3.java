package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how long a step of the SDK's start took ("sdk_duration": step, its result, ms).
 */
public class EventReporter3 {
    /**
     * durationMs is sent as given. The event is still tracked when a put fails.
     */
    public static void reportDuration(String step, String result, long durationMs) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("step", step);
            properties.put("result", result);
            properties.put("duration", durationMs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSdkFacade.track("sdk_duration", properties);
    }
}
