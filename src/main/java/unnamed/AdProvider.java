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
    void load(AdRequest request, AdCallback callback);

    /**
     * 展示广告
     */
    void show(Activity slot, AdRequest request, AdCallback callback);

    /**
     * 设置 AdListener
     */
    void setListener(AdListener listener);

    /**
     * 销毁
     */
    void release();
}
