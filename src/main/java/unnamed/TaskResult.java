package unnamed;

/**
 * Holds the outcome of one task; every field is set once at construction.
 */
public final class TaskResult {
  public final ConfigEventCenter client;
  public final Throwable error;
  public final Object payload;
  public final Object extra;

  public TaskResult(ConfigEventCenter client, Throwable error, Object payload, Object extra) {
    this.client = client;
    this.error = error;
    this.payload = payload;
    this.extra = extra;
  }
}
