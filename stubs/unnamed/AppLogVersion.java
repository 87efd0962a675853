// Stand-in for Bytedance AppLog's global entry (not served by any registry): one AppLog instance.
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
}
