package unnamed;
import android.os.SystemClock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位加载器
 */
public class AdPositionLoader {

    /**
     * 物理广告位Id
     */
    public final String physicalPosId;

    /**
     * 流量控制器
     */
    public final AdReporter adFlowController;

    /**
     * 广告配置信息
     */
    public AdTracker adConfig;

    public String requestId;

    public LoadingGroup currentAdConfig;

    /**
     * 加载任务状态集合
     */
    public final Map<String, AdPoolState> adCache = new ConcurrentHashMap<>();
    public AbstractAdLoader2 bidResult = null;

    /**
     * 触发单个报告
     */
    public synchronized void reportUnitLoad(String key) {
        // Runs under this object's lock, so two calls for the same key cannot both see the entry
        // as unreported and report it twice.
        AdPoolState runner = getOrCreateEntry(key);
        boolean loadTimer = runner.isReported();
        int loadType = runner.getSourceType();
        int adProps = runner.getFlags();
        int reqTime = runner.getCount();
        String seqNo = runner.getAdSourceKey();
        LoadTimer probe = runner.getLoadTimer();
        int retryCount = probe.getCategory();
        boolean isRequest = probe.isBidSuccess();
        String isPreRequest = probe.getRequestKey();
        // The flow id is copied onto the request's timer before any branch, so both the ad path
        // and the no-ad path report it.
        probe.setFlowId(adFlowController.getSessionId());
        // 当前加载任务状态未上报
        boolean needPreload;
        if (!loadTimer) {
            // 获取存储的ad
            AbstractAdLoader2 firstAd = getVirtualAd();
            long adData = probe.getRequestStartTime();
            long requestTime = SystemClock.uptimeMillis();
            // A real-time bid result replaces the stored ad only when it belongs to this same
            // request and has a strictly higher eCPM than the stored ad; on an equal eCPM the
            // stored ad is kept.
            if (bidResult != null && bidResult.getRequestId().equals(key)) {
                if (firstAd == null || firstAd.getEcpm() < bidResult.getEcpm()) {
                    firstAd = bidResult;
                    LogUtils.d("ygsdk_AD_STATIST_" + physicalPosId, "showCache已展示了实时加载的AdLoader代码位" + firstAd.getSlotName());
                }
            }

            if (firstAd != null) {
                LoadTimer statistics2;
                // 如果是从共享缓存池里拿出来的广告，那么它的ad_unit 埋点，需要用原来广告自己的，不能用共享池里的广告的
                if (firstAd.isFlag16() && !firstAd.getRequestId().equals(key)) {
                    LogUtils.info("ygsdk_AD_STATIST_" + physicalPosId, "如果是从共享缓存池里拿出来的广告，那么它的ad_unit 埋点，需要用原来广告自己的，不能用共享池里的广告的");
                    statistics2 = probe;

                    if (isCacheSource()) {
                        statistics2.setSlotName(statistics2.getCodePosId());
                        statistics2.setPosId(statistics2.getPosId());
                        statistics2.setEcpm(statistics2.getEcpm());
                        statistics2.setSourceLabel(statistics2.getSourceLabel());
                        statistics2.setLoadCost(SystemClock.elapsedRealtime() - adConfig.getStartElapsed());
                    }
                } else {
                    // Any other ad reports through its own cached holder, so this request's fields
                    // are copied onto that holder below.
                    statistics2 = firstAd.getCachedAdHolder();
                    statistics2.setCodePosId(firstAd.getSlotName());
                    if (isCacheSource()) {
                        statistics2.setSlotName(firstAd.getSlotName());
                        statistics2.setPosId(firstAd.getConfig().getPhysicalPosId());
                        statistics2.setEcpm(firstAd.getEcpm());
                        statistics2.setSourceLabel(firstAd.getCachedAdHolder().getSourceLabel());
                        statistics2.setLoadCost(firstAd.getLoadTime() - adConfig.getStartElapsed());
                    }
                }
                LogUtils.d("ygsdk_AD_STATIST_" + physicalPosId, "当前Unit所使用的代码位：" + statistics2.getCodePosId() + ",来自物理位：" + statistics2.getPhysicalPosId() + ", ecpm : " +  statistics2.getEcpm());
                reportStatus(statistics2, getShowInfo());
                // 当前上报是缓存广告
                if (isCacheSource()) {
                    statistics2.setStatusTag("2");// 上报状态
                    statistics2.setSourceRequestId(adConfig.getRequestId());// 广告源请求Id
                    statistics2.setLoadIndex(adConfig.getLoadIndex());// 加载次数
                    statistics2.setLoadStartTime(adConfig.getLoadStartTime());// 加载开始时间
                    statistics2.setLoadType(adConfig.getLoadType());// 加载方式
                } else if (isBidMode()) {
                    statistics2.setStatusTag("3");
                } else if (isFallbackSource()) {
                    statistics2.setStatusTag("6");
                } else if (isFlag256()) {
                    statistics2.setStatusTag("4");
                } else if (isFlag512()) {
                    statistics2.setStatusTag("5");
                } else if(isLegacySource()) {
                    statistics2.setStatusTag("7");
                }

                if (firstAd.getCachedAd() != null) {
                    statistics2.setCacheHash(firstAd.getCachedAd().hashCode());
                }
                // These values were read from this request's entry and timer at the top of the
                // method, and they replace whatever the ad's own holder carried.
                statistics2.setNetworkType(probe.getNetworkType());
                statistics2.setSourceType(loadType);
                statistics2.setFlags(adProps);
                statistics2.setCount(reqTime);
                statistics2.setAdSourceKey(seqNo);
                statistics2.setCategory(retryCount);
                statistics2.setBidSuccess(isRequest);
                statistics2.setRequestKey(isPreRequest);

                // 获取真正的加载耗时
                long startTime = runner.getStartTime();
                // Both times come from the uptime clock. For example, a start at 1000 with the
                // request time at 1450 gives 450 ms. A zero or negative result is measured again
                // against the current uptime.
                long loadDuration = requestTime - startTime;
                if (loadDuration <= 0L) {
                    loadDuration = SystemClock.uptimeMillis() - startTime;
                }

                // 通知流量分配器，加载耗时（精确到毫秒）
                adFlowController.setLoadStartTime(loadDuration);

                LogUtils.d("ygsdk_AD_LOAD", "=================================================");
                LogUtils.d("ygsdk_AD_LOAD", "开始上报Unit " + statistics2.getCodePosId() + ", take : " + loadDuration);
                LogUtils.d("ygsdk_AD_LOAD", "=================================================");

                // 上报广告位广告信息
                AdStatistics.scheduleUnitRequest(statistics2, startTime, requestTime, loadDuration);

                // The entry is marked reported before a pending config is released, so any later
                // call for this key takes the "already reported" branch.
                runner.setReported(true);
                if (runner.isPending()) {
                    runner.setPending(false);
                    adFlowController.onConfigReady(currentAdConfig);
                }

                // The load result is read from the ad's own holder even when the unit report above
                // used the request's timer.
                LoadTimer monitorTimer = firstAd.getCachedAdHolder();
                AdStatsTracker.getInstance().reportLoadResult(true, monitorTimer.getAdSourceName(),
                        firstAd.getLabel(), monitorTimer.getPhysicalPosId(), firstAd.getSlotName(),
                        firstAd.getLoadFlags(), monitorTimer.isNativeType(), monitorTimer.getPosId(), false, System.currentTimeMillis());

            } else {

                reportStatus(probe, getShowInfo());
                if (isCacheSource()) {
                    probe.setStatusTag("2");
                } else if (isBidMode()) {
                    probe.setStatusTag("3");
                } else if (isFallbackSource()) {
                    probe.setStatusTag("6");
                } else if (isFlag256()) {
                    probe.setStatusTag("4");
                } else if (isFlag512()) {
                    probe.setStatusTag("5");
                } else if(isLegacySource()) {
                    probe.setStatusTag("7");
                }
                // With no ad there is no cached-ad hash, so this loader's own hash code is sent in
                // its place.
                probe.setCacheHash(hashCode());
                probe.setSourceType(loadType);
                probe.setFlags(adProps);
                probe.setCount(reqTime);
                probe.setAdSourceKey(seqNo);
                probe.setLoadTime(SystemClock.uptimeMillis());


                // 上报广告位广告信息
                AdStatistics.scheduleUnitRequest(probe, adData, requestTime, probe.getLoadCost());

                LogUtils.d("ygsdk_AD_LOAD", "=================================================");
                LogUtils.d("ygsdk_AD_LOAD", "开始上报Unit " + physicalPosId + " , take : " + probe.getLoadCost());
                LogUtils.d("ygsdk_AD_LOAD", "=================================================");

                adFlowController.setLoadStartTime(probe.getLoadCost());

                runner.setReported(true);
                if (runner.isPending()) {
                    runner.setPending(false);
                    adFlowController.onConfigReady(currentAdConfig);
                }
            }
            needPreload = true;
        } else {
            LogUtils.d("ygsdk_AD_LOAD_" + physicalPosId, "已上报过Unit，不重复上报");
            needPreload = false;
        }

        // 继续自然加载
        requestAd(requestId);
        // 展示当前Unit广告，需要进行预加载
        if (needPreload) {
            preloadAfterShow(null);
        }
    }

