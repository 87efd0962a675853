package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Callback for bitmap loads, carrying the image, its info and where it was loaded from.
 */
public interface BitmapLoadListener {
    /**
     * 图片加载完成
     *
     * @param image          the loaded image
     * @param imageInfo      the loaded image info
     * @param loadedFromType the loaded from type
     */
    void onLoadingComplete(Bitmap image, ImageInfo imageInfo, LoadedFrom loadedFromType);
}
