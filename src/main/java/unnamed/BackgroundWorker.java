/*
 * Runs tasks on a dedicated HandlerThread. start creates the thread, binds a Handler to its looper
 * and stores the ready callback. post queues a task on that handler, and on the worker thread the
 * task runs, is recorded as current, and then the ready callback fires. quit stops the thread and
 * clears both references, and a second call returns early.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundWorker {
    public final String name;
    public final int priority;
    public HandlerThread thread;
    public Handler handler;

    public Runnable readyCallback;
    public Task currentTask;

    public BackgroundWorker(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    /**
     * currentTask is set only after the runnable returns, so while a task runs it still names the
     * previous task.
     */
    public void executeTask(Task task) {
        task.runnable.run();
        currentTask = task;
        readyCallback.run();
    }

    public synchronized void quit() {
        if (thread == null) {
            return;
        }
        thread.quit();
        thread = null;
        handler = null;
    }

    public synchronized void start(Runnable readyCallback) {
        thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper());
        this.readyCallback = readyCallback;
    }

    private void runTask(Task task) {
        executeTask(task);
    }

    public void post(Task task) {
        handler.post(() -> {
            runTask(task);
        });
    }

    public Integer getCurrentTaskId() {
        return currentTask != null ? currentTask.getId() : null;
    }

    public boolean isCurrentTaskActive() {
        return currentTask != null && currentTask.isActive();
    }
}
