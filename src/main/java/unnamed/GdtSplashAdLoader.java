package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

/**
 * Splash loader that fetches first and shows later, takes part in bidding and can be cached.
 */
public class GdtSplashAdLoader extends AbstractAdLoader2 {

    /**
     * Set by onADLoaded and read in onNoAD to pick which failure path runs.
     */
    public boolean loaded;
    public SplashAD splashAd;


    public boolean tickHandled;

    public GdtSplashAdLoader(Context context,
                      AdSourceInfo adSourceInfo,
                      PositionConfigBean.PositionConfigItem posItem,
                      AdListener callback,
                      AdContainerHolder sharePool,
                      String logRequestId) {
        super(context, adSourceInfo, posItem, callback, sharePool, logRequestId);
    }

    @Override
    public void notifyWin() {
        if (splashAd != null) {
            splashAd.sendWinNotification(price);
        }
    }

    @Override
    public void notifyLoss(String adnName, int eCpm) {
        // Nothing is sent before an ad object exists, that is, before loadAd has run.
        if (splashAd != null) {
            YgLog.debug(context, "平台：" + getItem().getPlatformName() + "，代码位：" + slotId + " " +
                    "回传媒体竞价失败，输给第三方ADN：" + adnName + "，输给的ecpm：" + eCpm);
            splashAd.sendLossNotification(eCpm, 1, adnName);
        }
    }

    @Override
    public void performLoad() {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADClicked() {
                YgLog.info(context, "GDTLoader onADClicked: ");
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onADDismissed() {
                YgLog.info(context, "GDTLoader onADDismissed: ");
                if (callback != null) {
                    callback.onAdDismiss();
                }
            }

            @Override
            public void onADLoaded(long expireTs) {
                // The price is read from the SDK only once loading succeeds; reportWin sends this
                // price as the win notification.
                updatePrice(splashAd.getECPM(), splashAd.getECPMLevel());
                loaded = true;
                setExtraInfo(splashAd.getExtraInfo());
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onADPresent() {
                YgLog.info(context, "GDTLoader onADPresent: ");
                if (callback != null) {
                    callback.onAdPresent();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // The countdown fires many times, so tickHandled makes onAdTick run at most once,
                // on the first tick at or under 900 ms.
                if (millisUntilFinished <= 900) {
                    if (callback != null && !tickHandled) {
                        YgLog.info(context, "GDTLoader onADTick: " + millisUntilFinished);
                        callback.onAdTick();
                        tickHandled = true;
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // With no AdError the code stays 500 and the message stays empty, so the logs and
                // reports still carry a value.
                int code = 500;
                String sdkMsg = "";
                if (adError != null) {
                    code = adError.getErrorCode();
                    sdkMsg = adError.getErrorMsg();
                }
                YgLog.error(context, "GDTLoader onNoAD: " + code + ", " + sdkMsg);
                adReady = false;
                // loaded tells a failure after onADLoaded, reported as a load error, from a fetch
                // that never loaded, reported as a failed load and ending the loading phase.
                if (loaded) {
                    notifyLoadError(code, sdkMsg);
                    reportLoadError(code + "-" + sdkMsg);
                } else {
                    notifyLoadFailed("", 0, 3);
                    reportLoadFailure(code + "-" + sdkMsg);
                    handleLoadFailure();
                }
            }

            @Override
            public void onADExposure() {
                YgLog.info(context, "GDTLoader onADExposure: ");
            }
        };
        // An empty or null bidToken means a plain fetch; otherwise the token is passed so the ad
        // is fetched for a bidding result.
        if (TextUtils.isEmpty(bidToken)) {
            splashAd = new SplashAD(appContext, getSlotName(), listener, 5000);
        } else {
            splashAd = new SplashAD(appContext, getSlotName(), listener, 5000, bidToken);
        }
        // This only fetches; the ad is drawn later by showSplashAd into the shared container.
        splashAd.fetchAdOnly();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        showSplashAd(activity);
    }

    public final void showSplashAd(Activity activity) {
        boolean hasAdContainerHolder = loadedFromSharePool != null &&
                loadedFromSharePool.getContainer() != null;
        boolean hasActivity = activity != null && !activity.isFinishing();
        // Showing needs a container from the share pool that is attached to a window and an
        // activity that is not finishing; otherwise it is reported as a load error with code -500.
        boolean canAdShow = hasAdContainerHolder &&
                loadedFromSharePool.getContainer().isAttachedToWindow() &&
                hasActivity;
        YgLog.info(context, "GDTLoader onADLoaded: , canAdShow " + canAdShow);

        if (canAdShow) {
            splashAd.showAd(loadedFromSharePool.getContainer());
        } else {
            YgLog.error(null, "开屏容器不可见");
            notifyLoadError(-500, "开屏容器不可见");
            reportLoadError("开屏容器不可见");
        }
    }

    @Override
    public JSONObject getExtra() {
        return buildExtraInfo(splashAd);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isBiddingSupported() {
        return true;
    }
    
}
