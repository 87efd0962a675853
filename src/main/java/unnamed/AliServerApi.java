/*
 * Wraps four account-service endpoints, each sent as a JSON POST through post(). post() builds the
 * URL from the base URL, the service name and the path. Callers receive the raw JSON answer or the
 * error through Volley listeners. reportPayResult passes null for both listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account service's Alipay calls: the signed sign-in string ({sign, appId}), the Alipay user of
 * an auth code ({openId, userId}), binding that user to the account, and reporting a doubtful
 * payment.
 */
public class AliServerApi extends BaseApiService {
    public AliServerApi(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return "commerce_account_service";
    }

    public void fetchAuthInfo(Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        // The body is an empty JSON object.
        post("/api/alipay/authInfo", new JSONObject(), callback, errorCallback);
    }

    public void fetchUserInfo(String appId, String authCode, Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        post("/api/alipay/userInfo", body("appId", appId, "authCode", authCode), callback, errorCallback);
    }

    public void bindAccount(String openId, String userId, Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        post("/api/alipay/bind", body("openId", openId, "userId", userId), callback, errorCallback);
    }

    public void reportPayResult(String result, String groupId) {
        post("/api/alipay/payResult", body("result", result, "groupId", groupId), null, null);
    }

    /**
     * Builds a two-field body. JSONObject.put with a null value removes the key, so a null id or
     * auth code is simply left out of the request.
     */
    private static JSONObject body(String key1, String value1, String key2, String value2) {
        JSONObject body = new JSONObject();
        try {
            body.put(key1, value1);
            body.put(key2, value2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private void post(String path, JSONObject body, Response.Listener<JSONObject> callback, Response.ErrorListener errorCallback) {
        // Method 1 is POST in Volley's Request.Method constants.
        getRequestBuilder()
                .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), path))
                .setJsonObject(body)
                .setCallback(callback)
                .setErrorListener(errorCallback)
                .setMethod(1)
                .build()
                .execute();
    }
}
