package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The GDT source: its loaders create their ads with the app id themselves, so starting it only
 * checks that SdkParams holds a GDT app id.
 */
public class GdtAdService extends AdSourceInfo {

    /**
     * Package-private: only code in this package creates the source.
     */
    GdtAdService() {
    }

    @Override
    public void init(Context context, SdkParams sdkParams) {
        // A null or empty app id is logged and the source is left uninitialised.
        if (TextUtils.isEmpty(sdkParams.getGdtAppId())) {
            YgLog.error("ygsdk_AD_SOURCE", "GDT sdk 初始化失败，appid 为空");
            return;
        }
        // Reached only with an app id present.
        markInitialized();
    }

    @Override
    public String getSourceName() {
        return "GDT";
    }
}
