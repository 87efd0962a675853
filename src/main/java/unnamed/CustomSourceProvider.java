/*
 * Reads the host's custom adapters from the SDK params and finds one by source name.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * The host app's custom ad networks, as SdkParams hands them in.
 */
public class CustomSourceProvider {

    public static List<CustomAdapter> getCustomSources() {
        SdkParams params = AdSdkFacade.getParams();
        List<CustomAdapter> adapters = params != null ? params.getCustomAdapters() : null;
        // Missing params or a null list give an empty list, so callers can loop without null
        // checks.
        return adapters != null ? adapters : Collections.<CustomAdapter>emptyList();
    }

    public static CustomAdapter getSourceByName(String sourceName) {
        // Returns the first adapter whose name matches, and TextUtils.equals also counts two nulls
        // as equal. Duplicate names hide every adapter after the first.
        for (CustomAdapter adapter : getCustomSources()) {
            if (TextUtils.equals(adapter.getSourceName(), sourceName)) {
                return adapter;
            }
        }
        return null;
    }
}
