package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;

/**
 * Base loader holding per-slot load state; subclasses supply the load itself through
 * performLoad().
 */
public abstract class AbstractAdLoader2 extends LifeCycleLoader {
    /**
     * Final, so the load type is fixed for the loader's lifetime; a value of 2 is what
     * isNativeType() tests for.
     */
    public final int loadNext;
    public String positionId;
    public final Handler mainHandler;
    public String logTag = "ygsdk";
    public double bidPrice;
    public volatile int pendingStatus = 0;
    public int flags = 0;
    public int loadAttempts = 0;
    public int priorityLevel = -1;
    public int cacheTimeoutSeconds = 30;
    public int adSequence;
    public boolean autoPlay;
    public String sceneAdId;
    public AdSourceInfo adConfig;
    public PositionConfigBean.PositionConfigItem positionConfig;
    public AdOverCallback adEventHandler;
    public AdPositionLoader positionLoader;
    public final String stateTag;
    public String adSlotId;
    public int retryCount;
    public long createdAt;
    public int pending;
    public boolean finished;
    public AbstractAdLoader2 activeLoader;
    public volatile boolean isDestroyed;
    public LoadTimer loadInternal;
    public String productAdId;
    public AdPoolRequest poolRequest;
    public NativeAdBinder<?> adData;
    public int positionIndex;
    public int retryCount2;
    public int refCount;
    public boolean destroyed;
    public boolean hasLoadedOnce;
    public boolean sdkConfigReady;
    public String codePosition;
    public int adPosType;
    public String positionCode;
    public Double ecpm;
    public boolean reloadPending;
    public AbstractAdLoader2 parentLoader;

    public void setParentLoader(AbstractAdLoader2 parent) {
        this.parentLoader = parent;
    }

    public void reloadNoActivity() {
        loadAd(null);
    }

    /**
     * Clears the given bits in adSequence, not in flags; addFlags2 and hasFlag2 work on the
     * separate flags field.
     */
    public void clearFlags(int flag) {
        this.adSequence &= ~flag;
    }

    public AdCallbackWrapper passThrough(AdCallbackWrapper self) {
        return self;
    }

    public AdParams adjustParams(AdParams params) {
        return params;
    }

    public int getLoadFlags() {
        return this.adPosType;
    }

    public boolean isCacheEnabled() {
        return this.autoPlay;
    }

    public String getCodePosition() {
        return this.codePosition;
    }

    public boolean isNativeType() {
        return this.loadNext == 2;
    }

    public void incrementRefCount() {
        this.refCount++;
    }

    public void onLoadCompleted() {
    }

    public boolean isRenderable() {
        return false;
    }

    public String getLoadTag() {
        return buildVerifyParams(false);
    }

    public int getStateCode() {
        return getAdCount();
    }

    public boolean isFlagTwoSet() {
        return hasCapability(2);
    }

    /**
     * Returns isDestroyed, so this reports true once that field is set, whatever the method name
     * suggests.
     */
    public boolean isLoading() {
        return this.isDestroyed;
    }

    public void addFlagFour() {
        addFlags2(4);
    }

    public boolean hasFlagFour() {
        return hasFlag2(4);
    }

    public void setState(int i) {
        this.retryCount = i;
    }

    // -99 is the marker for a price that has not been set
    public boolean isPriceUnset() {
        return this.bidPrice == -99.0d;
    }

    public void loadWithActivity(Activity activity, int mode) {
        show(activity, mode, false);
    }

    /**
     * True only when every bit in the mask is set, so a multi-bit mask such as 6 needs both 2 and
     * 4; a mask of 0 always returns true.
     */
    public final boolean hasFlag2(int flag) {
        return (this.flags & flag) == flag;
    }

    public void setSessionId(String id) {
        this.adSlotId = id;
    }

    public boolean hasFlagTwo() {
        return hasFlag2(2);
    }

    /**
     * OR-ing makes this idempotent: adding a bit that is already set leaves flags unchanged.
     */
    public final void addFlags2(int flag) {
        this.flags = flag | this.flags;
    }

    public void loadAd(Activity activity) {
        attachNativeView(activity, false);
    }

    /**
     * Only a positive count counts as pending; zero or a negative value reads as nothing pending.
     */
    public boolean hasPendingStatus() {
        return this.pendingStatus > 0;
    }

    public String getAdPosition() {
        return this.sceneAdId;
    }

