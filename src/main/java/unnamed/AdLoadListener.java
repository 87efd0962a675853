/*
 * Receives a position config bean on success, or an error code and message.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 广告位配置请求的回调。
 */
public interface AdLoadListener {

    void onSuccess(PositionConfigBean positionConfigBean);

    void onError(int errorCode, String errorMsg);
}
