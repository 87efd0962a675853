package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The optional features that SdkParams turns on or off, by name.
 */
public class FeatureSwitch {
    public static final Map<String, Boolean> features = new HashMap<>();

    /**
     * Replaces every entry: a null config leaves the map empty, so no feature has an entry.
     */
    public static void init(Map<String, Boolean> featureConfig) {
        features.clear();
        if (featureConfig != null) {
            features.putAll(featureConfig);
        }
    }
}
