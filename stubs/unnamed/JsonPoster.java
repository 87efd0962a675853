/*
 * Stand-in for the Bytedance convert SDK's event poster (not served by any registry): posts the
 * event JSON through the SDK's request stack to commerce_attribution_service/api/convert/<event_name>
 * (the stand-in server keeps it for attribution).
 */
package unnamed;

import android.util.Log;

import com.blankj.utilcode.util.Utils;

import org.json.JSONObject;

public class JsonPoster {
    public static void post(JSONObject body, String tag) {
        String url = JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), "commerce_attribution_service",
                "/api/convert/" + body.optString("event_name"));
        HttpRequest.newBuilder(Utils.getApp()).setUrl(url).setJsonObject(body)
                .setResponseListener(response -> Log.d(tag, "post success"))
                .setErrorListener(error -> Log.d(tag, "post failed: " + error))
                .build().execute();
    }
}
