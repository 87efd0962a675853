/*
 * Stand-in for the Bytedance UAID answer (not served by any registry): the carrier and its id; the
 * launch_app event reads it as JSON.
 */
package unnamed;

import org.json.JSONObject;

public class UaidInfo {
    public final String carrier;
    public final String uaid;

    public UaidInfo(String carrier, String uaid) {
        this.carrier = carrier;
        this.uaid = uaid;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("carrier", carrier);
            json.put("uaid", uaid);
        } catch (Exception e) {
            // both are plain strings
        }
        return json.toString();
    }
}
