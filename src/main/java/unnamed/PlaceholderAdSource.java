package unnamed;

import android.content.Context;

/**
 * Stands for a source whose ids are configured but whose SDK is not in the app: it has a name and
 * never starts.
 */
public class PlaceholderAdSource extends AdSourceInfo {
    private final String sourceName;

    public PlaceholderAdSource(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Empty: there is no SDK to start. Only the name is reported.
     */
    @Override
    public void init(Context context, SdkParams sdkParams) {
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }
}
