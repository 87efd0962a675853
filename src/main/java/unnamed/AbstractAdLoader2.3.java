package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import com.talratra.guang.pack.view.NativeInteractionView2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractAdLoader2 extends LifeCycleLoader {
    public String logTag = "ygsdk";
    public static volatile String sharedTag = "";
    public String sessionId;

    /**
     * 代码位
     */
    public String positionCode;
    public String positionId;
    public boolean isCancelled;

    public final Handler mainHandler;
    public boolean isDestroyed2;
    public AdPoolRequest adParams;
    public volatile boolean isDestroyed;

    public PositionConfigBean.PositionConfigItem positionConfig;

    public AbstractAdLoader2 parentLoader;

    /**
     * Walks up the parent chain to the nearest released loader. Returns null if no ancestor (or
     * this loader) has isReleased set.
     */
    public final AbstractAdLoader2 getRootLoader() {
        if (isReleased) {
            return this;
        } else if (parentLoader != null) {
            return parentLoader.getRootLoader();
        } else {
            return null;
        }
    }


    public Application appContext2;
    public boolean isReleased;
    public int adLoadType;
    public boolean isBidding;

    public boolean destroyed;

    public int positionIndex;

    public final AtomicBoolean destroyFlag;

    public int errorClickRateValue;
    public int screenCountDown;

    public Context appContext;
    public final String adUnitKey;
    public int sourceType;
    @Nullable
    public AdPositionLoader adCache;

    public boolean autoRefresh;
    public AdSourceInfo adConfig;

    public NativeAdBinder<?> adData;
    public AdContainerHolder loadedFromSharePool;
    public LoadingGroup adConfig2;
    public WeakReference<AdCallback2> listenerRef;
    public AdCallback2 adEventHandler;
    public boolean adLoaded;
    public LoadTimer adController;
    public AdStateHolder loadTracker;
    public NativeInteractionDialog interactionDialog;
    public String adSlotId;
    public final int adPosition;

    public boolean isAutoLoadEnabled;

    public boolean finished;

    public void onBidLost(AbstractAdLoader2 abstractAdLoader) {
        YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + positionCode + " 竞价失败，ecpm：" + resolveEcpm() + "，比不过的平台：" + abstractAdLoader.getConfig().getSourceName() + "，比不过的代码位：" + abstractAdLoader.getSlotName() + "， ecpm：" + abstractAdLoader.resolveEcpm());
        notifyBidResult(false, abstractAdLoader);
    }

    /**
     * Clears flags 8 and 32 and then sets 16, keeping these init states mutually exclusive.
     */
    public void reportInitEvents() {
        clearFlags(8);
        clearFlags(32);
        addFlags2(16);
    }

    /**
     * Throws when the type still resolves to OTHER after the fallback. Each concrete loader must
     * supply a real source type before it is used.
     */
    public final void checkAdSourceType() {
        AdSourceType adSourceType = getSourceType();
        if (adSourceType == null) {
            //未实现 getSourceType ，调用兜底方法
            adSourceType = SourceTypeResolver.resolveSourceType(this);
        }
        if (adSourceType == AdSourceType.OTHER) {
            YgLog.error(logTag, "需重写 getAdSourceType() 方法");
            throw new NullPointerException("需重写 getAdSourceType() 方法");
        }
    }

    /**
     * Returns the eCPM before the first non-leading '-' and the text after it. Example: "-12-abc"
     * gives (-12, "abc"), and "300" gives (300, ""). Empty, null or non-numeric input leaves the
     * price at -500.
     */
    public final Pair<Integer, String> parsePrice(String price) {
        String postfix = "";
        int ecpmPrice = -500;
        if (!TextUtils.isEmpty(price)) {
            boolean isHeadNegative = false;
            // strip leading minus signs
            int idx = price.indexOf("-");
            if (idx == 0) isHeadNegative = true;
            // Every leading '-' is removed so the first remaining '-' can act as the separator.
            // However many there were, the sign is put back only once.
            while (idx == 0) {
                price = price.replaceFirst("-", "");
                idx = price.indexOf("-");
            }
            String prePrice;
            // prefix
            if (idx >= 0) {
                prePrice = (isHeadNegative ? "-" : "") + price.substring(0, idx);
                // postfix
                postfix = price.substring(idx + 1);
            } else {
                prePrice = (isHeadNegative ? "-" : "") + price;
            }
            try {
                // A parse failure is swallowed on purpose, so a bad price keeps -500 instead of
                // throwing into the reporting path.
                ecpmPrice = Integer.parseInt(prePrice);
            } catch (Exception e) {
            }
        }
        return new Pair<>(ecpmPrice, postfix);
    }

    /**
     * Moves the state from flag 1 to flag 2.
     */
    public final void reportLoadEvents() {
        clearFlags(1);
        addFlags2(2);
    }

    public void setWinnerLoader(LoadingGroup adPositionLoader) {
        this.adConfig2 = adPositionLoader;
        if (adPositionLoader != null) {
            adPositionLoader.loadedFromSharePool = true;
        }
        // adPositionLoader is dereferenced here without the null check above, so callers must pass
        // a non-null group.
        logTag = adPositionLoader.groupTag + "_" + adConfig.getSourceName();
    }

    public Map<String,Object> buildExtraParams() {
        Map<String, Object> map = new HashMap<>();
        NativeAdBinder<?> data = adData;
        if(data != null) {
            map.put("ad_down_type", data.isAvailable());
            map.put("ad_title_name", data.getTitle());
        }
        map.put("adPlatform","Mustang");
        return map;
    }

    public final AdSourceType getAdSourceTypeOrDefault() {
        AdSourceType stype = getSourceType();
        if (stype == null) {
            //未实现 getSourceType ，调用兜底方法
            stype = SourceTypeResolver.resolveSourceType(this);
        }
        return stype;
    }


    public void notifyBidResult(boolean isSuccess, AbstractAdLoader2 winnerLoader) {
        if (isRewardType()) {
            if (!isRenderable()) {
                // The winner's eCPM is scaled by 100 and truncated to int, so 1.234 becomes 123.
                // Without a winner it reports 0. Only non-renderable reward types report.
                final int intEcpm = winnerLoader != null ? (int) (winnerLoader.getEcpm() * 100) : 0;
                AdStatistics.scheduleBidResult(this.adController, isSuccess, intEcpm);
            }
        }
    }

    public void showNativeDialog(Activity context) {

        NativeInteractionView2 interactionView = new NativeInteractionView2(appContext2, adLoadType, loadedFromSharePool, adData, new LoadCallback() {
            @Override
            public void onAdShow() {
                AdCallback2 callback = adEventHandler;
                if (callback != null) callback.onAdShow();
            }

            @Override
            public void onAdClick() {
                AdCallback2 callback = adEventHandler;
                if (callback != null) callback.onAdClick();
            }

            @Override
            public void onAdClose() {
                // The dialog is dismissed before the close callback so the listener never sees a
                // still-visible dialog.
                if (interactionDialog != null && interactionDialog.isShowing()) {
                    interactionDialog.dismiss();
                }
                AdCallback2 callback = adEventHandler;
                if (callback != null) callback.onAdClose();
            }
        }) {
            @Override
            public AdCallbackWrapper wrapperRender(AdCallbackWrapper wrapper) {
                return AbstractAdLoader2.this.wrapConfig(wrapper);
            }
        };
        interactionView.setErrorClickRate(errorClickRateValue);
        interactionView.setTotalCountdownTime(screenCountDown);

        interactionView.render();
        // The view is rendered even without an Activity, but it is only shown in a dialog when one
        // is given.
        if (context != null) {
            interactionDialog = new NativeInteractionDialog(context);
            interactionDialog.setContentView(interactionView);
            interactionDialog.show();
        }
    }

    public void clearListeners() {
        // Once destroyFlag is set, listener detachment is skipped.
        if (destroyFlag.get()) {
            return;
        }
        final AdCallback2 realEventListener = adEventHandler;
        // Detaching adConfig and the data callback keeps late ad events from reaching this
        // loader's config.
        if (realEventListener instanceof AdEventListener) {
            ((AdEventListener) realEventListener).adConfig = null;
        }
        if (adData != null) {
            adData.setCallback(null);
        }
    }

    public final void initAndLoad(AdSourceInfo.InitCallback initCallback) {
        // Prefers the application context so the initialized source does not hold on to an
        // Activity.
        Context applicationContext =
                appContext != null ? appContext.getApplicationContext() : AdSdkFacade.getApplication();
        if (adConfig != null) {
            SourceInitReporter.reportSourceInit(adConfig);
        }
        // The callback is always invoked, either by initSource or directly here when the source is
        // already initialized or adConfig is null.
        if (adConfig != null && !adConfig.isInitialized()) {

            //初始化广告源
            synchronized (adConfig.getSourceName()) {
                if (!adConfig.isInitialized()) {
                    YgLog.info("ygsdk_AD_LOAD", adConfig.getSourceName() + " init begin");
                    adConfig.initSource(applicationContext, AdSdkFacade.getParams(), initCallback);
                    YgLog.info("ygsdk_AD_LOAD", adConfig.getSourceName() + " init end");
                } else {
                    initCallback.onInit(true, null);
                }
            }
        } else {
            initCallback.onInit(true, null);
        }
    }

    public void setDestroyed(boolean isDestroyed) {
        this.isDestroyed = isDestroyed;
        // State 1 is added whatever value is passed, including false.
        addState(1);
    }

    public void startLoad() {
        if (getConfig() != null) {
            AdStatistics.scheduleSourceRequest(this.adController, 200, "");
        }
    }

    public void reportBid(AdPoolRequest adParams, String eventUrl, String tag) {
        if (getConfig() != null) {
            try {
                ConfigManager.getInstance(this.appContext2).sendEvent(adParams, tag, eventUrl, adLoadType, buildExtraParams(), getReportParams());
                // Priority and cache value are read per adSlotId and only when a cache exists. Any
                // exception during reporting is printed and swallowed.
                if (adCache != null) {
                    LoadTimer controller = getCachedAdHolder();
                    controller.setPriority(adCache.getPriority(adSlotId));
                    controller.setCacheValue(adCache.getCacheValue(adSlotId));
                    AdStatistics.scheduleClick(this.adController);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final Map<String, String> buildAppInfo() {
        HashMap<String, String> map = new HashMap<>();
        // adController must be non-null here, and empty names are left out of the map.
        if (!TextUtils.isEmpty(adController.getAppName())) {
            map.put("app_name", adController.getAppName());
        }
        if( !TextUtils.isEmpty(adController.getDeveloperName())){
            map.put("developer_name", adController.getDeveloperName());
        }
        return map;
    }


    public final void dismissDialog() {
        try {
            if (interactionDialog != null) {
                YgLog.info(logTag, "positionId：" + positionId + "开始关闭插屏自渲染弹窗");
                interactionDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        // Drops the context, listeners and share-pool holder so the dismissed ad no longer
        // references them. A failed dismiss does not stop this cleanup.
        appContext = null;
        final AdCallback2 eventListener = adEventHandler;
        if (eventListener instanceof AdEventListener) {
            ((AdEventListener) eventListener).adConfig = null;
        }
        // listenerRef must already be set, because it is cleared without a null check.
        listenerRef.clear();
        if (adData != null) {
            adData.setCallback(null);
        }
        this.loadedFromSharePool = null;
        this.stopRunning();
    }

    /**
     * 实际埋点等逻辑处理
     */
    public void handleBidResult(String price) {
        if (isCancelled) {
            return;
        }
        // finished makes this run at most once per loader. It is set before the null checks, so a
        // missing cache or config still consumes the single report.
        if (finished) {
            return;
        }
        finished = true;
        if (adCache == null || getConfig() == null) {
            return;
        }
        Pair<Integer, String> priceInfoPair = parsePrice(price);
        int ecpmPricei = priceInfoPair.first;
        String desc = priceInfoPair.second;
        // The controller is bound and the cache state reset before bid status, retry count and
        // load time are written, so the impression is scheduled with fresh values.
        bindHolder(adController);
        adCache.resetState();
        int retryCount = getRetryCount();
        adController.setBidStatus(getBidStatus());
        adController.setRetryCount(retryCount);
        adController.setLoadTime(SystemClock.uptimeMillis());
        // A callback from getAdCallback takes precedence over the cache for report info.
        AdPositionLoader callback =getAdCallback() != null ? getAdCallback() : adCache;
        AdStatistics.scheduleImpression(adController, callback.getReportInfo(), ecpmPricei, desc);
    }

}
