package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractAdLoader2 extends LifeCycleLoader {

    public static volatile String cacheKey = "";// 产品id与设备号组成的key
    public boolean isReleased;
    public boolean isBestPosition;// 最高ecpm的代码位
    @Nullable
    public AdPositionLoader adCache;
    public boolean hasShown;
    public AbstractAdLoader2 parentLoader;
    public boolean destroyed;
    public int loadState;
    public long expireTime;
    public String sceneAdId;
    public Double ecpm;
    public boolean closed;
    public NativeInteractionDialog interactionDialog;
    public boolean hasClicked;
    public boolean isAutoLoadEnabled;
    public boolean isCancelled;
    public NativeAdBinder<?> adData;
    public String logTag = "ygsdk";
    public int positionIndex;
    public Application appContext2;
    public AdSourceInfo adConfig;
    public int adType;
    public AdListener adEventHandler;
    public AdContainerHolder loadedFromSharePool;
    public String adSlotId;
    public int adLoadType;
    public String positionId;
    public long loadTimeMillis;
    public PositionConfigBean.PositionConfigItem positionConfig;
    public Double baseEcpm;
    public LoadTimer adController;
    public final int loaderType;
    public final boolean isCacheEnabled2;
    public final AtomicBoolean loadingFlag;

    // ------------------------public method begin------------------------

    public AbstractAdLoader2 selectFallbackAd() {
        // Only the first two slots of the returned array are read; the first non-null one is
        // detached from its parent before the root is returned, so the root lookup no longer
        // passes through it.
        AbstractAdLoader2[] loaders = AdLoaderRegistry.findLoaders(this);
        if (loaders != null) {
            // Slot 0 wins over slot 1; if both are null nothing is detached.
            AbstractAdLoader2 fallbackLoader = loaders[0] != null ? loaders[0] : loaders[1];
            if (fallbackLoader != null) {
                fallbackLoader.setParentLoader(null);
            }
        }
        return getRootLoader();
    }

    public final void dispatchEvent(AdError2 adError) {
        if (adEventHandler == null) {
            return;
        }
        // Listeners that accept an error get it; plain listeners only get the no-argument
        // callback, so the error detail is dropped for them.
        if (adEventHandler instanceof AdErrorListener) {
            ((AdErrorListener) adEventHandler).onAdShowFailedWithError(adError);
            return;
        }
        adEventHandler.onAdShowFailed();
    }

    /**
     * 竞价成功，记录本代码位与二价代码位的信息并通知竞价结果
     *
     * @param fallback 二价的代码位，可为空
     */
    public void reportWinResult(AbstractAdLoader2 fallback) {
        if (fallback != null) {
            YgLog.debug(logTag, "平台：" + getAdSourceInfo().getPlatform()
                    + "，代码位：" + positionId + " 竞价成功，ecpm：" + resolveEcpm()
                    + "，二价的代码位平台：" + fallback.getAdSourceInfo().getPlatform()
                    + "，二价的代码位：" + fallback.getAdSlotKey()
                    + "，ecpm：" + fallback.resolveEcpm());
        } else {
            YgLog.debug(logTag, "平台：" + getAdSourceInfo().getPlatform()
                    + "，代码位：" + positionId + " 竞价成功，ecpm：" + resolveEcpm()
                    + "，无二价的代码位");
        }
        notifyBidResult(true, fallback);
    }

    /**
     * 上报广告请求情况
     */
    public void reportRequest(final AdPoolRequest request,
                              String source, String phase) {
        if (getAdSourceInfo() == null) {
            return;
        }
        try {
            ConfigManager.getInstance(appContext2)
                    .queueEvent(request, phase, source, adLoadType, buildExtraParams(),
                            getReportParams());
            if (adCache != null) {
                int strategy = getRetryCount();
                adController.setPositionKey(getPositionKey());
                adController.setRetryCount(strategy);
                // The ad callback, when present, takes priority over adCache as the source of the
                // ad unit key.
                AdPositionLoader cache = getAdCallback() != null ? getAdCallback() : adCache;
                String adUnitKey = cache.getAdUnitKey();
                // The impression is scheduled only when adCache is set, and adController must
                // already be set at that point.
                AdStatistics.scheduleImpression(adController, adUnitKey, 200, "");
            }
            // In test mode the block always throws; the catch below swallows it and prints the
            // stack trace, so reportRequest never throws to its caller.
            if (AdSdkFacade.isTestMode()) {
                AdSdkFacade.getDebugTool();
                ConfigManager.getInstance(appContext2);
                // 抛出的空指针由下方 catch 捕获
                throw null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 产品id与设备号组成的缓存key
     */
    public String getCacheKey() {
        // The key is built lazily and shared across all loaders through the static field; once
        // non-empty it is never rebuilt, even if the product id or device id changes later.
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = String.format("%s:%s", AdSdkFacade.getProductId(),
                    DeviceInfo.getDeviceId(appContext2));
        }
        return cacheKey;
    }

    /**
     * 沿父级加载器向上查找可用的广告
     */
    public AbstractAdLoader2 getAvailableLoader() {
        // A released loader returns itself at once, without the availability checks.
        if (isReleased) {
            return this;
        }
        if (isBidding() && isRenderable() && isLoaded() && !isCacheFlagSet()) {
            return this;
        }
        // Recursion walks up the parent chain and returns null once it passes the top with no
        // match.
        return parentLoader != null ? parentLoader.getAvailableLoader() : null;
    }

    /**
     * 将原生广告视图添加到容器中
     */
    public void attachNativeView(Activity activity, boolean fromCustomContainer) {
        ContextWrapper context = activity;
        AdContainerHolder position = loadedFromSharePool;
        if (position == null) {
            return;
        }
        // Without an activity the application context is used to create the view.
        if (activity == null) {
            context = appContext2;
        }
        ViewGroup container = position.getContainer();
        if (container == null) {
            return;
        }
        AdCallbackWrapper adView = null;
        // A view created by the request key takes precedence; the factory is used only when that
        // gives null.
        if (loadedFromSharePool.getRequestKey() != null) {
            adView = loadedFromSharePool.getRequestKey().createAdView(adLoadType, context, container, adData);
        }
        if (adView == null) {
            adView = NativeAdFactory.createAdView(adLoadType, context, container, adData);
        }
        if (adView instanceof BaseNativeAdRender) {
            ((BaseNativeAdRender) adView).setShakeType(adLoadType);
            ((BaseNativeAdRender) adView).setShakeEnabled(isCacheEnabled2);
        }
        adView = passThrough(adView);
        adView.setReuseContainer(false);
        adView.setDismissible(isDismissible());
        adView.setSlotName(loadedFromSharePool.getGroupTag());
        int containerWidth = container.getWidth();
        View inflatedView = adView.getAdView();
        View adContainer = adView.getBannerContainer();
        // With a zero width, for example before layout, the bounds are left untouched.
        if (containerWidth > 0) {
            inflatedView.setLeft(0);
            inflatedView.setRight(containerWidth);
            adContainer.setLeft(0);
            adContainer.setRight(containerWidth);
        }
        // A view can have only one parent, so addView would throw if the view were still attached
        // elsewhere; it is detached first.
        if (inflatedView.getParent() != null) {
            YgLog.info(logTag, inflatedView + "：该布局已经有一个父布局");
            if (inflatedView.getParent() instanceof ViewGroup) {
                YgLog.info(logTag, inflatedView + "：手动从父布局移除");
                ((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
            }
        }
        // For a normal container the view is added before the data binding. For a custom container
        // the add is delayed until after AdViewAttacher has been set up.
        if (!fromCustomContainer) {
            YgLog.debug("addview", "addView adContainer");
            container.addView(inflatedView);
        }
        if (adView instanceof BaseNativeAdRender) {
            YgLog.debug(logTag, "渲染前设置额外信息");
            ((BaseNativeAdRender) adView).setMaterialInfo(buildAppInfo());
        }
        adView.setNativeDate(adData);
        // The slot name is set a second time after setNativeDate.
        adView.setSlotName(loadedFromSharePool.getGroupTag());
        adView.getAdView().setClickable(true);
        AdViewAttacher.attach(container, inflatedView, this::notifyLoaded);
        if (fromCustomContainer) {
            YgLog.debug("addview", "addView adContainer : " + inflatedView);
            container.addView(inflatedView);
        }
    }

    /**
     * 把广告素材信息记录到上报数据中
     */
    public final void applyAdInfo() {
        if (adData == null) {
            return;
        }
        adController.setAdSource(adData.getAdSource());
        adController.setTitle(adData.getTitle());
        adController.setDescription(adData.getDescription());
        adController.setIconUrl(adData.getIconUrl());
        List<String> imageUrls = adData.getImageUrlList();
        // Only the first image URL is recorded; a null or empty list adds nothing.
        if (imageUrls != null && imageUrls.size() > 0) {
            adController.addImageUrl(imageUrls.get(0));
        }
    }

    public double getFloorEcpm() {
        Double floorPrice;
        // The order of precedence is ecpm, then baseEcpm, then 0.0. For example, ecpm=null and
        // baseEcpm=1.5 gives 1.5.
        if (ecpm != null) {
            floorPrice = ecpm;
        } else if (baseEcpm != null) {
            floorPrice = baseEcpm;
        } else {
            floorPrice = 0.0D;
        }
        return floorPrice;
    }

    /**
     * 广告位的代码位加载失败
     */
    public void reportLoadFailure(String msg) {
        // getAdSourceInfo() is dereferenced here before its null check below, so it must be
        // non-null by this point.
        YgLog.info(logTag, getAdSourceInfo().getPlatform() + "代码位：" + positionId
                + " 加载失败，错误信息：" + msg);
        // isCancelled makes the failure report one-shot: a second call, or any call while
        // auto-load is enabled, only logs.
        if (isAutoLoadEnabled || isCancelled) {
            return;
        }
        // The flag is set before the source info check, so even a call that returns early here
        // blocks later reports.
        isCancelled = true;
        if (getAdSourceInfo() == null) {
            return;
        }
        Pair<Integer, String> result = parsePrice(msg);
        int errCode = result.first;
        String failMsg = result.second;
        bindHolder(adController);
        // uptimeMillis is time since boot, so the request, start and finish stamps compare only
        // with each other, not with wall-clock time.
        long currentTimeMs = SystemClock.uptimeMillis();
        adController.setRequestTime(currentTimeMs);
        // The start time is filled in only for a renderable bid that has no load time yet. Here
        // start equals finish, so the duration is zero.
        if (isBidding() && isRenderable() && adController.getLoadTime() <= 0) {
            adController.setStartTime(currentTimeMs);
        }
        adController.setFinishTime(currentTimeMs);

        fixBidAutoStatistics(false);

        // 上报代码位加载失败情况
        AdStatistics.scheduleSourceRequest(adController, errCode, failMsg);
        AdTimeoutReporter.reportTimeout(sceneAdId, positionId,
                getAdSourceInfo().getPlatform(), errCode, failMsg);
    }

    public void applyPositionConfig(PositionConfigBean bean) {
        AdStatistics.applyPositionConfig(adController, bean);
        // adController must be non-null; the values are copied from the bean after the shared
        // statistics step.
        adController.setConfigFromCache(bean.isConfigFromCache());
        adController.setAlgStrategy(bean.isAlgStrategy());
        adController.setPredictEcpmMap(bean.getPredictEcpmMap());
        adController.setPredictId(bean.getPredictId());
        adController.setAutoStrategyType(bean.getAutoStrategyType());
    }

    public void markAsBestPosition() {
        isBestPosition = true;
        YgLog.debug(logTag, "标记代码位[" + getAdSlotKey()
                + "]为本次请求的最高价/竟胜代码位，Ecpm：" + resolveEcpm());
    }
}
