package unnamed;

/**
 * The load state that AdSdkFacade.loadAd resets (0) when the agreement check starts.
 */
public class AdLoadStateManager {
    /**
     * Volatile so a state written on one thread is seen by readers on others.
     */
    public static volatile int loadState;

    public static void setLoadState(int state) {
        loadState = state;
    }
}
