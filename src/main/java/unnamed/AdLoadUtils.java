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
}
