/*
 * Lazily created, process-wide store for ad loader caching. Loaders and their insertion times sit
 * in concurrent maps, next to a set of pool requests, a read-write lock and a queue of unfinished
 * requests. The expiry length is static, so every instance shares it.
 */
package unnamed;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdCacheManager2 {

    public static volatile AdCacheManager2 instance;
    public static AdCacheManager2 getInstance() {
        // The unlocked check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            //双重检查加锁
            synchronized (AdCacheManager2.class) {
                if (instance == null) {
                    instance = new AdCacheManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 单个广告加载器的缓存过期时间,默认45分钟
     */
    public static long expireMillis = TimeUnit.MINUTES.toMillis(45);
    /**
     * 广告加载器缓存
     */
    public ConcurrentMap<String, AbstractAdLoader2> loaderCache = new ConcurrentHashMap<>();
    /**
     * 加载器的插入时间缓存
     */
    public ConcurrentMap<String, Long> timestamps = new ConcurrentHashMap<>();

    // 使用 volatile 关键字来保证可见性
    public volatile Set<AdPoolRequest> requests = new HashSet<>();
    public ReadWriteLock lock = new ReentrantReadWriteLock();

    // 未完成的请求对象
    public Queue<AdPoolRequest> pending = new LinkedBlockingQueue<>();

    /**
     * 设置缓存过期时间（分钟）
     */
    public void setExpireMinutes(int minutes){
        expireMillis = TimeUnit.MINUTES.toMillis(minutes);
    }

}
