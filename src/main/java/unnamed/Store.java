package unnamed;

/**
 * Base type of the SDK's stores (KeyValueStore).
 */
public interface Store {
}
