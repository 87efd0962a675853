package unnamed;

/** Holds a throwable that ThrowableUtils.extractThrowable reads. */
public interface ThrowableHolder {
    Throwable getThrowable();
}
