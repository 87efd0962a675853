package unnamed;

import android.app.Activity;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * The loader for a configured code slot whose network SDK is not in the app: it fails every load
 * and shows nothing.
 */
public class SdkMissingAdSource extends AbstractAdLoader2 {

    public SdkMissingAdSource(Context context, AdSourceInfo adSourceInfo,
                              PositionConfigBean.PositionConfigItem positionConfigItem,
                              AdListener adListener, AdContainerHolder adContainerHolder,
                              String positionId) {
        super(context, adSourceInfo, positionConfigItem, adListener, adContainerHolder, positionId);
    }

    @Override
    public void performLoad() {
        // The reason is reported before the failure is handled, so it is recorded ahead of the
        // failure handling.
        reportLoadFailure("未依赖广告源sdk");
        handleLoadFailure();
    }

    /**
     * Nothing to attach: this source never shows an ad.
     */
    @Override
    public void onActivityAttached(Activity activity) {
    }
}
