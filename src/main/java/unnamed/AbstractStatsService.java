/*
 * Base for a statistics service that forwards logged events to a shared tracker and uploads JSON
 * bodies over HTTP. upload starts from createUploadRequest, which routes each response to the
 * tracker. It then adds a URL built from the base URL, the fixed service name and the subclass's
 * upload tag, plus callbacks that write a debug log on success and on failure. release and flush
 * pass straight through to the same tracker.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public abstract class AbstractStatsService
        extends BaseApiService
        implements StatConfig, AnalyticsSink {

    /**
     * Built with this service as its argument, so the tracker and the service refer to each other.
     * logEvent, release, flush and every upload response all go to this one tracker.
     */
    public final StatsTracker tracker = new StatsTracker(this);

    public AbstractStatsService(Context context) {
        super(context);
    }

    @Override
    public final void logEvent(String event, JSONObject params) {
        tracker
                .logEvent(event, params);
    }

    @Override
    public final String getServiceName() {
        return "scenead_shence_service";
    }

    @Override
    public void upload(JSONObject body) {
        HttpRequest<JSONObject> request =
                createUploadRequest()
                        .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), getUploadTag()))
                        .setJsonObject(body)
                        .setMethod(1)
                        .setCallback(
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject result) {
                                        YgLog.debug("ygsdk_STAT_UPLOAD", "上传成功 ----- ");
                                    }
                                })
                        .setErrorListener(
                                new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        YgLog.debug("ygsdk_STAT_UPLOAD", "上传失败 ----- " + error.getMessage());
                                    }
                                })
                        .build();
        request.execute();
    }

    /**
     * Starts from the base class's request builder and attaches a response listener that hands
     * each reply to the tracker. upload then sets its own callback and error listener on top of
     * this builder.
     */
    public final HttpRequest.Builder<JSONObject, ?> createUploadRequest() {
        return getRequestBuilder()
                .setResponseListener(new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        tracker.handleResponse(response);
                    }
                });
    }

    @Override
    public void release() {
        tracker.release();
    }

    @Override
    public void flush() {
        tracker.flush();
    }

    /**
     * Each subclass supplies the path of its upload requests under the service.
     */
    public abstract String getUploadTag();
}
