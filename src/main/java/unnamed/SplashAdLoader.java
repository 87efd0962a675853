/*
 * Splash-type CsjFeedAdLoader that routes callbacks through a BannerAdController when its
 * shared-pool source supplies a container view. It holds at most one controller: passThrough
 * destroys the previous one before storing the new one, and destroyLoader destroys and clears it
 * after the parent's teardown.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

public class SplashAdLoader extends CsjFeedAdLoader {

    public BannerAdController bannerController;


    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // Clearing the field after destroy makes a repeated destroyLoader call skip the
        // controller.
        if (null != bannerController) {
            bannerController.destroy();
            bannerController = null;
        }
    }

    /**
     * 有容器时改用横幅控制器包装回调，并销毁之前的控制器
     */
    @Override
    public AdCallbackWrapper passThrough(AdCallbackWrapper parentCallback) {
        ViewGroup vp = null;
        if (null != loadedFromSharePool) {
            vp = loadedFromSharePool.getContainer();
        }
        // With no shared-pool source, or no container from it, the parent's wrapping is used
        // instead.
        if (null == vp) {
            return super.passThrough(parentCallback);
        }
        BannerAdController mApiAdController = new BannerAdController(appContext2, vp);
        if (null != bannerController) {
            bannerController.destroy();
        }
        bannerController = mApiAdController;
        return mApiAdController;
    }

    public SplashAdLoader(Context context,
                          AdSourceInfo info,
                          PositionConfigBean.PositionConfigItem configItem,
                          AdListener parentCallback,
                          AdContainerHolder holder,
                          String positionId) {
        super(context, info, configItem, parentCallback, holder, positionId);
    }

    @Override
    public AdSourceType getSourceType() {
        return AdSourceType.SPLASH;
    }
}
