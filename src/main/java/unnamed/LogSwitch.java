package unnamed;

/**
 * Whether the SDK's debug logging is on; initLibraries sets it from SdkParams.
 */
public class LogSwitch {
    /**
     * False until set, so debug logging starts off.
     */
    public static boolean enabled;
}
