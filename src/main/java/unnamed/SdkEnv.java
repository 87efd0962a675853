package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * SDK 运行环境：上下文、调试开关、预置策略文件名前缀（产品ID，未设置时为 xmiles）
 */
public class SdkEnv {

    public static Context getContext() {
        return AdSdkFacade.getApplication();
    }

    public static boolean isDebug() {
        return AdSdkFacade.isDebugMode();
    }

    public static String getPresetFilePrefix() {
        SdkParams params = AdSdkFacade.getParams();
        String prdid = params != null ? params.getPrdid() : null;
        return TextUtils.isEmpty(prdid) ? "xmiles" : prdid;
    }
}
