/*
 * Wraps one TTNativeAd. The title, description, icon, images and button text are read directly
 * from it on each call, and the ad counts as available until CSJ reports it destroyed. Registering
 * views hands CSJ an interaction listener. A click is logged and then passed on through
 * notifyClickAsync, and a show goes to exposeAsync.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.List;

/**
 * One CSJ self-render ad (feed or native) as the SDK's native ad data: its material, and its click
 * views registered with the ad, whose show and click reach the listener.
 */
public class CsjNativeAdData extends NativeAdBinder<TTNativeAd> {
    private final AbstractAdLoader2 loader;

    public CsjNativeAdData(TTNativeAd ad, AdListener listener, AbstractAdLoader2 loader) {
        super(ad, listener);
        this.loader = loader;
    }

    @Override
    public View getRootView() {
        // Returns null: the views come from the host through onViewsRegistered.
        return null;
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDescription();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public List<String> getImageUrlList() {
        return adData.getImageUrls();
    }

    @Override
    public String getButtonText() {
        return adData.getButtonText();
    }

    @Override
    public String getAdSource() {
        return "CSJ";
    }

    @Override
    public boolean isAvailable() {
        // Availability follows the ad's destroyed state, so a destroyed ad is never reported
        // usable.
        return !adData.isDestroyed();
    }

    @Override
    public int getDrawableRes() {
        // 0 is never a valid Android resource id, so no drawable is offered.
        return 0;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onViewsRegistered(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        // CSJ fires the show and click callbacks only for views registered here, so this must run
        // before the ad can count an exposure or a click.
        adData.registerViewForInteraction(container, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                YgLog.debug(loader.logTag, "CSJ native ad clicked, code position " + loader.getSlotName());
                // The log line runs before the click is passed on, so it appears even if the click
                // notification fails later.
                notifyClickAsync();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                exposeAsync();
            }
        });
    }
}
