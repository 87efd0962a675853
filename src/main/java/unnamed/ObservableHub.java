package unnamed;

import java.util.Observable;

/**
 * Carries a layer's events (SettingsHolder) to the groups that watch it.
 */
public class ObservableHub extends Observable {
    @Override
    public void notifyObservers(Object arg) {
        // Observable notifies only when changed is set, so every call here reaches the observers.
        setChanged();
        super.notifyObservers(arg);
    }
}
