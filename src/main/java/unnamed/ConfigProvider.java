package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.talratra.guang.base.log.LogConfigE;

/**
 * Debug-mode settings: every log category by default, and a channel that overrides the app's
 * channel while debugging (stored under "default_channel" in the "ygsdk_debug" preferences).
 */
public class ConfigProvider {
    /**
     * Stays null until init has run.
     */
    public static String defaultChannel;

    public static LogConfigE[] getDefaultLogConfigs() {
        return LogConfigE.values();
    }

    public static void init(Context context) {
        String channel = new PrefsHelper(context, "ygsdk_debug").getString("default_channel");
        // An empty stored value counts as unset, so callers get null, never "".
        defaultChannel = TextUtils.isEmpty(channel) ? null : channel;
    }

    public static String getDefaultChannel() {
        return defaultChannel;
    }
}
