package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each ad show on to the listeners the host registers. */
public final class AdEventDispatcher {
    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();

    public interface ShowListener {
        void onAdShown(AbstractAdLoader2 loader);
    }

    public final List<ShowListener> listeners = new CopyOnWriteArrayList<>();

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ShowListener listener) {
        listeners.add(listener);
    }

    public void dispatchShow(AbstractAdLoader2 loader) {
        for (ShowListener listener : listeners) {
            listener.onAdShown(loader);
        }
    }
}
