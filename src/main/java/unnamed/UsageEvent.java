/*
 * Runnable that reports usage time as a tracking event: run skips negative stay times; otherwise
 * it puts stayTime and createSortToday into a JSON object, logs them and sends them under the
 * heartbeat event name.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用时长统计
 */
public class UsageEvent implements Runnable {
    public final long stayTime;
    public final int createSortToday;

    public UsageEvent(long stayTime, int createSortToday) {
        this.stayTime = stayTime;
        this.createSortToday = createSortToday;
    }


    @Override
    public void run() {
        // Only negative values are dropped; a zero stay time is still reported.
        if (stayTime < 0) {
            return;
        }
        reportUsage();
    }

    public final void reportUsage() {
        JSONObject params = new JSONObject();
        try {
            params.put("stay_time", stayTime);
            params.put("create_sort_today", createSortToday);
            YgLog.info("UsageTimer", "上报用户使用时长埋点： " + stayTime
                    + "ms" + ", create_sort_today " + createSortToday);
            ConfigManager.getInstance(AdSdkFacade.getApplication()).trackEvent("app_heartbeat_front", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
