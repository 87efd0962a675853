// Stand-in for a Bytedance AppLog instance (not served by any registry): keeps the config it was
// started with; no data is collected or sent.
package unnamed;

import android.app.Activity;
import android.content.Context;

public class AppLogInstance {
    public volatile AttributionConfig config;

    public void init(Context context, AttributionConfig config) {
        this.config = config;
    }

    public void initWithActivity(Context context, AttributionConfig config, Activity activity) {
        this.config = config;
    }
}
