package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The render of a native ad's style, by its layout yg_sdk_native_ad_style_N: 3, 5, 6 and 29;
 * other styles get style 5's.
 */
public class NativeAdFactory {

    /**
     * Only style picks the holder; 3, 6 and 29 have their own, and every other value, 5 included,
     * gets the style-5 binder.
     */
    public static AdCallbackWrapper createAdView(int style, Context context, ViewGroup container, NativeAdBinder<?> adData) {
        switch (style) {
            case 3:
                return new NewsBannerViewHolder(context, container);
            case 6:
                return new NativeAdStyle6Holder(context, container);
            case 29:
                return new AdStyle29ViewHolder(context, container);
            // A new style renders as style 5 until it gets its own case here.
            default:
                return new NativeAdStyle5Binder(context, container);
        }
    }
}
