/*
 * Stand-in for the Bytedance convert SDK's click-id record (not served by any registry): the last
 * click id that reached the app ({click_id, click_id_nature, app_channel} JSON), where it came from,
 * kept in the app's preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ads.convert.IClickIdReceiver;

import org.json.JSONObject;

public class UniqueIdInfo {
    public String clickId;
    public String clickIdNature;
    public String appChannel;
    public String clickIdSource;

    public String getClickIdSource() {
        return clickIdSource;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("convert_click_id", Context.MODE_PRIVATE);
    }

    public static UniqueIdInfo load(Context context) {
        SharedPreferences prefs = prefs(context);
        UniqueIdInfo info = new UniqueIdInfo();
        info.clickId = prefs.getString("click_id", "");
        info.clickIdNature = prefs.getString("click_id_nature", "");
        info.appChannel = prefs.getString("app_channel", "");
        info.clickIdSource = prefs.getString("click_id_source", "");
        return info;
    }

    /** Stores each click id JSON that arrives. */
    public static IClickIdReceiver receiver(final Context context) {
        return (from, clickIdJson) -> {
            try {
                JSONObject json = new JSONObject(clickIdJson);
                prefs(context).edit()
                        .putString("click_id", json.optString("click_id"))
                        .putString("click_id_nature", json.optString("click_id_nature"))
                        .putString("app_channel", json.optString("app_channel"))
                        .putString("click_id_source", from.name())
                        .apply();
            } catch (Exception e) {
                // not a click id record
            }
        };
    }
}
