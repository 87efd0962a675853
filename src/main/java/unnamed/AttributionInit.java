package unnamed;

import android.content.Context;

/**
 * In debug mode, logs what attribution (AppLog) was started with, or that it has not started yet.
 */
public class AttributionInit {

    public static void init(Context context) {
        AttributionConfig config = AppLogVersion.getInstance().config;
        // A null config only means attribution has not started. Nothing is started here.
        if (config == null) {
            YgLog.debug(null, "巨量归因未初始化");
        } else {
            YgLog.debug(null, "巨量归因 appId=" + config.appId + " channel=" + config.channel);
        }
    }
}
