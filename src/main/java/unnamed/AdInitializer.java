package unnamed;

import android.app.Application;
import android.text.TextUtils;

/**
 * The first init step: keeps the application and the bundle id the ad SDK runs under (the
 * package name when SdkParams gives none).
 */
public class AdInitializer {
    public static Application application;
    public static String bundleId;

    public static void init(Application app, String bundle) {
        application = app;
        // A null or empty bundle falls back to the package name. app must not be null.
        bundleId = TextUtils.isEmpty(bundle) ? app.getPackageName() : bundle;
    }
}
