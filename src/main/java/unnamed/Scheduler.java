/*
 * Stores a task and its timing; start then schedules it at a fixed rate on a single background
 * thread, and cancel stops it, so start replaces any earlier schedule instead of adding one.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs one task after a delay and then at a fixed period, from start() until cancel(). */
public class Scheduler {
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public Runnable task;
    public long delayMillis;
    public long periodMillis;
    public ScheduledFuture<?> future;

    /**
     * Only records the settings; nothing runs until start is called.
     */
    public void scheduleRepeating(Runnable task, long delayMillis, long periodMillis) {
        this.task = task;
        this.delayMillis = delayMillis;
        this.periodMillis = periodMillis;
    }

    public synchronized void start() {
        cancel();
        if (task != null) {
            future = executor.scheduleAtFixedRate(task, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void cancel() {
        if (future != null) {
            // Passing false lets a run that is already in progress finish.
            future.cancel(false);
            future = null;
        }
    }
}
