package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one executor: listeners and callbacks run on the main thread, background work on one
 * shared worker pool. The boolean of execute/runAsync says whether the task runs on the main thread.
 */
public final class AsyncExecutor {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool has no thread limit, so background tasks can run at the same time in any
     * order.
     */
    public static final ExecutorService worker = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        // The one-argument form always targets the main thread.
        execute(task, true);
    }

    public static void execute(Runnable task, boolean onMainThread) {
        if (onMainThread) {
            // Posted even when already on the main thread, so the task always runs later and never
            // inline.
            mainHandler.post(task);
        } else {
            worker.execute(task);
        }
    }

    public static void runAsync(Runnable task, boolean onMainThread) {
        execute(task, onMainThread);
    }

    public static void post(Runnable task) {
        execute(task, true);
    }

    public static void runInUiThread(Runnable task) {
        execute(task, true);
    }

    public static void executeAsync(Runnable task) {
        execute(task, false);
    }

    public static void executeTask(Runnable task) {
        execute(task, false);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        // Delayed tasks always run on the main thread. There is no background variant.
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }

    public static void scheduleDelayed(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }
}
