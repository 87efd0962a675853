package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.Map;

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
    /** The SDK's extra info of the loaded ad. */
    public Map<String, Object> extraInfo;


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
            // the win price is this loader's ecpm in fen
            splashAd.sendWinNotification((int) Math.round(getEcpm() * 100));
        }
    }

    @Override
    public void notifyLoss(String adnName, int eCpm) {
        // Nothing is sent before an ad object exists, that is, before performLoad has run.
        if (splashAd != null) {
            YgLog.debug(logTag, "平台：" + getConfig().getSourceName() + "，代码位：" + positionId + " " +
                    "回传媒体竞价失败，输给第三方ADN：" + adnName + "，输给的ecpm：" + eCpm);
            splashAd.sendLossNotification(eCpm, 1, adnName);
        }
    }

    @Override
    public void performLoad() {
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADClicked() {
                YgLog.info(logTag, "GDTLoader onADClicked: ");
                if (adEventHandler != null) {
                    adEventHandler.onAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                YgLog.info(logTag, "GDTLoader onADDismissed: ");
                if (adEventHandler != null) {
                    adEventHandler.onAdClosed();
                }
            }

            @Override
            public void onADLoaded(long expireTs) {
                // The price is read from the SDK only once loading succeeds; notifyWin sends this
                // price as the win notification.
                // GDT prices in fen, the loader in yuan
                setBidEcpm(splashAd.getECPM() / 100.0);
                loaded = true;
                extraInfo = splashAd.getExtraInfo();
                if (adEventHandler != null) {
                    adEventHandler.onAdLoaded();
                }
            }

            @Override
            public void onADPresent() {
                YgLog.info(logTag, "GDTLoader onADPresent: ");
                if (adEventHandler != null) {
                    adEventHandler.onAdShowed();
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // The countdown fires many times, so tickHandled makes the tick log run at most once,
                // on the first tick at or under 900 ms.
                if (millisUntilFinished <= 900) {
                    if (adEventHandler != null && !tickHandled) {
                        // the listener has no tick event: the last second is only logged
                        YgLog.info(logTag, "GDTLoader onADTick: " + millisUntilFinished);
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
                YgLog.error(logTag, "GDTLoader onNoAD: " + code + ", " + sdkMsg);
                // loaded tells a failure after onADLoaded, a failed show, from a fetch that never
                // loaded, reported as a failed load that the group hears of.
                if (loaded) {
                    dispatchEvent(new AdError2(code, sdkMsg));
                } else {
                    reportLoadFailure(code + "-" + sdkMsg);
                    handleLoadFailure();
                }
            }

            @Override
            public void onADExposure() {
                YgLog.info(logTag, "GDTLoader onADExposure: ");
            }
        };
        // An empty or null bidToken means a plain fetch; otherwise the token is passed so the ad
        // is fetched for a bidding result.
        String bidToken = getToken();
        if (TextUtils.isEmpty(bidToken)) {
            splashAd = new SplashAD(appContext, positionId, listener, 5000);
        } else {
            splashAd = new SplashAD(appContext, positionId, listener, 5000, bidToken);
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
        // activity that is not finishing; otherwise it is sent to the listener as show error -500.
        boolean canAdShow = hasAdContainerHolder &&
                loadedFromSharePool.getContainer().isAttachedToWindow() &&
                hasActivity;
        YgLog.info(logTag, "GDTLoader onADLoaded: , canAdShow " + canAdShow);

        if (canAdShow) {
            splashAd.showAd(loadedFromSharePool.getContainer());
        } else {
            YgLog.error(null, "开屏容器不可见");
            dispatchEvent(new AdError2(-500, "开屏容器不可见"));
        }
    }

    @Override
    public JSONObject getExtra() {
        return (JSONObject) AdInfoReflector.adaptForPlatform("GDT", splashAd);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    public boolean isBiddingSupported() {
        return true;
    }
    
}
