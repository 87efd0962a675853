/*
 * Loads a single feed ad through the SDK's TTAdNative and wraps it as native ad data. buildAdSlot
 * lazily creates one cached slot builder, which both fillAds and getToken use, and reapplies the
 * bid payload whenever bidAdm is set. The load callback either stores the first ad, wraps it and
 * notifies the listener, or goes to the inherited failure handling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

public class CsjFeedAdLoader extends CsjS2sBiddingLoader {

    public TTFeedAd feedAd;
    public AdSlot.Builder adSlotBuilder2; //广告位的builder，存放一些广告位的属性信息（广告位id，广告大小，方向等）

    public CsjFeedAdLoader(Context context,
                           AdSourceInfo configHolder,
                           PositionConfigBean.PositionConfigItem positionConfig,
                           AdListener adEventHandler,
                           AdContainerHolder adPosName,
                           String sceneAdId) {
        super(context,configHolder,positionConfig,adEventHandler,adPosName,sceneAdId);

        // Render control is applied only when buildAdSlot first creates the builder, so changing
        // this later does not affect a builder that already exists.
        renderControlEnabled = true;
    }

    @Override
    public void destroyLoader() {
        super.destroyLoader();
        if (feedAd != null) {
            feedAd.destroy();
            // Clearing the field makes a second destroy call skip the SDK release.
            feedAd = null;
        }
    }

    //获取广告位，AdslotBuilder创建并返回一个AdSlot
    public final AdSlot buildAdSlot() {
        // The builder is created once and reused, so the code id, size, user id and orientation
        // are fixed by the first call.
        if (adSlotBuilder2 == null) {
            adSlotBuilder2 = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(640, 320)
                    .setUserID(AdSdkFacade.getUserId()) // 开发者设置的用户唯一标志id
                    .setMediaExtra(buildVerifyParams(false))
                    .setOrientation(1);
            applyExtraParams(adSlotBuilder2);
            //是否开启渲染控制
            if (renderControlEnabled) {
                adSlotBuilder2.supportRenderControl();
            }

        }

        // Each call with a bid payload attaches the bid and rebuilds the media extra; a call
        // without one reuses the cached builder, which keeps any bid set earlier.
        if (!TextUtils.isEmpty(bidAdm)) {
            adSlotBuilder2.withBid(bidAdm);
            adSlotBuilder2.setMediaExtra(buildVerifyParams(false));
        }

        return adSlotBuilder2.build();
    }

    @Override
    public String getToken() {
        // Builds the slot, creating the builder if needed, and passes it to the SDK's
        // getBiddingToken.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), false, 5);
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // Attaches the native view with the false flag once an activity is available.
        attachNativeView(activity, false);
    }

    //加载广告流程
    /*
    0. 获取一个AdSlot // buildAdSlot 广告位相关信息，比如广告位ID,尺寸等等
    1. 获取一个TTAdNative // 获取SDK广告实例
    2. 获取广告的监听接口FeedAdListener
    3. 调用TTAdNative的loadFeedAd加载广告
    */
    @Override
    public void fillAds() {
        //广告位实例
        AdSlot slot = buildAdSlot();

        //SDK广告加载实例
        TTAdNative adNative = createAdNative();

        //广告加载监听器 FeedAdListener
        TTAdNative.FeedAdListener callback = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String desc) {
                YgLog.info(logTag, "CSJLoader onError sceneAdId:" + sceneAdId + ",position:" + positionId
                        + ",code: " + code + ", message: " + desc);
                // The group hears of the failure first, then the failure is reported as "code-msg".
                handleLoadFailure();
                reportLoadFailure(code + "-" + desc);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                YgLog.info(logTag, "CSJLoader onFeedAdLoad sceneAdId:" + sceneAdId + ",position:" + positionId);
                // Only the first ad is kept even if several return; the slot asks for one. A null
                // or empty list counts as a failure but reports no message.
                if (ads != null && !ads.isEmpty()) {
                    feedAd = ads.get(0);

                    //包装成原生广告数据
                    adData = new CsjNativeAdData(feedAd, adEventHandler, CsjFeedAdLoader.this);
                    // Request ids come from the media extra info of the first ad, the same ad
                    // stored in feedAd.
                    reportRequestIds(ads.get(0).getMediaExtraInfo());
                    // The listener may be null; the ad is still stored and wrapped so that
                    // getExtra and destroyLoader can use it.
                    if (adEventHandler != null) {
                        adEventHandler.onAdLoaded();
                    }
                } else {
                    handleLoadFailure();
                }
            }
        };

        //加载广告
        adNative.loadFeedAd(slot, callback);
    }

    @Override
    public JSONObject getExtra() {
        // Reads ad info from the stored feed ad, which is null before a load succeeds and after
        // destroyLoader.
        return reflectAdInfo(feedAd);
    }
}
