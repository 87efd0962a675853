package unnamed;

/**
 * Receives the events of a manager, such as HighEcpmPoolManager's pool-filled event.
 */
public interface EventListener<T> {
    /**
     * Called for each event of type T that the manager emits.
     */
    void onEvent(T event);
}