    public boolean containsAd(AbstractAdLoader2 adLoader) {
        if (currentAdConfig != null) {
            return currentAdConfig.hasAd(adLoader);
        }
        return false;
    }

    /**
     * 获取或创建指定请求的加载状态
     */
    public AdPoolState getOrCreateEntry(String requestId) {
        // The check and the insert are two separate map calls. Two unlocked callers could each
        // create an entry, and the later put would replace the earlier one. Reporting avoids this
        // only because it runs under the lock.
        AdPoolState holder;
        if (adCache.containsKey(requestId)) {
            holder = adCache.get(requestId);
        } else {
            holder = new AdPoolState();
            // The upload decision is fixed once, when the entry is created for this physical
            // position.
            holder.setUploadDecision(AutoStrategyManager.getInstance().decideUpload(physicalPosId));
            adCache.put(requestId, holder);
        }
        return holder;
    }

    /**
     * 重置状态并重新开始加载
     */
    public void resetState() {
        prepareLoad();
        // State flag 32 is set between preparing and starting, so the new load begins with it
        // already set.
        addState(32);
        startLoad();
    }

    public void incrementEntryCount(String requestId) {
        AdPoolState entry = getOrCreateEntry(requestId);
        // This read-modify-write is not locked, so concurrent increments for the same request can
        // be lost.
        entry.setCount(entry.getCount() + 1);
    }
}
