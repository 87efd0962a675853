package unnamed;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an ad network's ad object (AdInfoReflector, by platform) into the advertiser info JSON that
 * the loaders report: the values of the object's public getters.
 */
public interface AdObjectAdapter {
    /** The ad's info as a JSONObject, or null when there is no ad. */
    Object adapt(Object ad);

    /**
     * Pairs of (key, getter name): each public no-argument getter that the ad's class has is called
     * and its value put under the key; getters the class lacks are skipped.
     */
    static JSONObject fromGetters(Object ad, String... keysAndGetters) {
        if (ad == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // The i + 1 bound drops a trailing key without a getter name, so an odd-length array never
        // reads past its end.
        for (int i = 0; i + 1 < keysAndGetters.length; i += 2) {
            try {
                Method getter = ad.getClass().getMethod(keysAndGetters[i + 1]);
                json.put(keysAndGetters[i], JSONObject.wrap(getter.invoke(ad)));
            } catch (ReflectiveOperationException | JSONException ignored) {
                // not a getter of this ad type
            }
        }
        // An ad whose class has none of the getters still gives an empty object, not null.
        return json;
    }
}
