package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * A client of one of the SDK's server services: its name is the first segment of every path.
 */
public abstract class BaseApiService {
    public final Context context;

    public BaseApiService(Context context) {
        this.context = context;
    }

    /**
     * Should be constant: it is the first path segment of every URL this service builds.
     */
    public abstract String getServiceName();

    /** The service's URL for a path: base + service name + path. */
    public String buildUrl(String path) {
        return JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), path);
    }

    public HttpRequest.Builder<JSONObject, ?> getRequestBuilder() {
        return HttpRequest.newBuilder(context);
    }
}
