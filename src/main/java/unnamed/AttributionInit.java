package unnamed;

import android.content.Context;

/**
 * In debug mode, logs what attribution was started with (app id and channel).
 */
public class AttributionInit {

    public static void init(Context context) {
        SdkParams params = AdSdkFacade.getParams();
        String appId = params != null ? params.getPrivacyModeType() : "";
        YgLog.debug(null, "巨量归因 appId=" + appId + " channel=" + AdSdkFacade.resolveChannel(context));
    }
}
