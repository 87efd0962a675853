package unnamed;

/**
 * A callback that callers implement in part (each method does nothing unless overridden): a
 * position load's end (onSuccess/onFailure, HighEcpmPoolManager through
 * AdPositionLoader.setLoadCallback), and what NativeInteractionView2 tells its loader (the
 * interaction ad was shown, clicked or closed).
 */
public interface LoadCallback {
    /**
     * Every method defaults to nothing, so a listener overrides only the events it needs.
     */
    default void onSuccess() {
    }

    default void onFailure(String message) {
    }

    default void onAdShow() {
    }

    default void onAdClick() {
    }

    default void onAdClose() {
    }
}
