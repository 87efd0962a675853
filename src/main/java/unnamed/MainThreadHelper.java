package unnamed;

/**
 * Moves work between the main thread and AsyncExecutor's worker pool; post takes work off the
 * main thread (the request stack uses it so).
 */
public final class MainThreadHelper {
    /**
     * All methods are static, so the instance holds no state.
     */
    public static final MainThreadHelper instance = new MainThreadHelper();

    public static MainThreadHelper getInstance() {
        return instance;
    }

    /**
     * post, execute and runInBackground make the same call; only runOnMainThread passes true.
     */
    public static void post(Runnable task) {
        AsyncExecutor.execute(task, false);
    }

    public static void execute(Runnable task) {
        AsyncExecutor.execute(task, false);
    }

    public static void runInBackground(Runnable task) {
        AsyncExecutor.execute(task, false);
    }

    public static void runOnMainThread(Runnable task) {
        AsyncExecutor.execute(task, true);
    }
}
