package unnamed;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Per-process set-up: since Android P a WebView data directory may serve one process only, so each
 * process other than the main one gets its own directory suffix.
 */
public class ProcessInit {

    public static void init(Application application) {
        // Before P the suffix call does not exist, and processes may share a directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = PackageNameMatcher.getProcessName(application);
        // The main process, or one whose name is unknown, keeps the default directory.
        if (TextUtils.isEmpty(processName) || processName.equals(application.getPackageName())) {
            return;
        }
        try {
            // ':' becomes '_', e.g. "com.daltelix.qpx:push" gives "com.daltelix.qpx_push".
            WebView.setDataDirectorySuffix(processName.replace(':', '_'));
        } catch (IllegalStateException e) {
            // A WebView already ran in this process: its directory stays.
            e.printStackTrace();
        }
    }
}
