/*
 * Stand-in for the Bytedance convert SDK's app unique id (not served by any registry): its source
 * and value, AppLog's device id when there is one, else the open UDID.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import kotlin.Pair;

public class HeaderBuilder {
    public static Pair<String, String> build(Context context, AppLogInstance appLog) {
        String did = appLog != null ? appLog.getDeviceId() : null;
        if (!TextUtils.isEmpty(did)) {
            return new Pair<>("applog_did", did);
        }
        return new Pair<>("open_udid", OpenUdidProvider.getOpenUdid(context));
    }
}
