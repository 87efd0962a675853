package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 针对某一个广告位的加载器
 */
public class AdPositionLoader {

    public static final AdPoolFactory INSTANCE = new AdPoolFactory();

    public AdContainerHolder adWorkerParams;
    public String positionId;
    public long loadStartTime;
    public String sessionId;
    public boolean loaded;
    public AbnormalAdInfo abnormalAdInfo;
    public long loadEndTime;
    public String sourceTag;
    public AdLoaderChain loaderChain;
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    public boolean started;
    public long bidStartTime;
    public List<AbstractAdLoader2> adSources = new CopyOnWriteArrayList<>();
    public final AtomicBoolean loadingFlag = new AtomicBoolean();
    public int loadCount = 0;
    public final Map<String, AdPoolState> poolStateMap = new ConcurrentHashMap<>();
    public Context context;
    public final String positionKey;
    public final String productPositionId;
    public PositionLoadCallback loadCallback;
    public PositionLoadTracker loadTracker;
    public String extraParam;

    public static class ErrorCallback implements AdLoadListener {

        public final AdPositionLoader owner;
        public final String adPosKey;

        public ErrorCallback(AdPositionLoader owner, String adPostKey) {
            this.owner = owner;
            this.adPosKey = adPostKey;
        }

        @Override
        public void onPositionConfig(PositionConfigBean positionConfigBean) {
            // 不销毁情况下才执行
            if (owner == null || owner.isDestroyed()) {
                return;
            }
            // The outer listener hears about the config first, before the virtual ID, position
            // type and bid statistics are bound to the loader.
            if (AdPositionLoader.getAdLoadListener(owner) != null) {
                AdPositionLoader.getAdLoadListener(owner).onPositionConfig(positionConfigBean);
            }

            AdPositionLoader.setVirtualPosId(owner, positionConfigBean.getVAdPosId());

            AdPositionLoader.setAdPositionType(owner, positionConfigBean.getAdPositionType());

            AdPositionLoader.setAdPositionTypeName(owner, positionConfigBean.getAdPositionTypeName());

            AdPositionLoader.getBidStatsHelper(owner).bindConfig(positionConfigBean, adPosKey);
            // In bid mode and local mode the position ID becomes the position type number. In
            // every other mode the loader's effective position ID is used.
            if (owner.isBidMode() || owner.isLocalMode()) {
                owner.positionId = String.valueOf(positionConfigBean.getAdPositionType());
            } else {
                owner.positionId = owner.getEffectivePositionId();
            }
            // 如果开启了自动策略
            if (positionConfigBean.isAutoStrategy() || positionConfigBean.isBidStrategy()) {
                YgLog.info(AdStatistics.LOG_TAG, owner.getTagName() + "使用自动策略，设置全局开启Bidding填充放缓存");
                AutoStrategyManager.getInstance().markForceBidding();
            }
            // Fill only runs when the loader allows filling. When another loader already holds the
            // same virtual position, this one returns without loading. Otherwise it goes on as
            // that virtual position's host.
            if (owner.isFillEnabled()) {
                if (!TextUtils.isEmpty(AdPositionLoader.getVirtualPosId(owner))) {
                    if (AdCacheRegistry.getInstance().containsVirtualPos(AdPositionLoader.getVirtualPosId(owner), owner)) {
                        YgLog.verbose(AdPositionLoader.addAdLoaderToTail(owner), "物理位：" + AdPositionLoader.nextLoaderGroup(owner) + ",虚拟位：" + AdPositionLoader.getVirtualPosId(owner) + " 该广告有相同虚拟位在加载");
                        return;
                    } else {
                        YgLog.verbose(AdPositionLoader.addAdLoaderToTail(owner), "物理位：" + AdPositionLoader.nextLoaderGroup(owner) + ",虚拟位：" + AdPositionLoader.getVirtualPosId(owner) + " 该广告作为虚拟位宿主在加载");
                    }
                }
                // A usable cached abnormal-ad entry short-circuits the whole fill. handleAbnormal
                // takes over, and no fill record or statistics are written for this call.
                AbnormalAdInfo cacheInfo = AdPositionLoader.findCachedInfo(owner, positionConfigBean, false);
                if (cacheInfo != null) {
                    AdPositionLoader.handleAbnormal(owner, positionConfigBean, cacheInfo, adPosKey);
                    return;
                }
            }
            // Both the high-eCPM flag and a non-null high-eCPM item are required. With either
            // missing, the request falls through to the cache-only check and then to a normal
            // fill.
            if (owner.isHighEcpmEnabled() && AdPositionLoader.getHighEcpmItem(owner) != null) {
                AdPositionLoader.loadFromHighEcpm(owner, positionConfigBean, AdPositionLoader.getHighEcpmItem(owner));
                YgLog.verbose(AdPositionLoader.addAdLoaderToTail(owner), AdPositionLoader.nextLoaderGroup(owner) + " " + AdPositionLoader.getVirtualPosId(owner) + " 该广告从其他物理位加载虚拟位中获取广告源");
                return;
            }
            // The cache lookup here passes true, unlike the earlier lookup, which passes false. A
            // hit counts as a finished bid result, and the shared-pool loader, if any, is told it
            // has loaded, so its waiters are not left pending.
            if (owner.isFromCacheOnly() && AdPositionLoader.findCachedInfo(owner, positionConfigBean, true) != null) {
                YgLog.debug(AdPositionLoader.addAdLoaderToTail(owner), AdPositionLoader.nextLoaderGroup(owner) + " " + AdPositionLoader.getVirtualPosId(owner) + " 该广告已经有缓存了，不填充了");
                AdPositionLoader.getBidStatsHelper(owner).onBidResult(positionConfigBean);
                if (AdPositionLoader.getSharePoolLoader(owner) != null) {
                    AdPositionLoader.getSharePoolLoader(owner).notifyLoaded();
                }
                return;
            }
            AdPositionLoader.getBidStatsHelper(owner).onFill(positionConfigBean);
            int positionType = positionConfigBean.getAdPositionType();
            int thisPositionType = AutoStrategyManager.getInstance().getStrategyItem(positionType).strategyItems;
            AdPoolState adPoolState = owner.getOrCreateEntry(adPosKey);
            long startTime = adPoolState.getCreatedAt();
            // 广告位策略为空且有策略ID时，上报后异步处理
            if (positionConfigBean.isEmpty() && !TextUtils.isEmpty(positionConfigBean.getStgId())) {
                LoadTimer statistics = LoadTimer.fromBean(positionConfigBean);
                statistics.setHashCode(owner.hashCode());
                AdStatistics.applyPositionConfig(statistics, positionConfigBean);
                statistics.setRequestType(adPosKey);
                statistics.setPhysicalPosId(AdPositionLoader.nextLoaderGroup(owner));
                long timeMillis = SystemClock.uptimeMillis();
                statistics.setStartTime(timeMillis);
                // The status code is picked in a fixed priority order, and the first matching mode
                // wins: preload "2", bid "3", local "6", 256 "4", 512 "5", 1024 "7". Otherwise "0"
                // means the config came from cache and "1" means it did not. The same order is
                // repeated for the fill record and for the second statistics record, so any change
                // here must be made in all three places.
                if (owner.isPreload()) {
                    statistics.setStatus("2");
                } else if (owner.isBidMode()) {
                    statistics.setStatus("3");
                } else if (owner.isLocalMode()) {
                    statistics.setStatus("6");
                } else if (owner.isFlag256()) {
                    statistics.setStatus("4");
                } else if (owner.isFlag512()) {
                    statistics.setStatus("5");
                } else if (owner.isFlag1024()) {
                    statistics.setStatus("7");
                } else {
                    statistics.setStatus(positionConfigBean.isConfigFromCache() ? "0" : "1");
                }
                statistics.setConfigFromCache(positionConfigBean.isConfigFromCache());
                // In bid mode the loaded time is the loader's expire time, not the current uptime.
                if (owner.isBidMode()) {
                    statistics.setLoadedTime(AdPositionLoader.getExpireTime(owner));
                } else {
                    statistics.setLoadedTime(SystemClock.uptimeMillis());
                }
                statistics.setLoadAttempt(0);
                statistics.setPositionType(thisPositionType);
                statistics.setSceneId(owner.getSceneId());
                if (AdPositionLoader.getCurrentAdPos(owner) != null) {
                    statistics.setRequestTag(AdPositionLoader.getCurrentAdPos(owner).getPosKey());
                }
                AdStatistics.scheduleConfigRequest(statistics);
                YgLog.verbose(AdPositionLoader.addAdLoaderToTail(owner), AdPositionLoader.nextLoaderGroup(owner) + " " + AdPositionLoader.getVirtualPosId(owner) + " 广告位策略为空");
                AsyncExecutor.execute(() -> handleConfig(positionConfigBean));
                return;
            }
            // The fill start time is stamped on the pool state before any records are built. Later
            // timing for this fill is measured from this value, using uptimeMillis, so it does not
            // move when the wall clock changes.
            long startToLoad = SystemClock.uptimeMillis();
            adPoolState.markFillStart(startToLoad);
            LoadTimer record = LoadTimer.fromBean(positionConfigBean);
            record.setRequestType(adPosKey);
            record.setPhysicalPosId(AdPositionLoader.nextLoaderGroup(owner));
            record.setFillTargetNum(positionConfigBean.getFillAdTargetNum());
            record.setStartTime(startToLoad);
            if (owner.isPreload()) {
                record.setStatus("2");
            } else if (owner.isBidMode()) {
                record.setStatus("3");
            } else if (owner.isLocalMode()) {
                record.setStatus("6");
            } else if (owner.isFlag256()) {
                record.setStatus("4");
            } else if (owner.isFlag512()) {
                record.setStatus("5");
            } else if (owner.isFlag1024()) {
                record.setStatus("7");
            } else {
                record.setStatus(positionConfigBean.isConfigFromCache() ? "0" : "1");
            }
            record.setPositionType(thisPositionType);
            record.setConfigFromCache(positionConfigBean.isConfigFromCache());
            record.setUsePresetCache(positionConfigBean.isUsePresetCache());
            record.setUseLocalStgReason(positionConfigBean.getUseLocalStgReason());
            record.setSceneId(owner.getSceneId());
            if (AdPositionLoader.getCurrentAdPos(owner) != null) {
                record.setRequestTag(AdPositionLoader.getCurrentAdPos(owner).getPosKey());
            }
            record.setEcpm(owner.getEcpm());
            AdStatistics.applyPositionConfig(record, positionConfigBean);
            // This record stays in the pool state's queue for this request key. The second
            // statistics record below is sent for reporting, and it uses the pool entry's creation
            // time as its start, not the fill start.
            adPoolState.addAdLoaderToTail(record);
            LoadTimer statistics = LoadTimer.fromBean(positionConfigBean);
            AdStatistics.applyPositionConfig(statistics, positionConfigBean);
            statistics.setRequestType(adPosKey);
            statistics.setHashCode(owner.hashCode());
            statistics.setPhysicalPosId(AdPositionLoader.nextLoaderGroup(owner));
            long timeMillis = startTime;
            statistics.setStartTime(timeMillis);
            if (owner.isPreload()) {
                statistics.setStatus("2");
            } else if (owner.isBidMode()) {
                statistics.setStatus("3");
            } else if (owner.isLocalMode()) {
                statistics.setStatus("6");
            } else if (owner.isFlag256()) {
                statistics.setStatus("4");
            } else if (owner.isFlag512()) {
                statistics.setStatus("5");
            } else if (owner.isFlag1024()) {
                statistics.setStatus("7");
            } else {
                statistics.setStatus(positionConfigBean.isConfigFromCache() ? "0" : "1");
            }
            statistics.setConfigFromCache(positionConfigBean.isConfigFromCache());
            statistics.setUseLocalStgReason(positionConfigBean.getUseLocalStgReason());
            if (owner.isBidMode()) {
                statistics.setLoadedTime(AdPositionLoader.getExpireTime(owner));
            } else {
                statistics.setLoadedTime(SystemClock.uptimeMillis());
            }
            statistics.setLoadAttempt(0);
            statistics.setPositionType(thisPositionType);
            statistics.setSceneId(owner.getSceneId());
            if (AdPositionLoader.getCurrentAdPos(owner) != null) {
                statistics.setRequestTag(AdPositionLoader.getCurrentAdPos(owner).getPosKey());
            }
            AdStatistics.scheduleConfigRequest(statistics);
            // Each identifier is added as its own error-message line. If the load later fails, the
            // message then shows the product, physical, global, virtual, name and strategy IDs.
            owner.setErrorMessage("产品位ID：" + AdPositionLoader.getProductAdId(owner));
            owner.setErrorMessage("物理位ID：" + AdPositionLoader.nextLoaderGroup(owner));
            owner.setErrorMessage("全局物理位ID：" + positionConfigBean.getCpAdPosId());
            owner.setErrorMessage("虚拟广告位ID：" + positionConfigBean.getVAdPosId());
            owner.setErrorMessage("广告位名称：" + positionConfigBean.getAdPosName());
            owner.setErrorMessage("策略ID：" + positionConfigBean.getStgId());
            YgLog.debug(AdPositionLoader.addAdLoaderToTail(owner), "产品位ID：" + AdPositionLoader.getProductAdId(owner) + "，物理位ID：" + AdPositionLoader.nextLoaderGroup(owner) + "，广告配置请求成功");
            YgLog.debug(AdPositionLoader.addAdLoaderToTail(owner), "产品位ID：" + AdPositionLoader.getProductAdId(owner) + "，物理位ID：" + AdPositionLoader.nextLoaderGroup(owner) + "，虚拟位：" + positionConfigBean.getVAdPosId());
            // Filling is the last step, after all bookkeeping is done. startLoad runs as the
            // continuation once fillAd is done with this config.
            fillAd(owner, adPosKey, positionConfigBean, () -> startLoad());
        }

    }


}
