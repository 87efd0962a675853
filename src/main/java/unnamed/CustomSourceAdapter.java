/*
 * Adapts a host-supplied CustomAdapter to AdSourceInfo by forwarding init and the source name.
 */
package unnamed;

import android.content.Context;

/**
 * Lets AdSourceManager hold a host-provided CustomAdapter like a built-in source.
 */
public class CustomSourceAdapter extends AdSourceInfo {
    private final CustomAdapter customSource;

    public CustomSourceAdapter(CustomAdapter customSource) {
        this.customSource = customSource;
    }

    @Override
    public void init(Context context, SdkParams sdkParams) {
        customSource.init(context, sdkParams);
        // The source is marked initialized only after the host's init returns. If init throws, the
        // mark is not set.
        markInitialized();
    }

    @Override
    public String getSourceName() {
        return customSource.getSourceName();
    }
}
