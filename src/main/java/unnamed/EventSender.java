/*
 * Posts one event right away to the event service as {"event", "properties"}. The only feedback is
 * a debug log line when the request fails.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends an event to the server at once, besides the batched statistics. */
public class EventSender {
    /**
     * A single shared sender; it holds no state.
     */
    public static final EventSender INSTANCE = new EventSender();

    public static EventSender getInstance() {
        return INSTANCE;
    }

    public void send(Context context, String eventName, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", eventName);
            // Null properties become an empty object, so the body always has the key.
            body.put("properties", properties != null ? properties : new JSONObject());
        } catch (JSONException e) {
            // If the body cannot be built, the event is dropped without a request.
            return;
        }
        // Method 1 is POST. A successful reply is not read.
        HttpRequest.newBuilder(context)
                .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), "scenead_shence_service", "/api/event/send"))
                .setJsonObject(body)
                .setMethod(1)
                .setErrorListener(error -> YgLog.debug("ygsdk_EVENT_SEND", "send failed " + eventName))
                .build()
                .execute();
    }
}
