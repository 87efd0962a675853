// Stand-in for Bytedance AppLog's global entry (not served by any registry): one AppLog instance;
// the global listeners are that instance's.
package unnamed;

public class AppLogVersion {
    public static boolean enabled;
    public static final AppLogInstance instance = new AppLogInstance();

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static AppLogInstance getInstance() {
        return instance;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void addObserver(IdLoadCallback callback) {
        instance.addObserver(callback);
    }

    public static void addListener(IdLoadCallback callback) {
        instance.addObserver(callback);
    }

    public static void addAsyncObserver(AppLogObserver observer) {
        instance.addListener(observer);
    }

    public static void addSessionListener(AppLogObserver observer) {
        instance.addListener(observer);
    }
}
