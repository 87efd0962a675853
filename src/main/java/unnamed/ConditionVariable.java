package unnamed;

import com.google.android.exoplayer2.util.Clock;

/**
 * An interruptible condition variable.
 */
public class ConditionVariable {

  public final Clock clock;

  /**
   * Every access is synchronized on this object.
   */
  public boolean opened;

  /** Creates a new closed condition variable. */
  public ConditionVariable() {
    this(Clock.DEFAULT);
  }

  /**
   * Creates a new condition variable.
   *
   * @param clock The clock to use.
   */
  public ConditionVariable(Clock clock) {
    this.clock = clock;
  }

  /**
   * Opens the condition.
   *
   * @return True if the condition was closed before the call.
   */
  public synchronized boolean open() {
    if (opened) {
      return false;
    }
    opened = true;
    // Wakes every blocked thread. Opening an already open condition does not notify.
    notifyAll();
    return true;
  }

  /**
   * Closes the condition.
   *
   * @return True if the condition was open before the call.
   */
  public synchronized boolean close() {
    boolean wasOpen = opened;
    opened = false;
    return wasOpen;
  }

  /** Returns whether the condition is opened. */
  public synchronized boolean isOpen() {
    return opened;
  }

  /**
   * Blocks until the condition is opened.
   *
   * @throws InterruptedException If the thread is interrupted.
   */
  public synchronized void block() throws InterruptedException {
    // The loop re-checks because wait can return spuriously or after another thread closed the
    // condition again.
    while (!opened) {
      wait();
    }
  }

  /**
   * Blocks until the condition is opened, ignoring interruptions.
   */
  public synchronized void blockUninterruptible() {
    // Interruptions are remembered and re-asserted once the condition opens, so the caller can
    // still see them.
    boolean wasInterrupted = false;
    while (!opened) {
      try {
        wait();
      } catch (InterruptedException e) {
        wasInterrupted = true;
      }
    }
    if (wasInterrupted) {
      // Restore the interrupted status.
      Thread.currentThread().interrupt();
    }
  }
}
