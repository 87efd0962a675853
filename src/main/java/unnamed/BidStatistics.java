/*
 * Builds one "bid_result" JSON event for each loader outcome and sends it through AdStatistics.
 * The single instance holds no state.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bid result statistics of a group's loaders (LoadingGroup, when its statistics are on), sent
 * through AdStatistics.
 */
public class BidStatistics {
    private static final BidStatistics INSTANCE = new BidStatistics();

    public static BidStatistics getInstance() {
        return INSTANCE;
    }

    public void reportBidResult(boolean win, String requestId, Object adSource, String adnName, String slotName,
                                Object platformType, Object adType, Object adStyle, boolean cached, long time) {
        JSONObject data = new JSONObject();
        try {
            data.put("win", win);
            data.put("request_id", requestId);
            // Object arguments go through String.valueOf, so null is sent as the string "null". A
            // null requestId, adnName or slotName instead drops its key.
            data.put("ad_source", String.valueOf(adSource));
            data.put("adn_name", adnName);
            data.put("slot_name", slotName);
            data.put("platform_type", String.valueOf(platformType));
            data.put("ad_type", String.valueOf(adType));
            data.put("ad_style", String.valueOf(adStyle));
            data.put("cached", cached);
            data.put("time", time);
        } catch (JSONException e) {
            // The error is only printed, and the event is still tracked with the fields put before
            // it.
            e.printStackTrace();
        }
        AdStatistics.getInstance().trackEvent("bid_result", data);
    }
}
