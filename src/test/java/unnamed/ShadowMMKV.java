/*
 * Replaces MMKV under Robolectric with plain maps. mmkvWithID hands back a real MMKV object whose
 * shadow points at the map kept for that id, and the encode, decode and get methods read and write
 * that map. Maps outlive the MMKV objects, so a later mmkvWithID with the same id sees earlier
 * writes until reset clears them all, which the tests do in setUp.
 */
package unnamed;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * MMKV's stores in memory for tests: the library's native part does not load on the JVM.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    /**
     * Keyed by MMKV id. Being a ConcurrentHashMap, like each inner map, it takes no null key or
     * value, so encode(key, (String) null) throws NullPointerException.
     */
    static final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<>();
    /**
     * Set only by mmkvWithID, so calls work only on an MMKV made there.
     */
    Map<String, Object> store;

    public static void reset() {
        stores.clear();
    }

    @Implementation
    protected static MMKV mmkvWithID(String id, int mode) {
        // The mode is ignored. A handle of 0 is passed because no native store exists, and
        // Shadow.extract then gives the shadow Robolectric attached to this object.
        MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
        ShadowMMKV shadow = Shadow.extract(mmkv);
        shadow.store = stores.computeIfAbsent(id, name -> new ConcurrentHashMap<>());
        return mmkv;
    }

    @Implementation
    protected boolean encode(String key, long value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, String value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected long decodeLong(String key) {
        Object value = store.get(key);
        // A value of another type reads as missing: after encode("k", "5"), decodeLong("k") gives
        // 0.
        return value instanceof Long ? (Long) value : 0L;
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        Object value = store.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    @Implementation
    protected String decodeString(String key) {
        Object value = store.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Implementation
    protected String getString(String key, String defaultValue) {
        Object value = store.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Implementation
    protected long getLong(String key, long defaultValue) {
        Object value = store.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    /** The SDK's start (initLibraries): no native library to load. */
    @Implementation
    protected static String initialize(Context context) {
        // Only builds the path string; no directory is made.
        return context.getFilesDir() + "/mmkv";
    }

    @Implementation
    protected static void setLogLevel(MMKVLogLevel level) {
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        store.put(key, value);
        return true;
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        Object value = store.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
