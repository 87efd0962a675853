package unnamed;

/** Continuation of a value of type T (ValueHolder). */
public interface Continuation<T> {
}
