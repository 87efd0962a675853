package unnamed;

import org.json.JSONObject;

/**
 * The stats service's local side: events go into the table through a StatUploader, which uploads
 * through the service; the service's answers come back here.
 */
public class StatsTracker implements UploadCallback {
    /** Pending rows that start an upload. */
    public static final int UPLOAD_THRESHOLD = 20;

    public final StatUploader uploader;

    public StatsTracker(StatConfig config) {
        this.uploader = new StatUploader(config, this);
    }

    public void logEvent(String event, JSONObject params) {
        uploader.postStat(event, params);
        // Checked after every event against 20 pending rows.
        uploader.triggerUploadCheck(UPLOAD_THRESHOLD);
    }

    /** The upload answer's data; postStatJson reads it from an envelope's "data". */
    public void handleResponse(JSONObject response) {
        // Wrapped so postStatJson finds the answer under "data", as in a server envelope.
        uploader.postStatJson(JsonUtils2.wrap(response));
    }

    /** Rows left uploading go back to pending, uploaded ones are deleted. */
    public void release() {
        uploader.resetUploadingStatus();
    }

    public void flush() {
        uploader.triggerDefaultUpload();
    }

    @Override
    public void onUploadCheck(int checkType) {
        // Only logs the check type: 3 for forced, 2 for threshold.
        StatUtils.printLog("upload check " + checkType);
    }
}
