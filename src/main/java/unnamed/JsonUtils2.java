package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.talratra.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server URLs, the common request params, request bodies and the answer envelope
 * {"code","msg","data"} of the SDK's servers.
 */
public final class JsonUtils2 {
    /**
     * The one base-URL setting: when this system property is set, every server call goes there.
     */
    public static final String BASE_URL_PROPERTY = "ygsdk.baseUrl";

    /**
     * The host of the SDK's env type (EnvConfig.getEnv(), 0 for the test host); production before
     * the SDK registers its EnvConfig.
     */
    public static String getBaseUrl() {
        // Before the EnvConfig is registered the lookup is null and env 1 (production) is used.
        EnvConfig envConfig = ServiceLocator.get(EnvConfig.class);
        return getBaseUrl(envConfig != null ? envConfig.getEnv() : 1);
    }

    public static String getBaseUrl(int envType) {
        // The system property wins over any env type, test included.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty()) {
            return base.endsWith("/") ? base : base + "/";
        }
        // Only 0 picks the test host; every other value, 1 included, gives production.
        return envType == 0 ? "http://api-test.example/" : "https://api.example/";
    }

    /**
     * base + service + path, e.g. "https://api.example/" + "commerce_account_service" +
     * "/api/account/login".
     */
    public static String buildUrl(String base, String serviceName, String path) {
        // No slash is added or removed: serviceName must not end with "/" and path must start with
        // it.
        return base + serviceName + path;
    }

    /**
     * The common params that the Authorization header carries.
     */
    public static JSONObject buildParams(Context context) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("platform", "android");
        params.put("pkgName", context.getPackageName());
        try {
            // Flags 0: only the basic package info is needed for the version name.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("appVersion", info.versionName);
        } catch (Exception e) {
            // A failed lookup still gives the key, as an empty version.
            params.put("appVersion", "");
        }
        // ANDROID_ID may be null, and org.json's put with a null value removes the key, so the
        // params may lack deviceId.
        params.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("sysVersion", Build.VERSION.RELEASE);
        return params;
    }

    public static JSONObject buildObjectBody(JSONObject data) {
        // A null object becomes {} so the body always carries "data".
        return wrap(data != null ? data : new JSONObject());
    }

    public static JSONObject buildArrayBody(JSONArray data) {
        // A null array is put as null, which org.json treats as removal, so the body is {}.
        return wrap(data);
    }

    public static JSONObject wrap(Object data) {
        JSONObject body = new JSONObject();
        try {
            // put throws only on a non-finite number; then the body is sent without "data".
            body.put("data", data);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /**
     * The "data" of an answer envelope; an envelope without data gives an empty object.
     */
    public static JSONObject processResponse(JSONObject response) {
        // A null response, a missing "data" or a "data" that is not an object all give {}.
        JSONObject data = response != null ? response.optJSONObject("data") : null;
        return data != null ? data : new JSONObject();
    }

    public static String signBody(String body) {
        return Convert.signRequestBody(body);
    }
}
