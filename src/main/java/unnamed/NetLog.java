/*
 * Every logging method here has an empty body, so calls do nothing, and getLevel returns -1 for
 * any tag.
 */
package unnamed;

public final class NetLog {

    public static void mark() {
    }

    public NetLog() {
    }

    public static void verbose(String tag, Object message, Object detail) {
    }


    public static void debug(String message) {
    }

    public static void logCount(String tag, int count) {
    }

    public static void logFailure(String tag, Object message, Object detail, Object extra) {
    }

    public static int getLevel(String logTag) {
        return -1;
    }
}
