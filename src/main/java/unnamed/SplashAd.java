/*
 * Ad loader for the SPLASH source type that can replace the callback wrapper with a
 * BannerAdController. When loadedFromSharePool supplies a container, wrapAd builds a controller
 * over it and keeps it in bannerController; otherwise the superclass wrapper is used.
 * destroyLoader tears down the superclass state first and then the controller.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

public class SplashAd extends AbstractAdLoader2 {

    public SplashAd(Context context, AdSourceInfo adSource,
                    PositionConfigBean.PositionConfigItem configItem,
                    AdListener adCallback, AdContainerHolder holder,
                    String url) {
        super(context, adSource, configItem, adCallback, holder, url);
    }

    public BannerAdController bannerController;

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // The field is cleared after the first destroy, so repeated destroyLoader calls do nothing
        // further.
        if (null != bannerController) {
            bannerController.destroy();
            bannerController = null;
        }
    }

    @Override
    public AdCallbackWrapper wrapAd(AdCallbackWrapper callback) {
        ViewGroup container = loadedFromSharePool == null ? null : loadedFromSharePool.getContainer();
        // No shared-pool container means no banner controller; any existing bannerController is
        // left untouched in that case.
        if (null == container) {
            return super.wrapAd(callback);
        }
        BannerAdController controller = new BannerAdController(context, container);
        // Destroys any controller left from an earlier wrapAd so that only the newest one stays
        // referenced.
        if (null != bannerController) {
            bannerController.destroy();
        }
        this.bannerController = controller;
        return controller;
    }


}
