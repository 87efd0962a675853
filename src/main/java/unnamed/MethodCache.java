package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches lists of classes keyed by a triple of classes.
 */
public class MethodCache {
    /**
     * Holds one reusable lookup key; getAndSet(null) means concurrent callers never share the same
     * instance.
     */
    private final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();
    /**
     * All access is guarded by synchronizing on this map.
     */
    private final ArrayMap<MultiClassKey, List<Class<?>>> classMap = new ArrayMap<>();

    /**
     * Returns the cached list for the given classes, or null. A spare key is reused to avoid allocations.
     */
    @Nullable
    public List<Class<?>> get(@NonNull Class<?> firstClass, @NonNull Class<?> secondClass,
                              @NonNull Class<?> thirdClass) {
        // Takes the spare key; if another thread holds it, a fresh key is allocated instead.
        MultiClassKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(firstClass, secondClass, thirdClass);
        } else {
            key.set(firstClass, secondClass, thirdClass);
        }
        List<Class<?>> result;
        synchronized (classMap) {
            result = classMap.get(key);
        }
        // Returns the key for reuse; it is never stored in the map, so mutating it later is
        // harmless.
        cachedKey.set(key);
        return result;
    }

    /**
     * Stores a list of classes for the given classes.
     */
    public void put(@NonNull Class<?> firstClass, @NonNull Class<?> secondClass,
                    @NonNull Class<?> thirdClass, @NonNull List<Class<?>> classes) {
        synchronized (classMap) {
            // A fresh key is stored because the reusable key is mutated on every lookup.
            classMap.put(new MultiClassKey(firstClass, secondClass, thirdClass), classes);
        }
    }
}
