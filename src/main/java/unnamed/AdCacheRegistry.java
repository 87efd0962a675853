package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 虚拟位宿主登记：每个虚拟位记下正在为它加载的广告位加载器。
 */
public class AdCacheRegistry {

    private static final AdCacheRegistry INSTANCE = new AdCacheRegistry();

    private final Map<String, AdPositionLoader> hosts = new ConcurrentHashMap<>();

    public static AdCacheRegistry getInstance() {
        return INSTANCE;
    }

    /** 加载完成后登记为其虚拟位的宿主 */
    public void register(AdPositionLoader loader) {
        if (!TextUtils.isEmpty(loader.virtualAdPosId)) {
            hosts.put(loader.virtualAdPosId, loader);
        }
    }

    /** 该加载器是否登记为某个虚拟位的宿主 */
    public boolean contains(AdPositionLoader loader) {
        return hosts.containsValue(loader);
    }

    /** 是否已有另一个未销毁的加载器作为该虚拟位的宿主 */
    public boolean contains(String virtualPosId, AdPositionLoader loader) {
        AdPositionLoader host = hosts.get(virtualPosId);
        if (host == null || host == loader) {
            return false;
        }
        if (host.destroyed) {
            hosts.remove(virtualPosId, host);
            return false;
        }
        return true;
    }
}
