package unnamed;

/** Completion of a value of type T (ObjectCompletion, UnitCollector). */
public interface Completion<T> {
}
