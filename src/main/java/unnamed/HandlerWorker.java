/*
 * Runs tasks on its own HandlerThread with the given name and priority. start creates the thread
 * and a Handler on its looper, post queues a task's runnable there, and stop quits the thread.
 * post needs start first, because handler is null before start and after stop.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerWorker implements Worker {
    public final String threadName;
    public final int priority;
    public HandlerThread thread;
    public Handler handler;

    public HandlerWorker(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    @Override
    public void start() {
        thread = new HandlerThread(threadName, priority);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void stop() {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    @Override
    public void post(Task task) {
        handler.post(task.runnable);
    }

    /**
     * Does not post directly. The scheduler receives this worker along with the priority.
     */
    @Override
    public void schedule(Priority priority, Runnable runnable) {
        TaskScheduler.enqueue(this, priority, runnable);
    }
}
