package unnamed;

import android.content.Context;

/**
 * An ad network that the host app adds beside the built-in ones, handed in through
 * SdkParams.customAdapters.
 */
public interface CustomAdapter {
    /**
     * CustomSourceProvider looks adapters up by this name, and the first equal one wins.
     */
    String getSourceName();

    void init(Context context, SdkParams sdkParams);
}
