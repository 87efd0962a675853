package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdSource extends LifeCycleLoader {

    public final int adType;
    public AbstractAdLoader2 adPositionType;
    public boolean hasShown;
    public boolean hasLoadedOnce;

    public Context appContext;
    public int adPosType;
    public int adLoadType;
    public AdPoolRequest adParams;
    public String positionCode;
    public String sceneAdId;
    public String positionId;
    public String codePosition;
    public AdCacheManager adCache2;
    public AdSourceInfo adConfig;
    public final AtomicBoolean loadingFlag;

    public boolean adLoaded;

    public String logTag = "ygsdk";

    public volatile int loadState = 0;


    public long createdAt;

    public int refCount;
    public int failCount = 0;
    public int retryCount;
    public int loadAttempts = 0;
    public boolean autoPlay;

    public AbstractAdLoader2 activeLoader;
    public boolean closed;
    public boolean destroyed;
    public long loadStartTime;

    public PositionConfigBean.PositionConfigItem positionConfig;
    public int errorClickRateValue;
    public int priorityLevel = -1;
    public NativeInteractionDialog interactionDialog;
    public int errorCode;
    public String adLoaderName;
    public int positionIndex;
    public LoadTimer adController;
    public @Nullable AdPositionLoader adCache;
    public AdListener adCallback;

    // ============================== 内部回调实现 ==============================

    public class AdEventListener implements AdErrorListener {

        public AdListener adListener;
        @Override
        public void onAdShowed() {
            YgLog.info(logTag, getConfig().getName() + "广告位：" + sceneAdId
                    + "，代码位：" + positionId + " onAdShowed, " + SystemClock.uptimeMillis() + ", ecpm=" + getEcpm());
            // Only the first onAdShowed per instance records the show, counts it and notifies the
            // listener. Later calls only write the log line above.
            if (hasShown) {
                return;
            }

            getCacheManager(AdSource.this).putAdRecord(adController.getAdLoader());

            AdEventTracker.getInstance().trackShow(AdSource.this);

            adController.attachPosition(AdEventTracker.getInstance().bindPosition(adPosType));
            adController.bindLoader(AdEventTracker.getInstance().getLoaderInfo(adPosType));
            AdMonitor.recordShow(AdSource.this);
            AdShowRecorder.getInstance().recordShow(getAdSourceId(), getAdSourceType());
            AdEventDispatcher.getInstance().dispatchShow(AdSource.this);

            // The per-position show count is incremented only when canRecordShowCount allows it.
            // Otherwise the position has no request limit, so the key is only logged.
            if (canRecordShowCount(AdSource.this)) {
                AdEventTracker.getInstance().trackCount(getCacheKey(AdSource.this));
            } else {
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + getCacheKey(AdSource.this));
                YgLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数，不记录次数");
            }

            // The uptime is stored on the record before logShow, so the show log reads this show's
            // time.
            adController.setShowTime(SystemClock.uptimeMillis());
            AdSystem.getInstance().logShow(getParentGroup(AdSource.this), adController);
            if (getListener() != null) {
                getListener().onAdShowed();
            }
            if (isAutoPlay()) {
                logEvent(AdSource.this, "开始播放");
            }

            // 展示后再发起一次加载
            load(adParams);

            // hasShown is set only after every step above has run, so the load(adParams) call at
            // the end of this method runs while the flag is still false. A second onAdShowed
            // arriving before this line would pass the guard and record the show twice.
            hasShown = true;
        }

        @NonNull
        public final Pair<Boolean, String> matchAdKeyword() {
            String[] positiveKeywords = AdSdkFacade.getInstance().getPositionIds();
            // With no keywords configured, nothing can match, and the ad record is not read.
            if (positiveKeywords == null || positiveKeywords.length == 0) {
                return new Pair<>(false, "");
            }

            // 广告核心信息（匹配关键词的数据源）
            LoadTimer adInfo = adController;
            String ecpmArbitrationStr = adInfo.getAdTypeName();
            String adLoadStrategy = adInfo.getSourceName();
            String adPlatform = adInfo.getPlatformId();
            String adType = adInfo.getAppId();
            String adSpace = adInfo.getAdId();
            String requestId = adInfo.getRequestId();

            // 收集有效字段（仅非空字段参与匹配）
            List<String> validFields = new ArrayList<>();
            addIfNotEmpty(validFields, ecpmArbitrationStr);
            addIfNotEmpty(validFields, adLoadStrategy);
            addIfNotEmpty(validFields, adPlatform);
            addIfNotEmpty(validFields, adType);
            addIfNotEmpty(validFields, adSpace);
            addIfNotEmpty(validFields, requestId);

            // 匹配逻辑：任一有效字段包含任一关键词
            String matchKeyword = "";
            if (!validFields.isEmpty()) {
                for (String keyword : positiveKeywords) {
                    for (String field : validFields) {
                        // An empty keyword would match any field but leave matchKeyword empty, so
                        // that keyword is passed over and the search moves on.
                        if (field.contains(keyword)) {
                            matchKeyword = keyword;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(matchKeyword)) {
                        break;
                    }
                }
            }
            return new Pair<>(!TextUtils.isEmpty(matchKeyword), matchKeyword);
        }

        // 辅助方法：简化有效字段收集（非空才添加）
        public final void addIfNotEmpty(List<String> list, String str) {
            if (!TextUtils.isEmpty(str)) {
                list.add(str);
            }
        }

        @Override
        public void onAdClosed() {
            YgLog.info(logTag, getConfig().getName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClosed");
            closed = true;
            // 清空加载中标志
            getLoadingFlag(AdSource.this).set(false);
            // Close data is attached to the cached holder and the close report is scheduled only
            // when resolveCallback returns a callback.
            if (resolveCallback(AdSource.this) != null) {
                LoadTimer adHolder = getCachedAdHolder();
                adHolder.setCallbackInfo(resolveCallback(AdSource.this).getLoadInfo(getPositionKey(AdSource.this)));
                adHolder.setPositionCode(resolveCallback(AdSource.this).getPositionInfo(getPositionKey(AdSource.this)));
                AdStatistics.scheduleClose(adController);
            }

            if (getListener() != null) {
                getListener().onAdClosed();
            }

            // 上报关闭事件
            AdEventHelper.getInstance(AdSdkFacade.getApplication())
                    .reportClose(adParams, getConfig().getName(),
                            positionId,adLoadType,
                            buildExtraParams (), getReportParams ());

            isRunning ();

            // The source is released last, after the listener and the close report have read its
            // fields.
            AbstractAdLoader2.releaseSource(AdSource.this);
        }


        @Override
        public void onAdShowFailedWithError(AdError2 error) {
            YgLog.info(logTag, getConfig().getName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed，errorInfo：" + error.toString());
            // 清空加载中标志
            getLoadingFlag(AdSource.this).set(false);
            // The error is passed on only to listeners that also implement AdErrorListener. Other
            // listeners are not called here and get no show-failed event from this path.
            if (getListener() != null && getListener() instanceof AdErrorListener) {
                ((AdErrorListener) getListener()).onAdShowFailedWithError(error);
            }
        }

        @Override
        public void onAdShowFailed() {
            YgLog.info(logTag, getConfig().getName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed");
            // 清空加载中标志
            getLoadingFlag(AdSource.this).set(false);
            if (getListener() != null) {
                getListener().onAdShowFailed();
            }
        }
    }

}
