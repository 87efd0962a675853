/*
 * Stand-in for Bytedance AppLog's data observer (not served by any registry): init done, token
 * changes and the answers of its own posts.
 */
package unnamed;

import org.json.JSONObject;

public interface AppLogObserver {
    void onInitDone(boolean newUser, String deviceId, String installId, String ttWebId, String abSdkVer, String abVid, String abGroup);

    void onTokenChanged(String ssid, String token);

    void onPostResult(boolean newUser, JSONObject result);

    void onDataSent(boolean newUser, JSONObject result);
}
