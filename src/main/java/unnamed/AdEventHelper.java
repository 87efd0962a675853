/*
 * A lazily created singleton that turns ad events into JSON and hands them to
 * ConfigManager.trackEvent under a fixed event name. The four event methods all go through track,
 * which writes the position id, two strings, the load type and then the optional maps.
 * reportMessage builds its own level, tag and detail object instead.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loaders' ad events (request phases, bid notices, custom events, close) and SDK messages:
 * each is tracked into the statistics with its params.
 */
public class AdEventHelper {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AdEventHelper instance;

    public final Context context;

    public AdEventHelper(Context context) {
        // Keeps only the application context, so no activity passed in is held for the life of the
        // singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the context of the first call is used; contexts from later calls are ignored.
     */
    public static AdEventHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdEventHelper.class) {
                if (instance == null) {
                    instance = new AdEventHelper(context);
                }
            }
        }
        return instance;
    }

    public void queueEvent(AdPoolRequest request, String phase, String source, int adLoadType,
                           Map<String, Object> extras, Map<String, Object> params) {
        // The phase is written as event_type and the source as event_value.
        track("ad_queue_event", request, phase, source, adLoadType, extras, params);
    }

    public void sendEvent(AdPoolRequest request, String tag, String eventUrl, int adLoadType,
                          Map<String, Object> extras, Map<String, Object> params) {
        track("ad_send_event", request, tag, eventUrl, adLoadType, extras, params);
    }

    public void reportClose(AdPoolRequest request, String sourceName, String positionId, int adLoadType,
                            Map<String, Object> extras, Map<String, Object> params) {
        track("ad_close", request, sourceName, positionId, adLoadType, extras, params);
    }

    public void reportCustomEvent(String sceneAdId, String sourceName, String positionId, int adLoadType,
                                  Map<String, Object> params) {
        // No request is passed, so the JSON has no position_id key; the position id goes in
        // event_value instead.
        track("ad_custom_event", null, sourceName, positionId, adLoadType, null, params);
    }

    public void reportMessage(int level, String tag, String detail, String message, String stacktrace) {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("tag", tag);
            json.put("detail", detail);
            json.put("message", message);
            json.put("stacktrace", stacktrace);
        } catch (JSONException e) {
            // A JSONException drops the message; nothing is tracked.
            return;
        }
        ConfigManager.getInstance(context).trackEvent("sdk_message", json);
    }

    /**
     * Keys are written in a fixed order: base fields, then extras, then params. A later put
     * replaces an earlier one, so params win over extras, and both can overwrite the base fields.
     */
    public final void track(String eventName, AdPoolRequest request, String first, String second, int adLoadType,
                            Map<String, Object> extras, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        try {
            if (request != null) {
                // position_id is written only when a request is given.
                json.put("position_id", request.getPositionId());
            }
            json.put("event_type", first);
            json.put("event_value", second);
            json.put("ad_load_type", adLoadType);
            putAll(json, extras);
            putAll(json, params);
        } catch (JSONException e) {
            // If any value is rejected, the whole event is dropped.
            return;
        }
        ConfigManager.getInstance(context).trackEvent(eventName, json);
    }

    /**
     * A null map adds nothing. A value JSONObject rejects throws, and the exception goes up to the
     * caller.
     */
    public static void putAll(JSONObject json, Map<String, Object> map) throws JSONException {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
