package unnamed;

/**
 * Creates the source that an initializer (C, G) registered under a name. It lives in this package
 * because the source classes' constructors are package-private.
 */
public class BuiltInSourceRegistry {

    /**
     * Null when no definition is registered under the name or its class cannot be created.
     */
    public static AdSourceInfo getSourceInfo(String sourceName) {
        AdSourceDefinition definition = AdSourceManager.getCustomSource(sourceName);
        if (definition == null || definition.adSourceClass == null) {
            return null;
        }
        try {
            // A new instance is made on each call through the no-argument constructor. A class
            // without one, or whose constructor throws, ends in the catch.
            return definition.adSourceClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // The failure is only logged, so callers must expect null.
            YgLog.warn("ygsdk_AD_SOURCE", definition.adSourceClass.getSimpleName() + ".newInstance() failed");
            return null;
        }
    }
}
