package unnamed;

/**
 * A value held in a KeyValueStore.
 */
public class StoreValue {
}
