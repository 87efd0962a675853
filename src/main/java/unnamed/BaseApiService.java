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

    public abstract String getServiceName();

    public HttpRequest.Builder<JSONObject, ?> getRequestBuilder() {
        return HttpRequest.newBuilder(context);
    }
}
