/*
 * Provides a process-wide client whose get seeds a GetBuilder with the URL, the GET method and no
 * auth header. build checks the arguments, then wraps them in an HttpRequest whose overridden
 * handleBody turns the response body into text for the success listener through AsyncExecutor.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Plain GETs of outside URLs (an ad network's notice URLs) through the request stack: no
 * Authorization header, and the listener gets the body as text, not the SDK server's envelope.
 */
public class NetworkClient {
    private static volatile NetworkClient instance;
    private final Context context;

    private NetworkClient(Context context) {
        this.context = context;
    }

    public static NetworkClient getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    // Keeps the application context when one exists, so the singleton does not
                    // hold an activity; a later call with another context still returns the first
                    // instance.
                    instance = new NetworkClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public GetBuilder get(String url) {
        return new GetBuilder(context).setUrl(url).setMethod(Request.Method.GET).setNoAuth();
    }

    public static class GetBuilder extends HttpRequest.Builder<String, GetBuilder> {
        public GetBuilder(Context context) {
            super(context, null);
        }

        @Override
        public HttpRequest<String> build() {
            checkArguments();
            return new HttpRequest<String>(this) {
                @Override
                public void handleBody(@NonNull ResponseBody body, JSONObject request, Listener<String> success, ErrorListener error) throws IOException {
                    // The body is read to text here, before posting, so the listener receives a
                    // finished string rather than the body stream.
                    String text = body.string();
                    AsyncExecutor.execute(() -> success.onResponse(text));
                }
            };
        }
    }
}
