package unnamed;

/** Contract for values of type T that TypedHandle and TypedWrapper share. */
public interface TypedBase<T> {
}
