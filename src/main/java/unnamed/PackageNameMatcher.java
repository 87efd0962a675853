package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.net.URLEncoder;
import java.util.List;

/**
 * Package and process look-ups: installed apps, this process's name and the app's label.
 */
public class PackageNameMatcher {
    /** The Alipay app, which AuthTask hands the sign-in to when it is installed. */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Checks only ALIPAY_PACKAGE, whatever app calls it.
     */
    public static boolean isAppInstalled(Context context) {
        return isPackageInstalled(context, ALIPAY_PACKAGE);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0: only existence matters. A missing package throws NameNotFoundException and
            // counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This process's name, e.g. "com.daltelix.qpx" or "com.daltelix.qpx:push"; null when unknown.
     */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from API 28; older versions scan the running
        // processes for this pid.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list gives null rather than an exception.
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The app's label, URL-encoded for a query parameter. */
    public static String encodeAppName(Context context) {
        try {
            CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            // UTF-8 form encoding turns a space into '+', e.g. "My App" becomes "My+App". Any
            // failure yields "", never null.
            return URLEncoder.encode(String.valueOf(label), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
