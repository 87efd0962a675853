package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * Device ids that a debug setup hands the SDK under a key: first the system settings, then the
 * global settings, last the SDK's own preferences ("ygsdk_id_provider").
 */
public class IdProvider {
    /**
     * A null context or key gives null without reading any setting.
     */
    public static String getPrimaryId(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        // Null when the system settings hold no value for the key.
        return Settings.System.getString(context.getContentResolver(), key);
    }

    /**
     * The lookup order in the class comment is up to the caller; each method reads one place only.
     */
    public static String getSecondaryId(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        // Null when the global settings hold no value for the key.
        return Settings.Global.getString(context.getContentResolver(), key);
    }

    public static String getFallbackId(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        return new PrefsHelper(context, "ygsdk_id_provider").getString(key);
    }
}
