/*
 * Fills a banner container when a native ad is rendered. The container is emptied first. When the
 * ad has its own root view, that view is moved in at full size; otherwise an ImageView is added
 * and the image loader loads the ad's image into it, fitted or cropped by the image style.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talratra.guang.pack.view.banner_render.ImageStyle;

import java.util.List;

/**
 * A render's banner container (also named BannerClickArea): once the ad is rendered it holds the
 * ad's own view when the ad has one (a video or media view), else the ad's main image.
 */
public class ViewGroupWrapper implements NativeAdListener {

    public final ViewGroup container;

    @ImageStyle
    public int imageStyle = ImageStyle.FILL;

    public ViewGroupWrapper(ViewGroup container) {
        this.container = container;
    }

    public void setImageStyle(@ImageStyle int imageStyle) {
        this.imageStyle = imageStyle;
    }

    @Override
    public void onAdRendered(NativeAdBinder<?> adData) {
        container.removeAllViews();
        View adView = adData.getRootView();
        if (adView != null) {
            // Detached from any earlier parent first, because Android rejects adding a view that
            // already has a parent.
            ViewUtils.removeView(adView);
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return;
        }
        String imageUrl = adData.getImageUrl();
        // An empty single image URL falls back to the first entry of the image list; with neither,
        // the container stays empty.
        if (TextUtils.isEmpty(imageUrl)) {
            List<String> urls = adData.getImageUrlList();
            imageUrl = urls != null && !urls.isEmpty() ? urls.get(0) : null;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageView imageView = new ImageView(container.getContext());
        // FIT maps to FIT_CENTER; any other style, including the FILL default, crops to fill.
        imageView.setScaleType(imageStyle == ImageStyle.FIT ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageOptionsFactory.getDisplayOptions());
    }
}
