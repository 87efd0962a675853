package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up universal-image-loader for the ad images and gives the options they are shown with
 * (kept in memory and on disk).
 */
public class ImageOptionsFactory {

    /**
     * Public and mutable: whatever is assigned here is what getDisplayOptions returns.
     */
    public static DisplayImageOptions displayOptions;

    public static void init(Context context) {
        // The isInited guard makes a second init call a no-op that keeps the first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            // The application context is handed to the singleton, so no Activity is held by it.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static DisplayImageOptions getDisplayOptions() {
        // Built lazily without a lock; two threads may each build one, both with the same
        // settings.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return displayOptions;
    }
}
