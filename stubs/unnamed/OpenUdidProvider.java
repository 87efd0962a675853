/*
 * Stand-in for the Bytedance convert SDK's open UDID (not served by any registry): the device's
 * ANDROID_ID.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

public class OpenUdidProvider {
    public static String getOpenUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
