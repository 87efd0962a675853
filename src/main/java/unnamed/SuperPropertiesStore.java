/*
 * Persists a JSONObject as a string under SUPER_PROPERTIES in a PrefsHelper named
 * SENSORS_DATA_CONST, created with the application from AdSdkFacade. Reading parses the stored
 * string back and gives an empty object when nothing is stored.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPropertiesStore {
    public final PrefsHelper store;

    public SuperPropertiesStore() {
        store = new PrefsHelper(AdSdkFacade.getApplication(), "SENSORS_DATA_CONST");
    }

    public JSONObject getSuperProperties() {
        String jsonStr = store.getString("SUPER_PROPERTIES");
        JSONObject superProperties = null;
        if (TextUtils.isEmpty(jsonStr)) {
            superProperties = new JSONObject();
        } else {
            try {
                superProperties = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return superProperties;
    }

    public void setSuperProperties(JSONObject object) {
        store.putString("SUPER_PROPERTIES", object.toString());
    }
}
