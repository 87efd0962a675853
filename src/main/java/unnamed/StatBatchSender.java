/*
 * Turns a list of pending statistic rows into one JSON upload body and hands it to the StatConfig,
 * which does the posting. Each row becomes one item of the "stats" array, and the shared device
 * info from StatCacheManager is added when it is set. A JSONException while building the body is
 * logged, and nothing is uploaded for that batch.
 */
package unnamed;

import com.talratra.guang.statistics.cache.StatCacheManager;
import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sends a batch of rows as one upload body: {"device": {...}, "stats": [{session_id, business_id, time, params}]}. */
public class StatBatchSender {
    public final StatConfig config;

    public StatBatchSender(StatConfig config) {
        this.config = config;
    }

    public void upload(List<Stat> stats) {
        // A null or empty batch returns before any JSON is built, so upload is never called with
        // an empty stats array.
        if (stats == null || stats.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (Stat stat : stats) {
                JSONObject item = new JSONObject();
                item.put("session_id", stat.sessionId);
                item.put("business_id", stat.businessId);
                item.put("time", stat.createTime);
                // Null content becomes an empty params object; content that is not valid JSON
                // throws here and aborts the whole batch, not just this row.
                item.put("params", new JSONObject(stat.content != null ? stat.content : "{}"));
                array.put(item);
            }
            JSONObject body = new JSONObject();
            JSONObject device = StatCacheManager.deviceInfo;
            if (device != null) {
                body.put("device", device);
            }
            body.put("stats", array);
            config.upload(body);
        } catch (JSONException e) {
            YgLog.logException("ygsdk_STAT_UPLOAD", e);
        }
    }
}
