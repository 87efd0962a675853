/*
 * Sends account requests to the commerce account service: login, field updates and WeChat binding.
 * Each method builds an optional JSON body, resolves its URL through buildUrl with this service's
 * name, and hands body, listeners and method code 1 (Volley's POST constant) to the inherited
 * request builder, which executes the request at once. Results reach callers only through the
 * success and error listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi extends BaseApiService {
    public AccountApi(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        // Supplies the service segment that buildUrl passes on, so every request path here depends
        // on it.
        return "commerce_account_service";
    }

    /**
     * Sends the request with no JSON body; the outcome comes back only through the listeners.
     */
    public void login(Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        getRequestBuilder()
                .setUrl(buildUrl("/api/account/login"))
                .setJsonObject(null)
                .setCallback(callback)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()
                .execute();
    }

    /**
     * Each map entry becomes one object, so {a=1} is sent as [{"key":"a","val":"1"}]; an empty map
     * sends an empty array.
     */
    public void updateFields(Map<String, String> fields, Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            JSONObject object = new JSONObject();
            try {
                object.put("key", entry.getKey());
                object.put("val", entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        getRequestBuilder()
                .setUrl(buildUrl("/api/account/updateFields"))
                .setJsonArray(array)
                .setCallback(callback)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()
                .execute();
    }

    /**
     * The server trades the WeChat auth code (and state) for the WeChat user and binds it to the
     * account; did and uid are the login module's ids, empty when it has none.
     */
    public void bindWeixin(String did, String uid, String code, String state, Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        JSONObject body = new JSONObject();
        // A null argument leaves its key out of the body, since org.json's put with a null value
        // removes that key.
        try {
            body.put("did", did);
            body.put("uid", uid);
            body.put("code", code);
            body.put("state", state);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        getRequestBuilder()
                .setUrl(buildUrl("/api/account/bindWeixin"))
                .setJsonObject(body)
                .setCallback(callback)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()
                .execute();
    }

    /**
     * Passes the base URL, this service's name and the action path to JsonUtils2.buildUrl; all
     * three request methods build their URL here.
     */
    public String buildUrl(String action) {
        return JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), action);
    }
}
