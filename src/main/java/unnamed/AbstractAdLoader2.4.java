package unnamed;

import android.app.Application;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告加载器抽象基类
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public boolean cacheEnabled;

    @Nullable
    public AdPositionLoader positionLoader;

    public boolean isBidding;

    public boolean debugEnabled;

    public AbstractAdLoader2 parentLoader;

    public int retryCount2;

    /** 加载失败是否已处理 */
    public boolean failureHandled;

    public LoadingGroup adConfig2;

    public boolean loadFailed;

    public Double ecpm;

    public boolean isCancelled;

    public boolean destroyed;

    public boolean adLoaded;

    public AbstractAdLoader2 activeLoader;

    /** 缓存引用计数 */
    public int refCount;

    @Deprecated
    public boolean isLegacyMode;

    public boolean hasTimeout;

    public NativeAdBinder<?> adData;

    public String logTag = "ygsdk";

    public volatile int loadingCounter = 0;

    public int loadAttempts = 0;

    public int priorityLevel = -1;

    public int cacheTimeoutSeconds = 30;

    public AtomicBoolean destroyFlag = new AtomicBoolean(false);

    public double bidPrice;

    public Application appContext2;

    public AdSourceInfo adConfig;

    public String adLoaderName;

    public String sceneAdId;

    public String codePosition;

    public int adLoadType;

    public String positionId;

    public String positionCode;

    public String productAdId;

    public Double baseEcpm;

    public String sessionId;

    public LoadTimer adController;

    public AdpterOfConfigAndController adCache;

    public final boolean isCacheEnabled2;

    public LoaderDescriptor loaderDescriptor;

    public final AtomicBoolean finishFlag;

    /** 加载失败处理，只执行一次 */
    public void handleLoadFailure() {
        // Runs at most once per loader: failureHandled is set before any callback, so a second
        // failure, or a failure after adLoaded, does nothing. Rolling it back to the start would
        // let the parent get onAdFailed twice.
        if (!adLoaded && !failureHandled) {
            failureHandled = true;
            loadFailed = true;
            // The fallback path only runs when failure reporting and cache mode are both on. Flags
            // 16 and 32 and isLegacyMode are set before startFallback so the fallback loader can
            // see them.
            if (isFailReportEnabled() && isCacheMode()) {
                addStateFlag(16);
                addExtraFlag(32);
                isLegacyMode = true;
                if (!isSkipFallback()) {
                    startFallback();
                }
            }
            // finishLoad comes before the parent callback, so the loader is already finished when
            // adConfig2.onAdFailed sees it.
            finishLoad();
            if (adConfig2 != null) {
                YgLog.error(logTag, "回调分层加载失败：parentOnAdFailed", debugEnabled);
                adConfig2.onAdFailed(this);
            }
        }
    }

    public final void reportVideoState(String videoState) {
        // With no config, no event is sent. Any exception while reporting is printed and swallowed
        // so the caller is not interrupted.
        if (getConfig() == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("videoState", videoState);
            // getReportParams is called twice and returns a new map each time. Its keys are put
            // after "videoState" and would overwrite a key with the same name.
            if (getReportParams() != null) {
                params.putAll(getReportParams());
            }
            ConfigManager.getInstance(appContext2).reportCustomEvent(
                    sceneAdId,
                    getConfig().getPhysicalPosId(),
                    positionId,
                    adLoadType,
                    params
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建广告上报内容
     *
     * @return 广告缓存
     */
    public AdpterOfConfigAndController buildReport() {
        // For the "meteor" physical position, bidPrice wins over ecpm unless it is still -99,
        // which means no bid was set. Otherwise ecpm is used only if non-null, and if both are
        // absent adCache keeps its earlier ecpm.
        if (getConfig() != null && "meteor".equals(getConfig().getPhysicalPosId()) && bidPrice != -99D) {
            adCache.setEcpm(bidPrice);
        } else if (ecpm != null) {
            adCache.setEcpm(ecpm);
        }
        adCache.setSourceType(getAdSourceTypeOrDefault());
        // getCachedAdHolder must not return null here, or this throws.
        LoadTimer ti = getCachedAdHolder();
        adCache.setCacheCount(ti.getCacheCount());
        return adCache;
    }

    /**
     * 广告展示后的预加载检查
     */
    public void checkPreloadAfterShow(String poolType) {
        // 首先判断是否为兜底广告
        YgLog.debug(logTag, "检查是否需要展示后预加载");
        // Bottom-fill and high-eCPM loaders only refill their own pool and return early, so the
        // shared-pool checks and cache price comparison below never run for them.
        if (isBottomFill()) {
            YgLog.info(logTag, "positionId：" + positionId + "，此AdLoader是 [兜底广告位] 缓存");
            BottomPoolController.getInstance().clearPendingPreload();
            return;
        } else if (isHighEcpmPos()) {
            YgLog.info(logTag, "positionId：" + positionCode + "，此AdLoader是 [高价值广告位] 缓存");
            if (!AdLoaderFactory.getHighEcpmProvider().isCacheReady(poolType)) {
                YgLog.debug(logTag, "positionId：" + positionId + "，[高价值广告位] 类型-[" + poolType + "] 缓存为空，开始《预加载》高价值广告池");
                HighEcpmPoolManager.getInstance().fillHighEcpmPool(poolType);
            }
            return;
        } else {
            YgLog.debug(logTag, "非 高价池/兜底池 广告展示，不需要填充对应缓存池");
        }

        AdPositionLoader loaderForShow;

        if (getAdCallback() != null) {
            loaderForShow = getAdCallback();
        } else {
            loaderForShow = getFallbackLoader();
        }

        if (loaderForShow != null) {
            AbstractAdLoader2 cacheHolder = AdLoaderFactory.getBottomProvider().getCacheByPosition(loaderForShow.getEffectivePositionId());
            YgLog.debug(logTag, "当前普通缓存池有无缓存代码位：" + (cacheHolder != null));
            if (cacheHolder == null) {
                if (!AdLoaderFactory.getSharedPoolProvider().isPoolAvailable(loaderForShow.getEffectivePositionId(), loaderForShow.getPoolType())) {
                    YgLog.debug(logTag, "开始检查是否共享池展示后预加载");
                    // 对应共享池为空，加入预加载
                    PoolFillController.getController().addAdLoaderToTail(adConfig2);
                } else {
                    YgLog.debug(logTag, "对应共享池不为空，不需要预加载填充共享池");
                }

                Double configEcpmRatio = AutoStrategyManager.getConfigEcpmRatio();
                // A missing configured ratio counts as 0.0, so any valid cache with a non-negative
                // floor eCPM passes.
                double ratioVal = configEcpmRatio != null ? configEcpmRatio : 0.0D;
                boolean hasCache = (hasValidCache() && getFloorEcpm() >= ratioVal);
                if (isFlag16() || hasCache) {
                    YgLog.debug(logTag, "检查共享广告引用计数");
                    boolean hasSharedAds = AdLoaderFactory.getSharedPoolProvider().hasCachedAd(loaderForShow.getPoolType(), sceneAdId, codePosition);
                    YgLog.debug(logTag, "检查共享池是否还有可用缓存 " + hasSharedAds);

                    if (hasSharedAds) {
                        YgLog.debug(logTag, "对应共享池里还有广告可用，不需要预加载");
                    } else {
                        YgLog.debug(logTag, "检查当前广告是否之前从缓存里拿出来的 " + hasFlagTwo());
                        if (hasFlagTwo()) {
                            // Refill only when the reference count is above 1. With a count of 1
                            // or less, showing this ad uses up no further shared reference.
                            if (refCount > 1) {
                                YgLog.debug(logTag, "检查当前广告 " + positionId + " 缓存引用计数：" + refCount + (refCount > 1 ? ", 判断引用计数大于1，需要展示后预填充" : ""));
                                // 引用计数大于1， 需要展示后预填充
                                if (getFallbackLoader() != null) {
                                    PoolFillController.getController().nextLoaderGroup(getFallbackLoader().getRequestKey(), false);
                                } else {
                                    PoolFillController.getController().nextLoaderGroup(adConfig2, false);
                                }
                                // The returns after a refill skip the cache price comparison at
                                // the end. Only paths that refill nothing reach dispatchFill.
                                return;
                            }
                            // 引用计数小于等于1，不需要展示后预加载
                            YgLog.debug(logTag, "positionId：" + positionCode + "，此AdLoader是缓存的，判断下引用依数，小于等于1，不需要预加载");
                        } else {
                            YgLog.debug(logTag, "实时请求的广告，不需要预加载，引用计数: " + refCount);
                        }
                    }
                } else if (hasFlagFour()) {
                    YgLog.debug(logTag, "positionId：" + positionCode + "，此AdLoader是虚拟位加载的广告位给物理位使用，尝试进行预加载");
                    PoolFillController.getController().nextLoaderGroup(adConfig2, false);
                    return;
                }
            } else {
                YgLog.debug(logTag, "对应普通池不为空，不需要展示预加载");
            }
        }
        // 处理缓存比价
        if (loaderForShow != null) {
            YgLog.debug(logTag, "开始执行缓存比价逻辑");
            PoolFillController.getController().dispatchFill(loaderForShow);
        }
    }

    public Map<String, Object> getReportParams() {
        Map<String, Object> map = new HashMap<>();
        // 广告版本名称
        map.put("ad_sdk_version_name", getVersionName());
        // 广告版本号
        map.put("ad_sdk_version_code", getVersionCode());
        // retryCount2 is zero-based and reported one-based, so retry 0 is sent as 1.
        map.put("ad_loader_index_int", retryCount2 + 1);
        // 广告 eCPM
        if (ecpm != null) {
            map.put("ad_ecpm_number", ecpm);
        } else if (baseEcpm != null) {
            map.put("ad_ecpm_number", baseEcpm);
        }
        // 会话 ID
        map.put("source_session_id", sessionId);
        // 广告位类型
        map.put("ad_pos_type", adController.getRequestKey());
        // 广告源类型
        AdSourceType adSourceType = getAdSourceTypeOrDefault();
        if (adSourceType != null) {
            map.put("ad_source_type", adSourceType.getType());
        }
        if (adController.getCheckSameResource() != null) {
            map.put("check_same_resource", adController.getCheckSameResource());
        }
        // 广告位名称
        if (adController.getSceneAdId() != null) {
            map.put("adpos_name", adController.getSceneAdId());
        }
        map.put("show_ad_posId", adController.getPhysicalPosId());
        return map;
    }
}