    /**
     * A null token removes every queued callback and message on the main handler, including ones
     * posted by other users of this handler.
     */
    public void cancelPendingCallbacks() {
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isReusable() {
        return false;
    }

    public void setAdSource(AdPoolRequest adPoolRequest) {
        this.poolRequest = adPoolRequest;
    }

    public NativeAdBinder<?> getAdResponse() {
        return this.adData;
    }

    public abstract void performLoad();

    public void setActiveLoader(AbstractAdLoader2 loader) {
        this.activeLoader = loader;
    }

    public int getExposureCount() {
        return this.refCount;
    }

    public AdPositionLoader getAdCallback() {
        return this.positionLoader;
    }

    public AdOverCallback getSdkConfig() {
        return this.adEventHandler;
    }

    public void setRetryCount(int count) {
        this.retryCount2 = count;
    }

    public boolean isCacheFlagSet() {
        return hasCapability(16);
    }

    /**
     * Writes the destroyed field, not hasLoadedOnce.
     */
    public void setHasLoaded(boolean loaded) {
        this.destroyed = loaded;
    }

    public void setLoadStartTime(long time) {
        this.createdAt = time;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public AbstractAdLoader2 getActiveLoader() {
        return this.activeLoader;
    }

    public void markFinished() {
        this.finished = true;
    }

    /**
     * Inner listener that forwards SDK callbacks to the outer loader, logging each one with the
     * physical position, scene and code position.
     */
    public class AdEventListener implements AdListener {
        public AdOverCallback callback;

        public AdEventListener(AdOverCallback wrapped) {
            this.callback = wrapped;
        }

        /**
         * A repeated material is reported as a fill failure and fails the fill like onAdFailed
         * does, but the failure is reported before onFillFailed() runs here, the reverse of
         * onAdFailed.
         */
        public final void handleDuplicateFillFailure(String materialId, int code, String msg) {
            YgLog.error(logTag, "CSJLoader 素材重复当作填充失败处理，素材id : " + materialId + ", code :" + code + ", msg: " + msg);
            reportLoadFailure(code + "-" + msg);
            onFillFailed();
        }

        // Returns true when the material was already seen at this code position
        public final boolean checkDuplicateMaterial() {
            // An empty or null material id skips the check and counts as not duplicated.
            String materialId = loadInternal.getMaterialId();
            if ((!TextUtils.isEmpty(materialId))) {
                YgLog.debug("ygsdk_WIND_CONTROL", "广告位： " + sceneAdId + "，代码位：" + positionId + " 检查素材重复度");
                if (MaterialWindControl.hasCache(positionId, materialId)) {
                    YgLog.warn(logTag, "当前广告位[" + positionId + "]，素材id：" + materialId + ", 检测到已重复");
                    // Marks the loader with state 4 and pauses it before returning, so callers
                    // only need the boolean.
                    addState(4);
                    setPaused(true);
                    return true;
                } else{
                    YgLog.debug("ygsdk_WIND_CONTROL", "素材[" + materialId + "]正常，未重复");
                }
            }
            return false;
        }

        @Override
        public void onAdFailed(String msg) {
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getPhysicalPosId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdFailed，msg：" + msg);
            // Fill failure is signalled before the failure is reported, the reverse of
            // handleDuplicateFillFailure.
            onFillFailed();
            reportLoadFailure(msg);
        }

        @Override
        public void onSkippedVideo() {
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getPhysicalPosId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onSkippedVideo");
            if (getListener() != null) {
                getListener().onSkippedVideo();
            }
            reportAdEvent(AbstractAdLoader2.this, "跳过播放");
        }

        @Override
        public void onVideoFinish() {
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getPhysicalPosId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onVideoFinish");
            if (getListener() != null) {
                getListener().onVideoFinish();
            }
            // The completion event is reported only when the video really completed; the listener
            // is told of every finish regardless.
            if (isVideoCompleted()) {
                reportAdEvent(AbstractAdLoader2.this, "播放完成");
            }
        }

        @Override
        public void onStimulateSuccess() {
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getPhysicalPosId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateSuccess");
            // Set before the price update and listener call, so both see the loader already marked
            // as rewarded.
            getConfigHolder(AbstractAdLoader2.this).setStimulated(true);
            if (getPositionLoader(AbstractAdLoader2.this) != null) {
                // Priority and price come from the bid text of this loader as parsed by its
                // position loader, and are set before the reward is scheduled so the schedule sees
                // them.
                LoadTimer adHolder = getCachedAdHolder();
                adHolder.setPriority((getPositionLoader(AbstractAdLoader2.this).getPriority(getBidText(AbstractAdLoader2.this))));
                adHolder.setPrice((getPositionLoader(AbstractAdLoader2.this).parsePrice(getBidText(AbstractAdLoader2.this))));
                AdStatistics.scheduleRewarded(loadInternal);
            }
            if (getListener() != null) {
                getListener().onStimulateSuccess();
            }
        }

        @Override
        public void onStimulateFail(AdError error) {
            // A null error is logged as the text "null" and still forwarded to the statistics and
            // listener.
            YgLog.info(logTag, AbstractAdLoader2.this.getConfig().getPhysicalPosId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateFail " + (error != null ? error.toString() : "null"));
            AdStatistics.scheduleRewardedFailure(loadInternal, error);
            // Cleared on failure so an earlier success does not leave the loader marked as
            // rewarded.
            getConfigHolder(AbstractAdLoader2.this).setStimulated(false);
            if (getListener() != null) {
                ((AdListener) getListener()).onStimulateFail(error);
            }
        }

    }

}
