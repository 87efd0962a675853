package unnamed;

import android.view.View;
import android.widget.ImageView;

/**
 * The listener of a render's shake icon: the icon shows once the ad is rendered.
 */
public class ShakeListener implements NativeAdListener {

    public final ImageView shakeView;

    public ShakeListener(ImageView shakeView) {
        this.shakeView = shakeView;
    }

    @Override
    public void onAdRendered(NativeAdBinder<?> adData) {
        // Runs from onAdRendered, so the icon appears with the filled ad, not before it.
        ViewUtils.showView(shakeView);
    }
}
