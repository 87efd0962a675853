/*
 * Serves as an ad pool in two roles. As the ordinary pool, it answers lookups by building
 * AdRequest objects for the inherited search. As a temporary pool, it stores, lists and removes
 * entries through the inherited cache methods. fillSharedPool drains a temporary pool: when the
 * eCPM strategy is on and a minimum is configured, finished cacheable ads at or above that minimum
 * go to the shared pool and leave the temporary set, and the rest is handed to moveToSharedPool.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class SharedAdPool extends AdPoolManager implements TempAdPool {

    public SharedAdPool() {
        // Appends a suffix to the inherited requestType, which this pool then uses as its log tag.
        requestType = requestType + "$普通广告池";
    }

    @Override
    public AbstractAdLoader2[] loadAds(String uniqueId, @Nullable AbstractAdLoader2 cache, boolean fetchIfNone) {
        // Builds a request that uses the cache and always fetches, with no scene or va position
        // id; fetchIfNone only toggles the display rule.
        final AdRequest paramRequest = AdRequest.newBuilder(uniqueId)
                .setUseCache(true)
                .setSceneId(null)
                .setVaPosId(null)
                .setCurrentLoader(cache)
                .setDisplayRuleEnabled(fetchIfNone)
                .setFetch(true)
                .build();
        return pickTwoAds(paramRequest);
    }

    /**
     * Unlike loadAds, the caller chooses whether to fetch through immediate, while fetchIfNone
     * again only toggles the display rule.
     */
    @Override
    public AbstractAdLoader2 loadAd(String uniqueId, @Nullable AbstractAdLoader2 cacheLoader, boolean fetchIfNone, boolean immediate) {
        //根据广告id、缓存、是否加载、是否检查缓存构建请求
        final AdRequest paramRequest = AdRequest.newBuilder(uniqueId)
                .setUseCache(true)
                .setCurrentLoader(cacheLoader)
                .setDisplayRuleEnabled(fetchIfNone)
                .setFetch(immediate)
                .build();
        //发起正式流程
        return searchHighPriority(paramRequest);
    }

    @Override
    public AbstractAdLoader2 findAd(String uniqueId, boolean immediate) {
        // Same search as loadAd, but with no current loader and the display rule always off.
        AdRequest request = AdRequest.newBuilder(uniqueId)
                .setUseCache(true)
                .setCurrentLoader(null)
                .setDisplayRuleEnabled(false)
                .setFetch(immediate)
                .build();
        return searchHighPriority(request);
    }

    @Override
    public void fillSharedPool(String positionGroup, AdRequestInfo tempCache) {
        //根据广告组拿到临时池里面的广告
        Set<AdPoolEntry> adSet = tempCache.getAdSet(positionGroup);
        // A null or empty temporary set skips all moving and is only logged.
        if (adSet != null && !adSet.isEmpty()) {
            //移出临时池的广告
            Set<AdPoolEntry> delSet = new HashSet<>();
            //判断需要开启 共享池参数
            if (AutoStrategyManager.isEcpmStrategyEnabled()) {
                Double scope = AutoStrategyManager.getConfigEcpmRatio();
                if (null != scope) {
                    final double ecpm = scope;
                    YgLog.debug(requestType, "开启了共享广告池功能，设置的最低ecpm为：" + ecpm);
                    // Ends up holding the load flags of the last entry examined that was not
                    // loading, and stays -1 if every entry was loading. It is the shared pool key
                    // both for storing entries and for the video cache step.
                    int posId = -1;
                    for (AdPoolEntry value : adSet) {
                        //临时缓存的广告， 和我们配置的ecpm 大小关系
                        AbstractAdLoader2 sharedPool = value.adLoader;
                        // Loading ads leave the temporary set but never enter the shared pool.
                        if (sharedPool.isLoading()) {
                            //正在加载 所以这里直接 加入删除的池
                            delSet.add(value);
                            continue;
                        }
                        posId = sharedPool.getLoadFlags();
                        // Ads with caching turned off stay in the temporary set and are passed on
                        // with the remainder.
                        if (!sharedPool.isCacheEnabled()) {
                            YgLog.debug(requestType, "广告位：" + sharedPool.getAdPosition() + ", 代码位：" + sharedPool.getSlotName() + " 单独配置为《不放共享池》");
                            continue;
                        }
                        // The comparison is inclusive: with a minimum of 10.0, an ad with eCPM
                        // 10.0 moves to the shared pool and one with 9.9 stays behind.
                        if (sharedPool.getEcpm() >= ecpm) {
                            YgLog.debug(requestType, sharedPool.getSlotName() + "的ecpm：" + sharedPool.getEcpm() + " 大于或等于 共享池配置的最小广告ecpm：" + ecpm);
                            //上报广告池数据
                            getSharedPool().putAdEntry(String.valueOf(posId), value.adLoader);

                            //加入删除池
                            delSet.add(value);
                        }
                    }

                    //是否能在删除池里面，取出数据
                    boolean state = false;
                    if (!delSet.isEmpty()) {
                        //临时池移除删除池集合
                        state = adSet.removeAll(delSet);
                        // removeAll returns false when the set did not change; the entries are
                        // then removed one at a time as a second attempt.
                        if (!state) {
                            //逐个剔除已移出临时池的广告
                            for (AdPoolEntry entry : delSet) {
                                adSet.remove(entry);
                            }
                        }
                        // Once anything has been removed, runs video cache processing on the
                        // shared pool's set for the last recorded posId.
                        MeteorAdHelper.processVideoCache(getSharedPool().getAdSet(String.valueOf(posId)),true);
                    }

                    YgLog.debug(requestType, "共享池入池完成，剩余广告：" + adSet.size() + "，剩下的放普通池");
                } else {
                    YgLog.debug(requestType, "开启了共享广告池功能，但是ecpm获取不到");
                }

            } else {
                YgLog.debug(requestType, "未开启共享广告池功能");
            }
            /**
             临时缓存池中的广告，和共享池的广告取差集即可得到剩余的广告
             **/

            //讲剩余的广告加入业务池子
            moveToSharedPool(positionGroup, adSet, delSet);

        } else {
            //当前广告组下面的临时池子没有广告了
            YgLog.info(requestType, "广告组[" + positionGroup + "] [临时缓存池] 空空如也，不用转移");
        }
    }

    /**
     * Constructor for tagged pools; enabled is stored as skipCacheLimit.
     */
    public SharedAdPool(String tag, boolean enabled) {
        super(tag);
        // A temporary pool holds one request's ads, so the bidding count limit does not apply to it.
        this.skipCacheLimit = enabled;
    }

    /**
     * This method and getAdSet, putAd and removeAd map the temporary-pool interface directly onto
     * the inherited cache methods.
     */
    @Override
    public boolean hasAd(String positionId) {
        return hasValidCache(positionId);
    }

    @Override
    public Set<AdPoolEntry> getAdSet(String positionId) {
        return getCacheSet(positionId);
    }

    @Override
    public void reportPoolEntry(String positionId, AbstractAdLoader2 adSource) {
        // Reporting an entry works the same as putAd, so it also goes through addToCache.
        putAd(positionId, adSource);
    }

    @Override
    public Collection<? extends SortedSet<AdPoolEntry>> getAllAdSets() {
        return getAllSets();
    }

    @Override
    public ConcurrentSkipListSet<AdPoolEntry> copySet(ConcurrentSkipListSet<AdPoolEntry> set) {
        return super.copySet(set);
    }

    @Override
    public AbstractAdLoader2 getAd(String positionId, String sessionId, int index) {
        return super.getAd(positionId, sessionId, index);
    }

    @Override
    public void putAd(String positionId, AbstractAdLoader2 adSource) {
        addToCache(positionId, adSource);
    }

    @Override
    public AbstractAdLoader2 getCachedAd(String uniqueId) {
        // Looks up a cached ad with no current loader, the display rule off and no immediate
        // fetch.
        return loadAd(uniqueId, null, false, false);
    }

    @Override
    public void removeAd(String positionId, AbstractAdLoader2 adSource) {
        removeFromCache(positionId, adSource);
    }

}
