/*
 * Shared single-thread executor. The nested holder class creates the shared instance when first
 * accessed, and execute queues each runnable onto it, so tasks run one at a time in submission
 * order.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步任务调度器。
 */
public class TaskExecutor {

    public final ExecutorService executor;

    public TaskExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public static void execute(Runnable runnable) {
        getInstance().executor.execute(runnable);
    }

    public static class SingletonHolder {

        public static final TaskExecutor instance = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return instance;
        }
    }
}
