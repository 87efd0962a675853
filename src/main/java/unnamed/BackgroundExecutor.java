package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's writes to storage, run in the order they are handed in.
 */
public class BackgroundExecutor {
    /**
     * One thread, so tasks never overlap and run in the order they are submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ygsdk-background");
        // Daemon, so pending writes do not keep the process's JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
