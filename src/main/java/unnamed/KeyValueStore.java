/*
 * Store of StoreValue entries keyed by string, with calls to check, read, put, save, fetch and
 * load several values; some lookups take a default and a callable flag.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface KeyValueStore extends Store {

    boolean contains(String config);

    StoreValue[] loadAll(String config, @Nullable StoreValue defaultValue, boolean callable);

    StoreValue obtain(String key, @Nullable StoreValue defaultValue, boolean callable, boolean force);

    void put(String key, StoreValue value);

    StoreValue read(String key);

    void save(String key, StoreValue value);

    StoreValue fetch(String config, boolean callable);

}
