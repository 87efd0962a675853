/*
 * Loads one full-screen interstitial through the GDT SDK and turns its callbacks into this
 * loader's events. performLoad first needs an Activity, taken from the context or the top
 * activity; without one it reports a load failure and never creates the ad. Otherwise it builds
 * the ad, using the bidding token when there is one, applies mute options and starts the load. The
 * SDK listener then stores the price and extra info, marks the ad loaded and forwards show, click
 * and close events to adEventHandler. Showing, win or loss notices, destroy and getExtra all act
 * on the one interstitialAd field that performLoad fills.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * Loads and shows a GDT full-screen interstitial; the ad object exists only after performLoad() has run
 * with an Activity.
 */
public class GdtFullScreenAd extends AbstractAdLoader2 {

    /**
     * Stays null until performLoad gets past its activity check; the null checks in the other
     * methods rely on this.
     */
    public UnifiedInterstitialAD interstitialAd;
    /** The SDK's extra info of the loaded ad. */
    public Map<String, Object> extraInfo;

    public GdtFullScreenAd(Context context, AdSourceInfo adSourceInfo, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener adCallback, AdContainerHolder adContainerHolder, String isCloudControl) {
        super(context, adSourceInfo, positionConfigItem, adCallback, adContainerHolder, isCloudControl);
    }

    /**
     * Does nothing until performLoad() has created the ad. The mute options are applied again before
     * reporting the win.
     */
    @Override
    public void notifyWin() {
        // Example: a getEcpm() of 12.345 gives Math.round(1234.5) = 1235 as the win price.
        if (this.interstitialAd != null) {
            applyVideoOption();
            // the win price is this loader's ecpm in fen
            this.interstitialAd.sendWinNotification((int) Math.round(getEcpm() * 100));
        }
    }

    @Override
    public void notifyLoss(String winnerSdkName, int winnerPrice) {
        // The winner's price is passed on as given, with no unit conversion, unlike the win path.
        if (this.interstitialAd != null) {
            YgLog.debug(logTag, "平台：" + getConfig().getSourceName()
                    + "，代码位：" + positionId + " 回传媒体竞价失败，输给第三方ADN："
                    + winnerSdkName + "，输给的ecpm：" + winnerPrice);
            this.interstitialAd.sendLossNotification(winnerPrice, 1, winnerSdkName);
        }
    }

