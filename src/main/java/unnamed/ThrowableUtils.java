/*
 * Returns whatever the holder's getThrowable gives back.
 */
package unnamed;

public final class ThrowableUtils {

  public static Throwable extractThrowable(ThrowableHolder throwableHolder) {
    return throwableHolder.getThrowable();
  }
}
