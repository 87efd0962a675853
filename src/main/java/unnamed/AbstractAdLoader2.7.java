package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import com.blankj.utilcode.util.AppUtils;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractAdLoader2 extends LifeCycleLoader {
    public boolean isCancelled;
    public AdListener adCallback;
    public boolean destroyed;
    public AbstractAdLoader2 parentLoader;
    public int loadState2;
    public int retryCount2;
    public LoadingGroup adConfig2;
    public boolean hasTimeout;
    public boolean debugEnabled;
    public AdPoolRequest adParams;
    public volatile boolean isDestroyed;
    // Set once the load has timed out; a late load result is then ignored
    public boolean isReleased;
    public AbstractAdLoader2 activeLoader;
    public AdLoadUtils.AdSdkConfigHolder cacheEntry;
    public String logTag = "ygsdk";
    public int loadAttempts = 0;
    public int priorityLevel = -1;
    public Context appContext;
    public int positionIndex;
    public AdListener adEventHandler;
    public String productAdId;
    public String sceneAdId;
    public String codePosition;
    public int requestIndex;
    public String positionId;
    public int adPosType;
    public Double baseEcpm;
    public String requestUuid;
    public Double ecpm2;
    public int cpmGroup;
    public String sessionId;
    public LoadTimer adController;
    public final AtomicBoolean loadingFlag;

    // Event listener inner class
    public class AdEventListener implements AdErrorListener {
        public AdListener listener;

        @Override
        public void onRewardFinish() {
            YgLog.info(logTag, getSourceInfo().getAdSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onRewardFinish");
            if (getListener() != null) {
                getListener().onRewardFinish();
            }
            // The reward event is logged only when rewards are enabled, after the listener has
            // been told.
            if (isRewardEnabled()) {
                logEvent(AbstractAdLoader2.this, "发放奖励");
            }
        }

        @Nullable
        public final AdListener getListener() {
            // An explicitly set listener wins; otherwise the weakly held one is used, which may be
            // null once collected.
            return listener != null ? listener : (AdListener) getWeakRef(AbstractAdLoader2.this).get();
        }

        @Override
        public void onAdLoaded() {
            if (AdSdkFacade.isDebugMode() && !TextUtils.isEmpty(MaterialWindControl.lastAppId)) {
                adController.setAppId(MaterialWindControl.lastAppId);
            }
            // Wind control: material duplicate check
            if (MaterialWindControl.isWindControlEnabled(getSourceInfo().getAdSourceName(), getLoadFlags(), getCpmGroup(AbstractAdLoader2.this) == 0)) {
                // A repeated material is reported as a fill failure with code 604 and stops here,
                // before the timeout check and any success handling.
                if (checkDuplicateMaterial()) {
                    handleDuplicateFillFailure(adController.getAdId(), 604, "因请求号重复不填充");
                    return;
                }
            } else {
                YgLog.debug("ygsdk_WIND_CONTROL", "服务端未开启[" + getSourceInfo().getAdSourceName() + "]该类型[" + adPosType + "]的" + (getCpmGroup(AbstractAdLoader2.this) == 0 ? "Bid" : "瀑布流") + "素材重复控制");
            }

            if (YgLog.isDebugEnabled()) {
                YgLog.info(logTag, "广告位： " + sceneAdId + "，代码位：" + positionId + " onAdLoaded");
                YgLog.info(logTag, "RECORD:【onAdLoaded】sourceSessionId=" + getParentGroup(AbstractAdLoader2.this) + ", ecpm=" + getFloorEcpm() + ", adPosType=" + adPosType + ", adPosId=" + sceneAdId + ", adPositionId=" + positionId + ", sourceType=" + getAdSource(AbstractAdLoader2.this).getAdSourceType() + ", sessionId=" + getSessionId(AbstractAdLoader2.this));
            }
            if (isReleased) {
                // A load that has already timed out is dropped here, before the success report and
                // release below, so a late fill never counts as a result.
                if (YgLog.isDebugEnabled()) {
                    YgLog.warn(logTag, "广告位： " + sceneAdId + "，代码位：" + positionId + " 已超时，不再处理");
                }
                return;
            }
            String loadSessionId = getSessionId(AbstractAdLoader2.this);
            AdTimeoutReporter.report(loadSessionId, positionId, getSourceInfo().getAdSourceName(), 200, "");

            // Cancel load callbacks
            cancelPendingCallbacks();
            hasTimeout = true;
            isCancelled = true;
            onRelease();
            resetTimeoutFlags(AbstractAdLoader2.this);

            // Keyword blocking check
            Pair<Boolean, String> keywordCheck = matchAdKeyword();
            // A blocked keyword turns this success into a fill failure with code 606; isCancelled
            // is set back to false and the loading state restored, so the loader behaves as if the
            // load had failed.
            if (keywordCheck.first) {
                isCancelled = false;
                setLoadingState(AbstractAdLoader2.this, true);
                String blockKeyword = "素材关键字被屏蔽：" + keywordCheck.second;
                reportLoadFailure("606-" + blockKeyword);
                YgLog.warn(logTag, "触发屏蔽指定关键字：" + keywordCheck.second + "，广告当填充失败处理");
                onVideoFinish();
                return;
            }

            // Load time and start time share one uptime reading, so both start from the same
            // moment.
            long elapsed = SystemClock.uptimeMillis();
            adController.setLoadTime(elapsed);
            adController.setStartTime(elapsed);
            fixBidAutoStatistics(true);
            refreshSession();

            YgLog.infoWithRemote(logTag, AbstractAdLoader2.this.toString() + ",productADId：" + productAdId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId + ",调用第三方接口成功：" + getRequestTimestamp(AbstractAdLoader2.this), isRemoteSuccess(AbstractAdLoader2.this));

            // For renderable reward ads, flag 32 is set and flag 16 cleared.
            if (isRewardType() && isRenderable()) {
                addFlags(32);
                clearFlags(16);
            }
            // Release cache entry
            if (getCacheEntry(AbstractAdLoader2.this) != null) {
                getCacheEntry(AbstractAdLoader2.this).onRelease(AbstractAdLoader2.this);
            }
        }

        @Override
        public void onAdClicked() {
            YgLog.info(logTag, getSourceInfo().getAdSourceName() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClicked");
            if (getListener() != null) {
                getListener().onAdClicked();
            }
            AdStats.recordClick(AdSdkFacade.getApplication());
            String packageName = adController.getPackageName();
            // The installed mark is set only for a non-empty package name that is already
            // installed.
            if (!TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
                adController.setAppInstalled(true);
            }
            loadAd(adParams);
            AdCoreManager.getInstance().onAdClicked(AdListenerAdapter.getAdKey(adController));
        }

        public void setListener(AdListener listener) {
            this.listener = listener;
        }
    }
}
