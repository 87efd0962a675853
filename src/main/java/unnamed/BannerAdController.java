package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The render of a CSJ splash ad shown into the splash container (SplashAdLoader.passThrough): the
 * single-image banner render (style 3) on that container; destroy() takes the ad's view off it.
 */
public class BannerAdController extends NewsBannerViewHolder {

    public BannerAdController(Context context, ViewGroup container) {
        super(context, container);
    }

    public void destroy() {
        View view = getAdView();
        // No view yet, or a view that is already detached, does nothing. Removal works from
        // whichever ViewGroup holds the view.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
