/*
 * Runs a server-to-server bid for an ad slot before loading the ad through the TTAdSdk. For
 * reward-type slots, performLoad sends a subclass-supplied token and the floor price in cents to
 * S2sBiddingApi. A successful reply stores the returned adm in bidAdm and passes the price and the
 * win/loss URL lists to onPriceLoaded; every other outcome goes through handleS2sFailure. Other
 * slot types skip bidding and call fillAds directly. buildAdSlot creates adSlotBuilder once, then
 * attaches bidAdm on each call. The reporting methods send one GET request for each URL in the
 * stored JSON arrays.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.protobuf.ProtocolStringList;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 穿山甲-S2S竞价请求器
 */
public abstract class CsjS2sBiddingLoader extends BaseBiddingGroup {

    /**
     * AdSlot构建器，首次构建后复用
     */
    public AdSlot.Builder adSlotBuilder;

    /**
     * S2S竞价返回的adm
     */
    public String bidAdm;

    /**
     * 渲染控制
     */
    public boolean renderControlEnabled;

    public CsjS2sBiddingLoader(Context context, AdSourceInfo adSource,
            PositionConfigBean.PositionConfigItem positionConfigItem, AdListener adListener,
            AdContainerHolder adWorkerParams, String adPositionId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, adPositionId);
    }

    @Override
    public boolean isClosedFlag() {
        return true;
    }

    public boolean isBiddingSupported() {
        return true;
    }

    /**
     * Returns null here, so the error path in onRelease only records a class name when a subclass
     * overrides this.
     */
    public Object getAdObject() {
        return null;
    }

    public TTAdNative createAdNative() {
        return TTAdSdk.getAdManager().createAdNative(appContext);
    }

    /**
     * S2S获取token
     * @return 返回的token
     */
    public abstract String getToken();

    /**
     * When the auto strategy is on, adPosName is sent as the prime rit and loadState2 as the load
     * sequence; otherwise the builder is left unchanged and only a log line is written.
     */
    public void applyExtraParams(AdSlot.Builder tTAdSlotBuilder) {
        if (AutoStrategyManager.getInstance().isAutoStrategyOn()) {
            YgLog.info(logTag, "CSJLoader positionId : " + positionId + ",【开始构建】回传额外参数：PrimeRit " + adPosName + ", AdloadSeq " + loadState2);
            tTAdSlotBuilder.setPrimeRit(adPosName).setAdloadSeq(loadState2);
        } else {
            YgLog.info(logTag, "CSJLoader positionId : " + positionId + ",【未启用】回传额外参数：PrimeRit, AdloadSeq");
        }
    }

    /**
     * Only String values are forwarded to adController; a missing key or a value of another type
     * is logged but not stored, and a null map does nothing.
     */
    public void reportRequestIds(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            Object requestIdValue = extraInfo.get("request_id");
            Object tagIdValue = extraInfo.get("tag_id");
            YgLog.debug(logTag + "_CSJ", "request_id：" + requestIdValue);
            YgLog.debug(logTag + "_CSJ", "tag_id：" + tagIdValue);
            if (requestIdValue instanceof String) {
                adController.setRequestId((String) requestIdValue);
            }
            if (tagIdValue instanceof String) {
                adController.setTagId((String) tagIdValue);
            }
        }
    }


    /**
     * Copies advertiser details from the ad's extra JSON into adController, then records the SDK
     * plugin version.
     */
    @Override
    public void onRelease() {
        JSONObject jo1 = null;
        JSONObject jo2 = null;
        try {
            // The cast sits inside the try, so an extra of another type is handled by the catch
            // instead of escaping release.
            jo1 = (JSONObject) getExtra();
            if (jo1 != null) {
                if (jo1.has("app_manage")) {
                    // The app_manage entry is read as a string and parsed as its own JSON object;
                    // description and title from the outer object are copied into it under the
                    // keys desc and title.
                    jo2 = new JSONObject(jo1.optString("app_manage", "{}"));
                    jo2.put("desc", jo1.optString("description", null));
                    jo2.put("title", jo1.optString("title", null));
                }
            }
        } catch (Throwable e) {
            // Any failure while reading the extra lands here; the finally block still applies
            // whatever jo2 was built before the failure.
            YgLog.error(null, "反射穿山甲，出现异常");
            if (null != getAdObject()) {
                adController.setClassName(getAdObject().getClass().getName());
            }
        } finally {
            // jo2 is non-null only when the extra had an app_manage entry that parsed, so
            // adController fields are set only in that case.
            if (jo2 != null) {
                adController.setAppName(jo2.optString("app_name", null));
                adController.setDeveloperName(jo2.optString("developer_name", null));
                adController.setPackageName(jo2.optString("package_name", null));
                adController.setDesc(jo2.optString("desc", null));
                adController.setTitle(jo2.optString("title", null));
            }
            if (jo1 != null) {
                if (TextUtils.isEmpty(adController.getAppName())) {
                    adController.setDeveloperName(adController.getDeveloperName());
                }
            }
        }
        // Kept in a separate try so that a failure reading the plugin version cannot undo the
        // advertiser fields set above.
        try {
            String pluginVersion = TTAdSdk.getAdManager().getPluginVersion();
            adController.setPluginVersion(pluginVersion);
        } catch (Throwable ignore) {
            //ignore
        }
    }

    /**
     * 反射获取穿山甲广告主相关的信息
     */
    public JSONObject reflectAdInfo(Object tempAd) {
        // Times the reflection call for the debug log; a result that is not a JSONObject would
        // fail the cast below.
        long time1 = System.currentTimeMillis();
        Object reflectRes = AdInfoReflector.adaptForPlatform("CSJ", tempAd);
        long time2 = System.currentTimeMillis();
        JSONObject result = (reflectRes != null ? ((JSONObject) reflectRes) : null);
        YgLog.debug(logTag, "广告主信息反射" + (reflectRes != null ? "成功" : "失败") + "(耗时：" + (time2 - time1) + "ms)");
        return result;
    }


    @Override
    public void startFilling() {
        YgLog.debug(logTag, "CSJLoader S2S [广告位：" + getAdPosition() + "，代码位：" + getSlotName() + "]不替换结算价格，默认为一价结算");
        super.startFilling();
    }

    /**
     * The builder is created and sized only on the first call; later calls reuse it and only
     * reapply the bid adm.
     */
    public AdSlot buildAdSlot() {
        if (adSlotBuilder == null) {
            // Screen size in pixels is used for images, and converted to dp for express views,
            // e.g. 1080 px at density 3 becomes 360 dp.
            int width = ScreenUtils.getAppScreenWidth();
            int height = ScreenUtils.getAppScreenHeight();

            adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(positionId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(width, height)
                    //使用dp
                    .setExpressViewAcceptedSize(SizeUtils.px2dp(width), SizeUtils.px2dp(height))
                    .setUserID(AdSdkFacade.getUserId())
                    .setMediaExtra(buildVerifyParams(false))
                    .setOrientation(1);

            applyExtraParams(adSlotBuilder);

            if (renderControlEnabled) {
                adSlotBuilder.supportRenderControl();
            }

            // For splash slots with a shared-pool container, the container's measured size
            // replaces the screen size. A container that has not been laid out yet reports 0, so
            // the code falls back to the screen size.
            if (getSourceType() == AdSourceType.SPLASH) {
                if (null != loadedFromSharePool) {
                    View containerView = loadedFromSharePool.getContainer();
                    if (null != containerView) {
                        int containerWidth = containerView.getWidth();
                        int containerHeight = containerView.getHeight();
                        if (containerWidth > 0 && containerHeight > 0) {
                            adSlotBuilder.setImageAcceptedSize(containerWidth, containerHeight);
                            adSlotBuilder.setExpressViewAcceptedSize(SizeUtils.px2dp(containerWidth), SizeUtils.px2dp(containerHeight));
                        } else {
                            adSlotBuilder.setImageAcceptedSize(width, height);
                            adSlotBuilder.setExpressViewAcceptedSize(SizeUtils.px2dp(width), SizeUtils.px2dp(height));
                        }
                    }
                }
            }
        }

        // Applied on every call, so a newly won adm replaces the earlier one on the reused
        // builder, and the media extra is rebuilt with it.
        if (!TextUtils.isEmpty(bidAdm)) {
            adSlotBuilder.withBid(bidAdm).setMediaExtra(buildVerifyParams(false));
        }
        return adSlotBuilder.build();
    }

    /**
     * reportTag is parsed as a JSON array of URL strings; each URL gets its _loss_reason_
     * placeholder set to 4 and is sent as its own GET request.
     */
    public void reportBidLoss() {
        List<String> bidLossUrlList = JSON.parseArray(reportTag, String.class);
        if (null != bidLossUrlList) {
            for (String lossUrl : bidLossUrlList) {
                CsjS2sBiddingLoader loader = this;
                String url = lossUrl.replace("_loss_reason_", "4");
                YgLog.debug(logTag + "_CSJ", "竞价失败回传：" + url);
                HttpRequest<String> netRequest = NetworkClient.getInstance(AdSdkFacade.getApplication()).get(url)
                        .setResponseListener(response -> loader.onLossReportSuccess(response))
                        .setErrorListener(error -> loader.onLossReportFailed(error)).build();
                netRequest.execute();

            }
        }
    }

    @Override
    public void performLoad() {
        // Only reward-type slots take part in the server bid.
        if (isRewardType()) {
            String token = getToken();
            // Without a token no bid can be requested, so the failure path runs at once with code
            // 504.
            if (TextUtils.isEmpty(token)) {
                handleS2sFailure(String.valueOf(504), "token为空");
                return;
            }
            // The floor eCPM is turned into cents via BigDecimal and then truncated by intValue,
            // e.g. 1.5 becomes 150 and 0.123 becomes 12; a floor of zero or less sends 0.
            long priceFen = 0;
            double price = getFloorEcpm();
            if (price > 0d) {
                priceFen = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(100)).intValue();
            }
            S2sBiddingApi.getInstance().requestBid(token,
                    sceneAdId,
                    positionId,
                    getCodePosition(),
                    getLabel(),
                    priceFen,
                    new ApiCallback<CSJS2SBiddingBean.Resp>() {
                        @Override
                        public void onSuccess(CSJS2SBiddingBean.Resp response) {
                            // Moves response handling off the callback thread; the result is
                            // always handed back on the UI thread.
                            AsyncExecutor.executeAsync(() -> {
                                String statusCode = String.valueOf(response.getStatusCode());
                                if (TextUtils.isEmpty(statusCode)) {
                                    statusCode = String.valueOf(512);
                                }
                                bidAdm = response.getAdm();
                                // A bid counts as won only when the status equals "20000" and the
                                // adm is non-empty; anything else falls through to the failure
                                // report below.
                                if ("20000".equals(statusCode) && !TextUtils.isEmpty(bidAdm)) {
                                    //成功
                                    try {
                                        // The price is parsed from its string form; if this or the
                                        // URL serialization throws, the status becomes 512 and the
                                        // failure path is taken.
                                        Double price = Double.parseDouble(String.valueOf(response.getPrice()));
                                        ProtocolStringList winNoticeUrlList = response.getWinNoticeUrlList();
                                        ProtocolStringList lossNoticeUrlList = response.getLossNoticeUrlList();
                                        String winNoticeUrlListStr = JSON.toJSONString(winNoticeUrlList);
                                        String lossNoticeUrlListStr = JSON.toJSONString(lossNoticeUrlList);
                                        // The URL lists are serialized to JSON strings here so
                                        // that onPriceLoaded receives plain strings.
                                        AsyncExecutor.runInUiThread(() -> {
                                            bidAdm = response.getAdm();
                                            onPriceLoaded(bidAdm, price, winNoticeUrlListStr, lossNoticeUrlListStr);
                                        });
                                        return;
                                    } catch (Exception e) {
                                        statusCode = String.valueOf(512);
                                    }
                                }
                                String desc = response.getDesc();
                                // Copied into a final local so the lambda can capture it; an empty
                                // desc is replaced with a generic parse-failure message.
                                String failureCode = statusCode;
                                AsyncExecutor.runInUiThread(() -> handleS2sFailure(failureCode,
                                        TextUtils.isEmpty(desc) ? "S2S解析价格失败" : desc));
                            });
                        }

                        @Override
                        public void onError(String message) {
                            // A transport error is reported with code 510, and an empty message is
                            // replaced with a generic one.
                            if (TextUtils.isEmpty(message)) {
                                message = "S2S接口报错";
                            }
                            handleS2sFailure(String.valueOf(510), message);
                        }
                    });
        } else {
            fillAds();
        }
    }

    @Override
    public void reportBiddingLoss() {
        // Runs only for reward-type slots whose loss URLs were stored in reportTag.
        if (reportTag == null || !isRewardType()) {
            return;
        }
        //胜出方标识
        String winBidderName = "";
        // Maps the winning ad's source name to the short bidder code used in the URL; with no
        // lastAd or an unlisted source, the code stays an empty string.
        if (null != lastAd) {
            String platformName = lastAd.getConfig().getSourceName();
            switch (platformName) {
                case "Sigmob":
                    winBidderName = "sig";
                    break;
                case "mobvista":
                    winBidderName = "mtg";
                    break;
                case "GDT":
                    winBidderName = "ylh";
                    break;
                case "baidu":
                    winBidderName = "bqt";
                    break;
                case "KuaiShou":
                    winBidderName = "kuai";
                    break;
                default:
                    winBidderName = "";
                    break;
            }
        }
        // Each loss URL gets three placeholders filled: reason 102, the winning price from
        // adjustedPrice, and the bidder code chosen above.
        List<String> bidLossUrlList = JSON.parseArray(reportTag, String.class);
        if (null != bidLossUrlList) {
            for (String lossUrl : bidLossUrlList) {
                CsjS2sBiddingLoader loader = this;
                String url = lossUrl.replace("_loss_reason_", "102")
                        .replace("_win_price_", String.valueOf(adjustedPrice))
                        .replace("_win_bidder_", winBidderName);
                YgLog.debug(logTag + "_CSJ", "竞价失败回传：_loss_reason_ 102， _win_price_ " + String.valueOf(adjustedPrice) + "，_win_bidder_ " + winBidderName + ", url :" + url);
                HttpRequest<String> netRequest = NetworkClient.getInstance(AdSdkFacade.getApplication()).get(url)
                        .setResponseListener(response -> loader.onWinReportSuccess(response))
                        .setErrorListener(error -> loader.onWinReportFailed(error)).build();
                netRequest.execute();
            }
        }
    }

    private void onWinReportFailed(VolleyError error) {
        YgLog.debug(logTag + "_CSJ", "竞价失败回传失败");
    }

    private void onWinReportSuccess(String response) {
        YgLog.debug(logTag + "_CSJ", "竞价失败回传成功");
    }

    private void onLossReportFailed(VolleyError error) {
        YgLog.debug(logTag + "_CSJ", "竞价失败回传失败");
    }

    private void onLossReportSuccess(String response) {
        YgLog.debug(logTag + "_CSJ", "竞价失败回传成功");
    }

    @Override
    public void reportBiddingWin() {
        // The win URLs are read from extraInfo as a JSON array of strings and requested unchanged,
        // one GET request each.
        if (extraInfo == null || !isRewardType()) {
            return;
        }
        List<String> bidWinUrlList = JSON.parseArray(extraInfo, String.class);
        if (null != bidWinUrlList) {
            for (String winUrl : bidWinUrlList) {
                CsjS2sBiddingLoader loader = this;
                YgLog.debug(logTag, "CSJ竞价成功回传：" + winUrl);
                HttpRequest<String> netRequest = NetworkClient.getInstance(AdSdkFacade.getApplication()).get(winUrl)
                        .setResponseListener(response -> loader.onBidSuccessReportSuccess(response))
                        .setErrorListener(error -> loader.onBidSuccessReportFailed(error)).build();
                netRequest.execute();
            }
        }
    }

    private void onBidSuccessReportSuccess(String response) {
        YgLog.debug(logTag, "竞价成功回传成功");
    }

    private void onBidSuccessReportFailed(VolleyError error) {
        YgLog.debug(logTag, "竞价成功回传失败");
    }

    /**
     * Runs onS2sFailure on a background task.
     */
    public final void handleS2sFailure(String statusCode, String desc) {
        AsyncExecutor.runAsync(() -> onS2sFailure(statusCode, desc), false);
    }

    /**
     * Does nothing once the load is cancelled; otherwise it calls startLoad, reports the load
     * failure, and then sends the loss report.
     */
    private void onS2sFailure(String statusCode, String desc) {
        //检查是否已经被取消
        if (isCancelled) {
            return;
        }
        //给自己上报一次竞价失败
        startLoad();
        // Builds the failure tag, e.g. "504-s2s请求失败，token为空" for a missing token.
        String sourceTag = statusCode + "-s2s请求失败，" + desc;
        reportLoadFailure(sourceTag);
        reportBiddingLoss();
    }

}
