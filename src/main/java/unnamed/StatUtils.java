package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatUtils {
    private static final String TAG = "ygsdk_STAT_UPLOAD";

    /** A handler on its own worker thread. */
    public static Handler createHandler(String threadName, Handler.Callback callback) {
        // start comes first: getLooper returns null for a thread that is not alive.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }

    /** A pending row for one event, under a new session id. */
    public static Stat createStat(String businessId, JSONObject params) {
        Stat stat = new Stat();
        // A random UUID per row, so the server can confirm each row by its own session id.
        stat.sessionId = UUID.randomUUID().toString();
        stat.businessId = businessId;
        // Null params are stored as "{}", the same default that StatBatchSender reads back.
        stat.content = params != null ? params.toString() : "{}";
        // Device time, not TimeUtil.now.
        stat.createTime = System.currentTimeMillis();
        return stat;
    }

    /** The session ids that the server confirms in an upload answer's data ({"sessionIds":[...]}). */
    public static List<String> parseUploadResult(JSONObject data) {
        List<String> ids = new ArrayList<>();
        // Null data or no sessionIds array gives an empty list, never null.
        JSONArray array = data != null ? data.optJSONArray("sessionIds") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        }
        return ids;
    }

    public static void printLog(String msg) {
        YgLog.debug(TAG, msg);
    }
}
