/*
 * Loads one template-rendered feed ad through the CSJ SDK (com.bytedance.sdk.openadsdk) and puts
 * its rendered view into a shared container. fillAds builds an AdSlot, requests one ad, keeps the
 * first, attaches download and interaction listeners and calls render; only a successful render
 * stores the view and its pixel size and reports the ad as loaded. Load errors, empty results and
 * render failures all go to handleLoadFailure. Later, onActivityAttached binds the listeners and
 * an activity-bound dislike callback and adds the view to the container. getToken builds the same
 * slot for a bidding token, and destroyLoader releases the SDK ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：CSJ 模板渲染信息流广告 Loader
 */
public class CsjNativeExpressLoader extends CsjS2sBiddingLoader {

    /**
     * First ad from the last successful load; null before loading and after destroyLoader.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Kept so onActivityAttached can bind the same listener that fillAds created.
     */
    public TTNativeExpressAd.ExpressAdInteractionListener interactionListener;
    /**
     * Set only in onRenderSuccess, so it stays null when rendering fails.
     */
    public View expressView;
    /**
     * Pixel size converted from the dp size given to onRenderSuccess; both stay 0 until a render
     * succeeds.
     */
    public int width;
    public int height;

    @Override
    public void onActivityAttached(Activity usedActivity) {
        // With no activity, neither the listeners nor the view are attached.
        if (usedActivity == null) {
            YgLog.error(logTag, "CsjLoader16 广告展示必需传入一个有效的Activity 参数"); //必需要activity
            return;
        }
        if (expressAd != null) {
            expressAd.setDownloadListener(new CsjDownloadListener(this));
            expressAd.setExpressInteractionListener(interactionListener);
            // The dislike callback needs the activity, so it can only be set here and not in
            // fillAds.
            expressAd.setDislikeCallback(usedActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int index, String value, boolean enforce) {
                    // Choosing a dislike option removes the ad view from its parent and reports
                    // the ad as closed.
                    if (expressAd != null) {
                        ViewUtils.removeView(expressAd.getExpressAdView());
                    }
                    if (adEventHandler != null) {
                        adEventHandler.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        //展示的时候
        if (expressView != null && expressView.getParent() == null) {
            // The view is added only while it has no parent, so repeated calls do not add it
            // twice. Without a container the listeners stay bound but nothing is shown.
            ViewGroup container = loadedFromSharePool == null ? null : loadedFromSharePool.getContainer();
            if (container == null) {
                return;
            }

            // The wrapper fills the container's width and centers the ad inside it.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ViewGroup center = new FrameLayout(usedActivity);
            layoutParams.gravity = Gravity.CENTER;
            container.addView(center, layoutParams);

            // If the render reported 320 x 180 dp on a screen with density 3.0, the view is added
            // at 960 x 540 px, centered. If no size was recorded, default layout params are used.
            if (width > 0 && height > 0) {
                LayoutParams adParam = new LayoutParams(width, height);
                adParam.gravity = Gravity.CENTER;
                center.addView(expressView, adParam);
            } else {
                center.addView(expressView);
            }
        }
    }

    @Override
    public void fillAds() {
        // 创建广告请求参数AdSlot
        AdSlot adSlot = buildAdSlot3();
        // 请求模板渲染信息流广告，加载成功后调用render渲染
        createAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // Failure is reported before the group hears of it, so the report goes out even if the
                // handler stops this loader.
                reportLoadFailure(code + "-" + message);
                YgLog.error(logTag, "CSJLoader 模板渲染信息流 onError : code : " + code + "; msg:" + message);
                handleLoadFailure();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is handled as a failure, but no failure report is sent.
                if (ads == null || ads.isEmpty()) {
                    handleLoadFailure();
                    return;
                }
                YgLog.info(logTag, "CSJLoader 模板渲染信息流 加载成功");
                // Only the first ad is used, which matches the adCount of 1 in the slot.
                expressAd = ads.get(0);
                //上报媒体附加信息
                reportRequestIds(expressAd.getMediaExtraInfo());
                //设置下载监听
                expressAd.setDownloadListener(new CsjDownloadListener(CsjNativeExpressLoader.this));
                //设置用户交互监听
                interactionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adEventHandler != null) {
                            adEventHandler.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (adEventHandler != null) {
                            adEventHandler.onAdShowed();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        YgLog.error(logTag, "CSJLoader 模板渲染信息流 渲染出错 :" + msg);
                        // The failed ad stays in expressAd, so destroyLoader can still release it.
                        reportLoadFailure(code + "-" + msg);
                        handleLoadFailure();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        expressView = view;
                        // The callback's width and height parameters shadow the fields, so the
                        // fields must be qualified with the outer instance.
                        CsjNativeExpressLoader.this.width = SizeUtils.dp2px(width);
                        CsjNativeExpressLoader.this.height = SizeUtils.dp2px(height);
                        YgLog.info(logTag, "CSJLoader 模板渲染信息流 渲染成功");
                        if (adEventHandler != null) {
                            adEventHandler.onAdLoaded();
                        }
                    }
                };

                expressAd.setExpressInteractionListener(interactionListener);
                //调用render开始渲染广告
                expressAd.render();

            }
        });
    }

    /**
     * Asks for an ad as wide as the container's content area, in dp. If there is no container, or
     * its width minus padding is not positive (for example before layout), the width falls back to
     * 320. For example, a 1080 px container with 24 px padding on each side gives 1032 px, which
     * is 344 dp at density 3.0.
     */
    public final AdSlot buildAdSlot3() {
        View container = loadedFromSharePool == null ? null : loadedFromSharePool.getContainer();
        int expectWidth;
        if (container == null) {
            expectWidth = 320;
        } else {
            int realWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
            expectWidth = realWidth > 0 ? SizeUtils.px2dp(realWidth) : 320;
        }

        AdSlot.Builder adBuilder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expectWidth, 0)
                .setImageAcceptedSize(640, 320);

        // A non-empty bidAdm is passed to withBid; otherwise the slot is a plain request.
        if (!TextUtils.isEmpty(bidAdm)) {
            adBuilder.withBid(bidAdm);
        }
        // Extra parameters are applied after the base settings, on the same builder.
        applyExtraParams(adBuilder);
        return adBuilder.build();
    }

    public CsjNativeExpressLoader(Context context, AdSourceInfo sourceEntity, PositionConfigBean.PositionConfigItem item, AdListener viewHolder, AdContainerHolder shareHolder, String sortId) {
        super(context, sourceEntity, item, viewHolder, shareHolder, sortId);
    }

    @Override
    public JSONObject getExtra() {
        // expressAd is null before a load and after destroyLoader, and that null is passed through
        // here as is.
        return reflectAdInfo(expressAd);
    }

    @Override
    public String getToken() {
        // The slot is built the same way as in fillAds, so the token reflects the container width
        // at the time of the call.
        AdSlot adSlot = buildAdSlot3();
        String token = TTAdSdk.getAdManager().getBiddingToken(adSlot, true, 5);
        return token;
    }


    @Override
    public void destroyLoader() {
        super.destroyLoader();
        // Nulling the field after destroy makes later dislike callbacks and getExtra see no ad.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }
}
