package unnamed;

import android.content.Context;

/**
 * SDK 运行环境：上下文、调试开关、预置策略文件名前缀（SDK 的资源前缀 xmiles）
 */
public class SdkEnv {

    public static Context getContext() {
        return AdSdkFacade.getApplication();
    }

    /**
     * Follows AdSdkFacade's debug mode on each call; nothing is cached here.
     */
    public static boolean isDebug() {
        return AdSdkFacade.isDebugMode();
    }

    /** The SDK's prefix of its asset names, as in xmiles_productid_to_sceneadid; the same for every product. */
    public static String getPresetFilePrefix() {
        return "xmiles";
    }
}
