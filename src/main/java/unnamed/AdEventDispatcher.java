package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the registered behaviours (AdEventHandler: splash and video ecpm) on an ad's show. Each
 * behaviour's result is kept per type, readable with getResult.
 */
public final class AdEventDispatcher {
    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();

    /**
     * Handlers run in this fixed order on every show and dismiss.
     */
    private final List<AdEventHandler> handlers = Arrays.asList(new SplashEcpmReporter(), new VideoEcpmBehavior());
    private final Map<Integer, String> results = new ConcurrentHashMap<>();

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchShow(AbstractAdLoader2 loader) {
        for (AdEventHandler handler : handlers) {
            handler.onShow(loader, groupOf(handler.getType()));
        }
    }

    public void dispatchDismiss() {
        for (AdEventHandler handler : handlers) {
            handler.onDismiss(groupOf(handler.getType()));
        }
    }

    /** The last result of the behaviour of this type, or null. */
    public String getResult(int type) {
        return results.get(type);
    }

    private AdGroup groupOf(int type) {
        // Each result replaces the previous one for that type. A null ecpm throws, because
        // ConcurrentHashMap rejects null values.
        return ecpm -> results.put(type, ecpm);
    }
}
