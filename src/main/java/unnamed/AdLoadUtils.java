package unnamed;

/**
 * Looks up what the initializers registered about an ad network's SDK (its version among others).
 */
public class AdLoadUtils {

    /**
     * The definition registered under the source name, or null.
     */
    public static AdSourceDefinition getSdkConfig(String sourceName) {
        return AdSourceManager.getCustomSource(sourceName);
    }

    /** What a loader reads of its network's registered SDK: a label and a cache size. */
    public static class AdSdkConfigHolder {
        public final AdSourceDefinition definition;
        /**
         * Never set by this class; it stays 0 unless a caller assigns it.
         */
        public int cacheCount;

        public AdSdkConfigHolder(AdSourceDefinition definition) {
            this.definition = definition;
        }

        public int getCacheCount() {
            return cacheCount;
        }

        public String getLabel() {
            // Throws if the holder was built with a null definition; getConfigHolder never builds
            // one that way.
            return definition.sourceName;
        }

        /** A loader of this source has loaded and leaves the holder's care. */
        public void onRelease(AbstractAdLoader2 loader) {
            YgLog.debug("ygsdk_AD_SOURCE", definition.sourceName + " loaded: " + loader.positionId);
        }
    }

    public static AdSdkConfigHolder getConfigHolder(String sourceName) {
        AdSourceDefinition definition = getSdkConfig(sourceName);
        // Null for an unregistered source, so callers must check. Each call builds a new holder
        // whose cacheCount starts at 0.
        return definition != null ? new AdSdkConfigHolder(definition) : null;
    }

    public static AdSdkConfigHolder findHolder(String sourceName) {
        return getConfigHolder(sourceName);
    }
}
