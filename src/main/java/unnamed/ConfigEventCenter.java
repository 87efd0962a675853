package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's event bus: one EventBus for the process.
 */
public class ConfigEventCenter extends EventBus {
    /**
     * Volatile, so the unlocked first check sees only a fully constructed bus. The second check
     * under the lock stops two threads from both creating one.
     */
    private static volatile ConfigEventCenter instance;

    public static ConfigEventCenter getInstance() {
        if (instance == null) {
            synchronized (ConfigEventCenter.class) {
                if (instance == null) {
                    instance = new ConfigEventCenter();
                }
            }
        }
        return instance;
    }
}
