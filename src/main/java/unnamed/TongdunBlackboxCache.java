/*
 * Reads and writes a blackbox timeout and a package string in the "cache_attribution" MMKV store,
 * fetching the store through KvStore on every call; unset values default to 0 and an empty string.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

public class TongdunBlackboxCache {
    public static void setBlackboxTimeout(long timeout) {
        TongdunBlackboxCache.getPrefs().encode("key_tongdun_blackbox_timeout", timeout);
    }

    public static MMKV getPrefs() {
        return KvStore.getMmkv("cache_attribution");
    }

    public static String getBlackPkg() {
        return TongdunBlackboxCache.getPrefs().getString("key_black_pkg", "");
    }

    public static void setBlackPkg(String blackPkgs) {
        TongdunBlackboxCache.getPrefs().encode("key_black_pkg", blackPkgs);
    }

    public static long getBlackboxTimeout() {
        return TongdunBlackboxCache.getPrefs().getLong("key_tongdun_blackbox_timeout", 0L);
    }
}
