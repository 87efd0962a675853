package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The render of a CSJ splash ad shown into the splash container (SplashAdLoader.passThrough): the
 * render base on that container; destroy() takes the ad's view off it again.
 */
public class BannerAdController extends BaseNativeAdRender {

    public BannerAdController(Context context, ViewGroup container) {
        super(context, container);
    }

    public void destroy() {
        View view = getAdView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
