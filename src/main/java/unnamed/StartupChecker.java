package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

/**
 * Checks after init that the app grants what the SDK needs to reach its servers, and warns if not.
 */
public class StartupChecker {

    public static boolean run() {
        // checkCallingOrSelfPermission also covers the app itself outside a binder call. It only
        // warns; the caller decides what false means.
        boolean ok = Utils.getApp().checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        if (!ok) {
            YgLog.warn(null, "缺少网络权限 android.permission.INTERNET");
        }
        return ok;
    }
}
