/*
 * Loads a single CSJ native ad for a waterfall position. fillAds sends the slot from buildAdSlot2
 * to the SDK. On success the first ad becomes nativeAd, its request ids are reported, it is
 * wrapped in a CsjNativeAdData as adData and the event handler is told. On failure the error is
 * reported and handleLoadFailure runs. getToken builds the same slot for a bidding token, and
 * destroyLoader frees nativeAd before the parent cleans up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

@Deprecated
public class CsjNativeLoader extends CsjS2sBiddingLoader {
    /**
     * Requests one native ad of type 2 with images accepted at 600 by 257. The bid adm is attached
     * only when it is non-empty, so a plain waterfall request carries no bid.
     */
    public final AdSlot buildAdSlot2() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(2)
                .setAdCount(1);
        if (!TextUtils.isEmpty(bidAdm)) {
            builder.withBid(bidAdm);
        }
        applyExtraParams(builder);
        return builder.build();
    }

    /**
     * Null until onNativeAdLoad succeeds, which is why destroyLoader checks it first.
     */
    public TTNativeAd nativeAd;

    public CsjNativeLoader(Context context,
                           AdSourceInfo adSourceInfo,
                           PositionConfigBean.PositionConfigItem positionConfigItem,
                           AdListener adCallback2,
                           AdContainerHolder adContainerHolder,
                           String positionId) {
        super(context, adSourceInfo, positionConfigItem, adCallback2, adContainerHolder, positionId);
    }

    @Override
    public void destroyLoader() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroyLoader();
    }

    /**
     * Reads the JSON by reflection through nativeAd's field r, that object's field h and its
     * method ur, so it depends on the SDK's internal member names and needs an ad that has already
     * loaded.
     */
    @Override
    public JSONObject getExtra() {
        // Reads the SDK's internal extra info through its obfuscated members
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(nativeAd)
                .field("r").get()).field("h").get()).method("ur").get();
    }

    @Override
    public String getToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot2(), false, 2);
    }

    @Override
    public void fillAds() {
        createAdNative().loadNativeAd(buildAdSlot2(), new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                // Every error path reports "code-msg", then tells the group.
                reportLoadFailure(code + "-" + message);
                handleLoadFailure();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    reportLoadFailure("加载广告数据为null");
                    handleLoadFailure();
                    return;
                }
                // Only the first ad is kept even if the SDK returns more, in line with
                // setAdCount(1).
                nativeAd = ads.get(0);
                reportRequestIds(nativeAd.getMediaExtraInfo());
                adData = new CsjNativeAdData(nativeAd, adEventHandler, CsjNativeLoader.this);
                YgLog.info(logTag, "CSJLoader onNativeAdLoad");
                // adEventHandler may be null, in which case the load still stores the ad but reports
                // nothing.
                if (adEventHandler != null) {
                    adEventHandler.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void onActivityAttached(Activity activity) {
        showNativeDialog(activity);
    }

}
