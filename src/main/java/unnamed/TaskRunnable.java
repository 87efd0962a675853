/*
 * Binds a TaskHost and an index so the static TaskHost.runTask call can be handed to any executor
 * as a Runnable.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final TaskHost owner;
    public final int index;

    public TaskRunnable(TaskHost owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        TaskHost.runTask(this.owner, this.index);
    }
}
