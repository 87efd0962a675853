package unnamed;

/** Logs, before a loader's load, whether its ad source is initialized yet. */
public final class SourceInitReporter {

    public static void reportSourceInit(AdSourceInfo source) {
        // The source must not be null; its getters are called directly.
        YgLog.debug("ygsdk_AD_SOURCE_INIT", source.getSourceName() + " initialized=" + source.isInitialized()
                + ", initializing=" + source.isInitializing());
    }
}