    /**
     * Does nothing if performLoad() never created the ad.
     */
    @Override
    public void onActivityAttached(Activity activity) {
        // The activity passed in hosts the ad, not the one getActivity() returns.
        if (this.interstitialAd != null) {
            this.interstitialAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void performLoad() {
        // This is null only when the context is not an Activity and no activity is alive.
        if (getActivity() == null) {
            YgLog.info(logTag, "GDT 全屏视频 不支持使用非Activity类型的context！");

            // interstitialAd stays null on this path, so notifyWin, notifyLoss and
            // onActivityAttached do nothing for this loader.
            handleLoadFailure();
            reportLoadFailure("GDT 全屏视频 不支持使用非Activity类型的context！");
            // The toast, naming the position id, appears in debug mode only; the failure is
            // reported either way.
            if (AdSdkFacade.isDebugMode()) {
                Toast.makeText(appContext,
                        "广告位 " + positionId + " GDT 全屏视频"
                                + " 不支持使用非Activity类型的context！",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The callbacks read the interstitialAd field, which is assigned below before
        // loadFullScreenAD starts the load.
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {

            @Override
            public void onADReceive() {
                YgLog.info(null, "GDTLoader12 onADReceive");
                // The ecpm and extra info are read before adLoaded is set and onAdLoaded fires, so
                // bidding sees the price when the callback runs.
                // GDT prices in fen, the loader in yuan
                setBidEcpm(interstitialAd.getECPM() / 100.0);
                // extraInfo holds the SDK's map as it was when the ad arrived.
                extraInfo = interstitialAd.getExtraInfo();
                adLoaded = true;
                if (adEventHandler != null) {
                    adEventHandler.onAdLoaded();
                }

                // The media listener is attached only once an ad has been received; of its
                // callbacks only onVideoComplete reaches adEventHandler, and the rest only log.
                interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                    @Override
                    public void onVideoComplete() {
                        YgLog.info(null, "GDTLoader12 onVideoComplete");
                        if (adEventHandler != null) {
                            adEventHandler.onVideoFinish();
                        }

                    }

                    @Override
                    public void onVideoError(AdError error) {
                        // The error may be null here, so the message and code are logged only when
                        // one is present.
                        YgLog.info(null, "GDTLoader12 onVideoError" + (error != null ? "message：" + error.getErrorMsg() + ",code" + error.getErrorCode() : ""));
                    }

                    @Override
                    public void onVideoInit() {
                        YgLog.info(null, "GDTLoader12 onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        YgLog.info(null, "GDTLoader12 onVideoLoading");
                    }

                    @Override
                    public void onVideoPageClose() {
                        YgLog.info(null, "GDTLoader12 onVideoPageClose");
                    }

                    @Override
                    public void onVideoPageOpen() {
                        YgLog.info(null, "GDTLoader12 onVideoPageOpen");
                    }

                    @Override
                    public void onVideoPause() {
                        YgLog.info(null, "GDTLoader12 onVideoPause");
                    }

                    @Override
                    public void onVideoReady(long duration) {
                        YgLog.info(null, "GDTLoader12 onVideoReady,videoDuration:" + duration);
                    }

                    @Override
                    public void onVideoStart() {
                        YgLog.info(null, "GDTLoader12 onVideoStart");
                    }
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                // The group falls through to the next source, then the failure is reported.
                YgLog.info(null, "GDTLoader12 onNoAD: " + adError.getErrorMsg());
                handleLoadFailure();
                reportLoadFailure(adError.getErrorCode() + "-" + adError.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                YgLog.info(null, "GDTLoader12 onADOpened");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADExposure() {
                YgLog.info(null, "GDTLoader12 onADExposure");
                // Exposure is the event this loader reports as shown.
                if (adEventHandler != null) {
                    adEventHandler.onAdShowed();
                }
            }

            @Override
            public void onADClicked() {
                YgLog.info(null, "GDTLoader12 onADClicked");
                if (adEventHandler != null) {
                    adEventHandler.onAdClicked();
                }
            }

            @Override
            public void onADClosed() {
                YgLog.info(null, "GDTLoader12 onADClosed");
                // Every close sends onAdClosed and then onRewardFinish, in that order, when a
                // handler is set.
                if (adEventHandler != null) {
                    adEventHandler.onAdClosed();
                    adEventHandler.onRewardFinish();
                }
            }

            // Render success and failure are not passed on.
            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void onVideoCached() {
                YgLog.info(null, "GDTLoader12 onVideoCached");
            }
        };

        Activity activity = getActivity();
        // TextUtils.isEmpty is true for null or "", and either value picks the constructor without
        // a bidding token.
        String biddingToken = getToken();
        if (TextUtils.isEmpty(biddingToken)) {
            this.interstitialAd = new UnifiedInterstitialAD(activity, positionId, adListener);
        } else {
            this.interstitialAd = new UnifiedInterstitialAD(activity, positionId, adListener, null, biddingToken);
        }

        // Mute options are set before loading so they hold from the first playback.
        applyVideoOption();
        this.interstitialAd.loadFullScreenAD();
    }

    /**
     * 视频自动播放与详情页均静音
     */
    public final void applyVideoOption() {
        // Does nothing before the ad exists, so notifyWin can call it safely.
        if (this .interstitialAd != null) {
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setDetailPageMuted(true)
                    .build();

            interstitialAd.setVideoOption(option);
        }
    }

    @Override
    public boolean isCacheable() {
        // Reports that a loaded ad of this type may be kept and shown later.
        return true;
    }

    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void destroyLoader() {
        // The base cleanup runs first, then the SDK ad is destroyed if one was ever created.
        super.destroyLoader();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public JSONObject getExtra() {
        // Hands the platform key "GDT" and the current ad object to the reflector and casts its
        // result to JSONObject.
        return (JSONObject) AdInfoReflector.adaptForPlatform("GDT", interstitialAd);
    }

    /**
     * The Activity the loader was made with, else the app's top activity (a pool fill's loader is
     * made with the application); null with none alive. GDT full screen needs one.
     */
    public Activity getActivity() {
        return appContext instanceof Activity ? (Activity) appContext : ActivityUtils.getTopActivity();
    }
}
