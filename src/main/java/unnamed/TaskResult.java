/*
 * Holds an EventBus, an error, a payload and an extra object, set once in the constructor and read
 * through public final fields.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public final class TaskResult {
  public final EventBus client;
  public final Throwable error;
  public final Object payload;
  public final Object extra;

  public TaskResult(EventBus client, Throwable error, Object payload, Object extra) {
    this.client = client;
    this.error = error;
    this.payload = payload;
    this.extra = extra;
  }
}
