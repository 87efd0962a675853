/*
 * Process-wide runner, created lazily from the application context, that hands a task to
 * AsyncExecutor so it runs off the calling thread.
 */
package unnamed;

import android.content.Context;

/**
 * Runs the OAID set-up task of a context off the main thread.
 */
public class TaskRunner {
    public static volatile TaskRunner instance;
    public final Context context;

    public TaskRunner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TaskRunner getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field gives every caller the same
                    // instance, and context arguments after the first are ignored.
                    instance = new TaskRunner(context);
                }
            }
        }
        return instance;
    }

    public void execute(Context context, Runnable task) {
        AsyncExecutor.execute(task);
    }
}
