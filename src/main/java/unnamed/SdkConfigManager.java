package unnamed;

import android.app.Application;

/**
 * Holds the application and the SdkParams that initFull was given.
 */
public class SdkConfigManager {
    public static final SdkConfigManager instance = new SdkConfigManager();
    public Application application;
    public SdkParams params;

    public static SdkConfigManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces both values; readers see whatever init set last.
     */
    public void init(Application application, SdkParams params) {
        this.application = application;
        this.params = params;
    }
}
