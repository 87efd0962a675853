/*
 * Sends SDK events. track and trackEvent hand the event to ConfigManager for the shared
 * statistics, while uploadPredict posts a JSON body to the service's predict path. One lazily
 * created instance is shared, bound to the application that AdSdkFacade returns.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/** The SDK's own event calls: tracking into the statistics, and the predict upload. */
public class ApiClient extends BaseApiService {
    public static volatile ApiClient instance;
    public volatile boolean consentPending;

    public ApiClient(Context context) {
        super(context);
    }

    public static ApiClient getInstance() {
        // This is double-checked locking. The volatile field lets the unlocked first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(AdSdkFacade.getApplication());
                }
            }
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "scenead_shence_service";
    }

    public void setConsentPending(boolean pending) {
        this.consentPending = pending;
    }

    public void track(String eventName, JSONObject properties) {
        ConfigManager.getInstance(context).trackEvent(eventName, properties);
    }

    public void trackEvent(String eventName, JSONObject properties) {
        // Same as track.
        track(eventName, properties);
    }

    /** Posts the auto-strategy user attributes ({"is_predict":true}). */
    public void uploadPredict(JSONObject data, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 1 is POST in Volley's numbering; listener and errorListener receive the server's
        // answer.
        getRequestBuilder()
                .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), "/api/user/predict"))
                .setJsonObject(data)
                .setCallback(listener)
                .setErrorListener(errorListener)
                .setMethod(1)
                .build()
                .execute();
    }
}
