package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LifeCycle 基类.
 *
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public LoadTimer adController;
    public String positionId;
    public int priorityLevel = -1;
    public boolean isReleased;
    public boolean exposed;
    public boolean isCancelled;
    public int retryCount;
    public AtomicBoolean destroyFlag = new AtomicBoolean(false);
    public volatile boolean isDestroyed;
    @Nullable
    public AdPositionLoader adCache;
    public final Handler mainHandler;
    public final AtomicBoolean loadingFlag;
    public double bidPrice;
    public String codePosition;
    @Deprecated
    public boolean legacyShowFlag;
    public boolean noReport;
    public String productAdId;
    public String sceneAdId;
    public final int maxLoadCount;
    public final int adType;
    public String adSlotId;
    public String sessionId;
    public boolean destroyed;
    public boolean autoPlay;
    public int retryCount2;
    public int bidFlag;
    public int adLoadType;
    public int adPosType;
    public String adPosName;
    public String logTag = "ygsdk";
    public long timeoutMillis;
    public boolean debugEnabled;
    public AdLoadUtils.AdSdkConfigHolder cacheEntry;
    public AdSourceInfo adConfig;

    public AdContainerHolder adContainer;
    public LoadingGroup adConfig2;
    public int sourceType;
    public volatile int loadState = 0;
    public AdPoolRequest adParams;

    public void show(Activity activity, int priority, boolean noReport) {
        this.noReport = noReport;
        this.priorityLevel = priority;
        bindHolder(adController);
        int oldDisplayType = this.adLoadType;
        int loaderLevel = this.priorityLevel;
        if (loaderLevel >= 0) {
            this.adLoadType = loaderLevel;
        }

        // Both branches below end by restoring adLoadType to the value saved before a non-negative
        // priority overrode it, so the override only lasts for this call.
        if (isReleased) {
            if (isDestroyed) {
                YgLog.infoWithRemote(
                        logTag,
                        toString() + "cur adLoader hasTransferShow, showNext productADId：" + this.productAdId + "，sceneAdId:"
                                + this.sceneAdId + ",positionId:"
                                + this.positionId,
                        this.debugEnabled
                );

                // Unlike the non-released branch, this hand-off to adConfig2 also requires
                // noReport to be false; with noReport set, a repeat show always dispatches error
                // 503.
                if (hasFlagTwo() && adConfig2 != null && !noReport) {
                    adConfig2.showNext(activity, priority);
                } else {
                    AdError2 error = new AdError2();
                    error.setCode(503);
                    error.setMessage("该广告位已经展示过了");
                    dispatchEvent(error);
                }
            } else {
                // Setting isDestroyed before the show steps makes a second show() on a released
                // loader take the showNext/503 path instead of showing the same ad twice.
                isDestroyed = true;
                String prevSceneId = null;
                // Pool bookkeeping only runs when the loader came from an AdPositionLoader cache;
                // prevSceneId stays null otherwise and is passed as null to checkPreloadAfterShow.
                if (this.adCache != null) {
                    prevSceneId = adCache.getSceneId();
                    AdPoolManager.forLoader(this, adCache, logTag)
                            .takeOut(adController, this);
                    YgLog.debug(logTag, "AdLoader 广告位：" + getAdPosition() + ", 代码位：" + getSlotName()
                            + " 广告完成出池，准备展示");
                    YgLog.infoWithRemote(
                            logTag,
                            toString() + " doShow productADId：" + this.productAdId + "，sceneAdId:"
                                    + this.sceneAdId + ",positionId:"
                                    + this.positionId,
                            this.debugEnabled
                    );
                    if (adConfig2 != null) {
                        YgLog.infoWithRemote(
                                logTag,
                                adConfig2.tag + "AdLoader开始展示，positionId：" + this.positionId,
                                this.debugEnabled
                        );
                    } else {
                        YgLog.infoWithRemote(
                                logTag,
                                "AdLoader开始展示，positionId：" + this.positionId,
                                this.debugEnabled
                        );
                    }
                }

                // The callback loader is preferred and the backup loader is only used when it is
                // null; the cache duration is measured from the parent's start time when a parent
                // exists, else from the loader's own cache time.
                AdPositionLoader finalLoader = getAdCallback();
                if (finalLoader != null) {
                    finalLoader = getAdCallback();
                } else {
                    finalLoader = getBackupLoader();
                }

                if (finalLoader != null) {
                    if (finalLoader.getParent() != null) {
                        adController.setCacheDuration(finalLoader.getDuration(finalLoader.getParent().getStartTime()));
                    } else {
                        adController.setCacheDuration(finalLoader.getDuration(finalLoader.getCacheTime()));
                    }
                }

                // prepareShow runs before doShow, and stats, container binding, preload check and
                // material control all run after doShow returns.
                prepareShow(activity);

                doShow(activity);

                AdStatsTracker.getInstance()
                        .recordShow(
                                this.adSlotId,
                                this.sessionId,
                                this.adPosType
                        );

                AdContainerHolder container = this.adContainer;
                if (container != null) {
                    bindContainer(container.getContainer(), this.adPosType, new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
                }

                // A show with noReport set skips the preload check after showing.
                if (!noReport) {
                    checkPreloadAfterShow(prevSceneId);
                }

                AbnormalAdChecker.check(activity, getEcpm());

                // Material repeat control is keyed by ad config key, position type and whether
                // bidFlag is 0; bidFlag 0 is logged as "Bid", any other value as waterfall.
                String adConfigKey = getConfig().getAdConfigKey();
                if (MaterialWindControl.isControlEnabled(
                        adConfigKey,
                        this.adPosType,
                        this.bidFlag == 0
                )) {
                    MaterialWindControl.recordMaterial(
                            adConfigKey,
                            getSlotName(),
                            adController.getMaterialId()
                    );
                    YgLog.debug(
                            "ygsdk_WIND_CONTROL",
                            "当前广告位[" + this.positionId
                                    + "]，素材id："
                                    + adController.getMaterialId()
                                    + ", 记录成功"
                    );
                    MaterialWindControl.markMaterialShown(
                            activity,
                            adConfigKey,
                            adController.getMaterialId(),
                            this.positionId,
                            this.adPosType,
                            this.bidFlag == 0
                    );
                } else {
                    YgLog.debug(
                            "ygsdk_WIND_CONTROL",
                            "服务端未开启[" + adConfigKey + "]该类型[" + this.adPosType + "]的"
                                    + (this.bidFlag == 0 ? "Bid" : "瀑布流") + "素材重复控制"
                    );
                }
            }
        } else {
            YgLog.infoWithRemote(
                    logTag,
                    toString() + " showNext productADId：" + this.productAdId + "，sceneAdId:"
                            + this.sceneAdId + ",positionId:"
                            + this.positionId,
                    this.debugEnabled
            );
            if (hasFlagTwo() && adConfig2 != null) {
                adConfig2.showNext(activity, priority);
            } else {
                AdError2 error = new AdError2();
                error.setCode(503);
                error.setMessage("该广告位已经展示过了");
                dispatchEvent(error);
            }
        }
        this.adLoadType = oldDisplayType;
    }

    /**
     * 填充本次展示的上报信息.
     */
    public final void fillReport(LoadTimer loadTimer, AdPositionLoader finalCacheLoader) {
        String finalCodePosition = null;
        String finalScenePosition = null;
        if (finalCacheLoader != null) {
            if (finalCacheLoader.getAdContainer() != null) {
                this.adContainer = finalCacheLoader.getAdContainer();
                loadTimer.setContainerId(this.adContainer.getContainerId());
            }
            finalScenePosition = finalCacheLoader.getScenePositionId();
            finalCodePosition  = finalCacheLoader.getCodePositionId();
            loadTimer.setSlotId(finalCacheLoader.getSlotId());
        } else {
            AdPositionLoader backupLoader = getBackupLoader();
            if (backupLoader != null) {
                finalScenePosition = backupLoader.getScenePositionId();
                finalCodePosition  = backupLoader.getCodePositionId();
                if (backupLoader.getAdContainer() != null) {
                    this.adContainer = backupLoader.getAdContainer();
                    loadTimer.setContainerId(this.adContainer.getContainerId());
                }
            }
        }
        YgLog.debug(logTag, "当前广告的 req_session_id： " + loadTimer.getReqSessionId());
        String packageName = loadTimer.getPackageName();

        // finalCodePosition may still be null here if neither loader was available; the position
        // name fields and action code are only set when a config bean is found.
        PositionConfigBean bean = AdConfigCache.getPositionConfig(finalCodePosition);
        loadTimer.setPositionId(finalCodePosition);
        if (bean != null) {
            loadTimer.setAdPosName(bean.getAdPosName());
            loadTimer.setVAdPosId(bean.getVAdPosId());
            loadTimer.setCpAdPosId(bean.getCpAdPosId());
            loadTimer.setVadPosName(bean.getVadPosName());

            loadTimer.setAdPackageName(packageName);

            // 行为数据 上报
            if (isPoolLoader()) {
                // Pool loaders: 0 when the final code position equals sceneAdId, 2 when
                // codePosition is empty or differs from the final scene position, otherwise 1.
                // Non-pool loaders: 3 for flag 8, 4 for timeout, else 0 or 1.
                int actionCode = 1;
                // sceneAdId is dereferenced directly, so it must be non-null whenever a position
                // config bean is found.
                if (sceneAdId.equals(finalCodePosition)) {
                    actionCode = 0;
                } else if (TextUtils.isEmpty(this.codePosition) || !this.codePosition.equals(finalScenePosition)) {
                    actionCode = 2;
                }

                loadTimer.setActionCode(actionCode);
            } else if (isFlag8()) {
                loadTimer.setActionCode(3);
            } else if (isTimeoutFlag()) {
                loadTimer.setActionCode(4);
            } else {
                if (TextUtils.isEmpty(this.codePosition) || sceneAdId.equals(finalCodePosition)) {
                    loadTimer.setActionCode(0);

                } else {
                    loadTimer.setActionCode(1);

                }
            }
        }

        finishReport();
    }

    /**
     * Flags 8 and 16 are cleared and 32 set; resetFlags does the reverse, clearing 16 and 32 and
     * setting 8.
     */
    public void setInitialFlags() {
        clearFlags(8);
        clearFlags(16);
        addFlags2(32);
    }

    /**
     * A positive pool size from adConfig wins; otherwise the SDK config holder is looked up once,
     * cached in cacheEntry, and 0 is returned if none exists.
     */
    public int getCacheCount() {
        int positionPoolSize = adConfig.getPoolSize();
        if (positionPoolSize > 0) {
            return positionPoolSize;
        }
        if (this.cacheEntry == null) {
            this.cacheEntry = AdLoadUtils.getConfigHolder(adConfig.getAdConfigKey());
        }
        AdLoadUtils.AdSdkConfigHolder holder = this.cacheEntry;
        return holder != null ? holder.getCacheCount() : 0;
    }

    /**
     * The price is only accepted while bidPrice still holds -99, so the first value set sticks and
     * later calls are ignored.
     */
    public void setBidPrice(double bidPrice) {
        if (this.bidPrice == -99) {
            this.bidPrice = bidPrice;
        }
    }

    public void load() {
        YgLog.infoWithRemote(
                logTag,
                toString() + " load productADId：" + this.productAdId + "，sceneAdId:"
                        + this.sceneAdId + ",positionId:"
                        + this.positionId,
                this.debugEnabled
        );

        // A cached-version loader, or one whose loadState is already at least 1, is not loaded
        // again; it goes through startLoad and reports a 9999 failure instead.
        if (hasFlagTwo()) {
            startLoad();
            reportLoadFailure("9999-loader为缓存版本，实例多次加载");
            return;
        }

        if (loadState >= 1) {
            startLoad();
            reportLoadFailure("9999-loader实例多次加载");
            return;
        }

        // The timeout is posted before the intercept check, so it stays scheduled even when the
        // request is intercepted and returns early.
        mainHandler.postDelayed(() -> this.onLoadTimeout(), timeoutMillis);
        YgLog.debug(logTag, "代码位[" + this.positionId + "],下标[" + this.sourceType + "], " + "设置超时：" + timeoutMillis + "ms");

        adController.setLoadStartTime(SystemClock.uptimeMillis());
        // 广告请求拦截
        int neInterceptCode;
        // The fourth argument is true for ad types 5 and 2; the last is true only when the
        // controller's price is 0.
        neInterceptCode = AdRequestInterceptor.getInterceptCode(
                this.positionId,
                adConfig.getAdConfigKey(),
                adController.getSourceId(),
                this.adType == 5 || this.adType == 2,
                adController.getPrice() == 0 ? true : false);
        // A non-zero intercept code ends the load: the end time is stamped, the intercept is
        // reported and loadState is not incremented.
        if (neInterceptCode != 0) {
            adController.setLoadEndTime(SystemClock.uptimeMillis());
            AdStatistics.reportIntercept(adController, neInterceptCode);
            startLoad();
            return;
        }

        initAndLoad((state, error) -> reportLoadResult(state, error));

        // loadState is incremented only after initAndLoad is called, so a second load() on this
        // instance hits the repeat-load guard above.
        loadState++;
    }

    public void resetFlags() {
        clearFlags(16);
        clearFlags(32);
        addFlags2(8);
    }

}
