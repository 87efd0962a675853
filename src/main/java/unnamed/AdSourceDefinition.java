package unnamed;

/**
 * What an ad-source initializer (C, G) registers with AdSourceManager: the source's name, the
 * AdSourceInfo class that drives its SDK, its config class and the SDK version it was built for.
 */
public class AdSourceDefinition {
    public String sourceName;
    /**
     * Must extend AdSourceInfo, while adConfigClass may be any class.
     */
    public Class<? extends AdSourceInfo> adSourceClass;
    public Class<?> adConfigClass;
    public int sdkVersionCode;
    public String sdkVersionName;
}
