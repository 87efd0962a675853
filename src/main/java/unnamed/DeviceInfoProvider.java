package unnamed;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device values that go with every statistics batch. */
public class DeviceInfoProvider {
    public JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "Android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("manufacturer", DeviceInfoUtil.getManufacturer());
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
        } catch (JSONException ignored) {
        }
        return info;
    }
}
