/*
 * Maps each loader's slot name to the uptime deadline at which its entry lapses, using a lifetime
 * fixed at construction.
 */
package unnamed;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本次构建的广告源指纹：代码位 -> 过期时间（uptimeMillis），过期时长由分层组给出。
 */
public class LoaderCache {

    public final long expireTime;
    public final Map<String, Long> fingerprints = new ConcurrentHashMap<>();

    public LoaderCache(long expireTime) {
        this.expireTime = expireTime;
    }

    public void add(AbstractAdLoader2 loader) {
        if (loader != null && loader.getSlotName() != null) {
            // A repeated slot overwrites its deadline; a lifetime of 30000 at uptime 1000 stores
            // 31000.
            fingerprints.put(loader.getSlotName(), SystemClock.uptimeMillis() + expireTime);
        }
    }
}
