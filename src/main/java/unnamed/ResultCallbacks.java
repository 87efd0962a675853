package unnamed;

/** Callbacks of the plugin results. */
public final class ResultCallbacks {

    /** Receives a boolean result. */
    public interface BooleanResultListener {
        /**
         * Receives the single boolean outcome of a plugin call.
         */
        void onResult(boolean value);
    }
}
