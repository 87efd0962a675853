package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad render as a loader uses it (also named NativeAdRender and AdConfigWrapper): it takes
 * the ad's data and gives the view to add to the loader's container. BaseNativeAdRender implements
 * it; a loader may wrap it (passThrough).
 */
public interface AdCallbackWrapper {

    void setNativeDate(NativeAdBinder<?> adData);

    /** The inflated layout's root. */
    <T extends ViewGroup> T getBannerContainer2();

    /** The container that takes the ad's image or media view. */
    ViewGroup getBannerContainer();

    /**
     * By default the ad view is the inflated root. Implementations may override this to return
     * another view.
     */
    default View getAdView() {
        return getBannerContainer2();
    }

    void setDismissible(boolean enabled);

    void setClickEnabled(boolean clickEnabled);

    void setReuseContainer(boolean reuseContainer);

    void setSlotName(String slotName);
}
