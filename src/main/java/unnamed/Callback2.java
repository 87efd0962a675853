package unnamed;

/**
 * Receives one result of type T through a single callback method.
 */
public interface Callback2<T> {

    /**
     * Method invoked to notify about a result.
     *
     * @param t result
     */
    void onResult(T t);

}
