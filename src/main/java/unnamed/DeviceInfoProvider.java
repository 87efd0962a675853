/*
 * Builds a fresh JSON object on each call with brand, model, OS release, API level, Android id and
 * network type.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device fields that go with every stored statistics row (kept by StatCacheManager at init).
 */
public class DeviceInfoProvider {

    public JSONObject getDeviceInfo() {
        Context context = Utils.getApp();
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("android_id", DeviceInfo.getAndroidId(context));
            info.put("network_type", DeviceInfo.getNetworkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}
