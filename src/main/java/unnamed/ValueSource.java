package unnamed;

/** Yields values of type T; ObjectSource fixes T to Any. */
public interface ValueSource<T> {
}
