/*
 * An immutable holder of the attribution answer, filled from JSON by fromJson. It records whether
 * the install came from the natural channel, the activity channel name, and whether attribution
 * succeeded.
 */
package unnamed;

import org.json.JSONObject;

/** The attribution that the server's appStartNew answer gives. */
public class AttributionResult {
    private final boolean natureChannel;
    private final String activityChannel;
    private final boolean attributionSuccess;

    public AttributionResult(boolean natureChannel, String activityChannel, boolean attributionSuccess) {
        this.natureChannel = natureChannel;
        this.activityChannel = activityChannel;
        this.attributionSuccess = attributionSuccess;
    }

    /** Reads the answer's isNatureChannel, activityChannel and isAttributionSuccess. */
    public static AttributionResult fromJson(JSONObject json) {
        // optBoolean and optString do not throw: a missing flag reads as false and a missing
        // channel as an empty string, so a partial answer still gives a result.
        return new AttributionResult(json.optBoolean("isNatureChannel"),
                json.optString("activityChannel"), json.optBoolean("isAttributionSuccess"));
    }

    public boolean isNatureChannel() {
        return natureChannel;
    }

    public String getActivityChannel() {
        return activityChannel;
    }

    public boolean isAttributionSuccess() {
        return attributionSuccess;
    }
}
