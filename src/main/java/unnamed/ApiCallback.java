package unnamed;

/**
 * The answer of an SDK server call, parsed: the value, or an error message (may be null).
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    default void onError(String message) {
    }
}
