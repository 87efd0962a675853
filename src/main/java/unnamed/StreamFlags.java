/*
 * Process-wide static switches that all start false; isEnabled gets false by Java's default value.
 */
package unnamed;

public class StreamFlags {
    public static boolean isEnabled;

    public static boolean isDebug = false;

    public static boolean isVerbose = false;

}
