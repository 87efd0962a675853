package unnamed;

import android.app.Activity;

/**
 * 广告提供者 - 用来创建广告
 */
public interface AdProvider {
    /**
     * 支持广告类型
     *
     * @param adType 广告类型
     * @return 是否支持
     */
    boolean isSupported(int adType, int adSlotType);

    /**
     * 加载广告
     */
    void load(PositionListener positionListener, ErrorCallback errorCallback);

    /**
     * 展示广告
     */
    void show(Activity activity, PositionListener positionListener, ErrorCallback errorCallback);

    /**
     * 设置 AdListener
     */
    void setListener(SettingsResultCallback callback);

    /**
     * 销毁
     */
    void release();
}
