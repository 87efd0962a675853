/*
 * A process-wide registry of loaders with two views. One is a weakly held set of loaders. The
 * other maps each virtual position id to the last loader registered for it. A second loader for
 * the same virtual id replaces the first in the map.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载完成的广告位加载器的登记；有虚拟位的，记为该虚拟位的宿主。
 */
public class AdCacheRegistry {

    private static final AdCacheRegistry INSTANCE = new AdCacheRegistry();

    /**
     * Weak keys let a loader drop out once nothing else refers to it; WeakHashMap is not
     * thread-safe, hence the synchronized wrapper.
     */
    private final Set<AdPositionLoader> loaders = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Holds its loaders strongly until replaced by a later register or removed by the destroyed
     * check below.
     */
    private final Map<String, AdPositionLoader> hosts = new ConcurrentHashMap<>();

    public static AdCacheRegistry getInstance() {
        return INSTANCE;
    }

    /** 加载完成后登记，有虚拟位的登记为其宿主 */
    public void register(AdPositionLoader loader) {
        loaders.add(loader);
        if (!TextUtils.isEmpty(loader.virtualAdPosId)) {
            hosts.put(loader.virtualAdPosId, loader);
        }
    }

    /** 该加载器是否已登记 */
    public boolean contains(AdPositionLoader loader) {
        return loaders.contains(loader);
    }

    /** 是否已有另一个未销毁的加载器作为该虚拟位的宿主 */
    public boolean contains(String virtualPosId, AdPositionLoader loader) {
        AdPositionLoader host = hosts.get(virtualPosId);
        // A loader asking about its own virtual id is never counted as another host.
        if (host == null || host == loader) {
            return false;
        }
        if (host.destroyed) {
            // Two-argument remove deletes the entry only if it still maps to this destroyed host,
            // so a host registered meanwhile is kept.
            hosts.remove(virtualPosId, host);
            return false;
        }
        return true;
    }
}
