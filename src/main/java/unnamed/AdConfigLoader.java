/*
 * Builds and sends the requests that fetch ad configuration from the commerce_adp_service
 * endpoints. loadAdConfig hands off to requestAdConfig through MainThreadHelper.post, and
 * requestAdConfig fills a protobuf AdConfigRequest from the load request and from shared state in
 * AdConfigCache, FirstAdRecord, UsageStats and BidStatsHelper. The response comes back through
 * notifyResult, which converts it with AdConfigConverter. The position-list, preload-list and
 * rate-pool calls send JSON bodies through HttpRequest instead. Each URL takes the group or the
 * plain endpoint path depending on isSupportGroupPackages, and buildUrl joins it to the base URL
 * and service name.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;

import org.json.JSONObject;

public class AdConfigLoader extends BaseApiService {

    public AdConfigLoader(Context context) {
        super(context);
    }

    /**
     * Supplies the path segment that buildUrl places between the base URL and each endpoint.
     */
    @Override
    public String getServiceName() {
        return "commerce_adp_service";
    }

    /**
     * Returns without sending anything itself; the request is built and started later, inside the
     * task given to MainThreadHelper.post.
     */
    public void loadAdConfig(AdLoadRequest adLoadRequest, Response.Listener<PositionConfigBean> jsonCallback, Response.ErrorListener errorCallback) {
        MainThreadHelper.post(() -> requestAdConfig(adLoadRequest, jsonCallback, errorCallback));
    }

    /**
     * Static so the response lambda in requestAdConfig can call it; with a null callback the
     * converted result is not produced at all.
     */
    public static void notifyResult(Response.Listener callback, AdConfigProto.AdConfigResp resp) {
        if (callback != null) {
            callback.onResponse(AdConfigConverter.convert(resp));
        }
    }

    private void requestAdConfig(AdLoadRequest adLoadRequest, Response.Listener successCallback, Response.ErrorListener error) {
        String url = AdSdkFacade.getParams().isSupportGroupPackages() ? buildUrl("/api/pb/groupRuleList") : buildUrl("/api/pb/ruleList");
        // realtimeBid is always true, and the operation count is the launch count narrowed to int.
        AdConfigProto.AdConfigRequest.Builder builder = AdConfigProto.AdConfigRequest.newBuilder()
                .setPosition(ProtoUtils.wrap(adLoadRequest.getPositionCode()))
                .setSessionId(ProtoUtils.wrap(adLoadRequest.getSessionId()))
                .setRealtimeBid(true)
                .setNetworkType(ProtoUtils.wrap(DeviceInfo.getNetworkType(AdSdkFacade.getApplication())))
                .setOperationCount((int) UsageStats.getInstance().getLaunchCount())
                .setRealTimeBidType(adLoadRequest.getRealTimeBidType());

        //有上次加载的pid,则带上上次的pid
        if (AdConfigCache.containsAdId(adLoadRequest.getPositionCode())) {
            // Only a position already held in AdConfigCache sends its previous strategy id; on a
            // first request the field stays unset, and the log records that the latest position
            // config is fetched.
            builder.setPreStgId(ProtoUtils.wrap(AdConfigCache.getStgIdWithoutLimit(adLoadRequest.getPositionCode())));
        } else {
            YgLog.debug("ygsdk_AD_LOAD_" + adLoadRequest.getPositionCode(), "该广告位[" + adLoadRequest.getPositionCode() + "]第一次请求，不使用preStgId，强制拉取最新的广告位配置");
        }

        AdSourceDefinition adSdkConfig = AdLoadUtils.getSdkConfig("GDT");
        // The bid-support flag is set only when a "GDT" source definition exists with
        // sdkVersionCode of 220 or more; 219 leaves it unset.
        if (adSdkConfig != null && adSdkConfig.sdkVersionCode >= 220) {
            builder.setBidSupport(true);
        }

        // Optional fields are copied only when positive or non-null, so absent values keep the
        // proto defaults.
        if (adLoadRequest.getStgType() > 0) {
            builder.setStgType(adLoadRequest.getStgType());
        }
        if (adLoadRequest.getCachePrice() != null) {
            // 携带缓存的价格信息
            builder.setCachePrice(adLoadRequest.getCachePrice());
        }
        if (adLoadRequest.getMaxBidEcpmMap() != null) {
            // 携带最大竞价价格
            builder.putAllMaxBidEcpmMap(adLoadRequest.getMaxBidEcpmMap());
        }
        if (AdPositionLoader.BidStatsHelper.isReady()) {
            builder.putAllCustomTagMap(AdPositionLoader.BidStatsHelper.getParams());
        }
        if (adLoadRequest.getFirstAdPositionType() > 0) {
            // The flag is read before the type is marked: the first request for a type sends 1,
            // and every later one sends 0.
            builder.setFirstAdPositionType(FirstAdRecord.hasTypeRecorded(adLoadRequest.getFirstAdPositionType()) ? 0 : 1);
            FirstAdRecord.markTypeRecorded(adLoadRequest.getFirstAdPositionType());
        }
        builder.setFirstSessionId(ProtoUtils.wrap(AdConfigCache.getSessionId()));

        // Same read-then-mark rule per position code: the first request for a code sends 1 and
        // marks it, so repeats send 0.
        int isFirst = FirstAdRecord.isPosRecorded(adLoadRequest.getPositionCode()) ? 0 : 1;
        if (isFirst == 1) {
            FirstAdRecord.markPosRecorded(adLoadRequest.getPositionCode());
        }
        builder.setFirstAdPosId(isFirst);

        // The policy stays null unless the position should be reported. In that case the timeout
        // is presetStrategyTimeout when it is positive, and 5000 ms otherwise, with zero retries
        // and backoff 1.0. For example, a configured value of 0 gives 5000.
        DefaultRetryPolicy retryPolicy = null;
        if (AdReportHelper.getInstance().shouldReport(adLoadRequest.getPositionCode())) {
            GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
            int timeout = 5000;
            if (globalConfig != null) {
                int configTimeout = globalConfig.presetStrategyTimeout;
                if (configTimeout > 0) {
                    timeout = configTimeout;
                }
            }
            retryPolicy = new DefaultRetryPolicy(timeout, 0, 1.0F);
        }

        // The built object is cast back to ProtoRequest; its response listener sends each
        // AdConfigResp through notifyResult, and errors go straight to the caller's listener.
        ProtoRequest protoRequest = (ProtoRequest) ProtoRequest.builderFor(AdSdkFacade.getApplication(), AdConfigProto.AdConfigResp.getDefaultInstance())
                .setRequest(builder.build()).setUrl(url).setMethod(1).setRetryPolicy(retryPolicy)
                .setResponseListener((AdConfigProto.AdConfigResp resp) -> notifyResult(successCallback, resp)).setErrorListener(error)
                .build();
        protoRequest.start();
    }

    /**
     * Sends an empty JSON body with a 15 s initial timeout, up to 3 retries and backoff 1.0.
     */
    public void requestPositionList(Response.Listener<JSONObject> successCallback, Response.ErrorListener error) {
        String url = AdSdkFacade.getParams().isSupportGroupPackages() ? buildUrl("/api/ad/group/config/posList") : buildUrl("/api/ad/config/v2/posList");
        JSONObject params = new JSONObject();

        HttpRequest jsonRequest = HttpRequest.newBuilder(AdSdkFacade.getApplication())
                .setUrl(url)
                .setJsonObject(params)
                .setResponseListener(successCallback)
                .setErrorListener(error)
                .setMethod(1)
                .setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1.0F))
                .build();
        jsonRequest.execute();
    }

    /**
     * Same request shape and retry settings as requestPositionList, against the preload endpoint.
     */
    public void requestPreLoadList(Response.Listener<JSONObject> successCallback, Response.ErrorListener error) {
        String url = AdSdkFacade.getParams().isSupportGroupPackages() ? buildUrl("/api/ad/group/config/preLoad") : buildUrl("/api/ad/config/v2/preLoadList");
        JSONObject params = new JSONObject();

        HttpRequest jsonRequest = HttpRequest.newBuilder(AdSdkFacade.getApplication()).setUrl(url).setJsonObject(params)
                .setResponseListener(successCallback).setErrorListener(error)
                .setMethod(1).setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1.0F))
                .build();
        jsonRequest.execute();
    }

    /**
     * Unlike the other JSON calls, the body carries bid stats when they are ready plus
     * operationCount. An exception from building or executing is passed to the error listener as a
     * VolleyError instead of being thrown.
     */
    public void requestRatePool(Response.Listener<JSONObject> successCallback, Response.ErrorListener error) {
        String url = AdSdkFacade.getParams().isSupportGroupPackages() ? buildUrl("/api/ad/group/config/ratePoolConfig") : buildUrl("/api/ad/config/v2/ratePoolConfig");
        JSONObject params = new JSONObject();
        if (AdPositionLoader.BidStatsHelper.isReady()) {
            AdPositionLoader.BidStatsHelper.reportJson(params);
        }
        try {
            params.put("operationCount", UsageStats.getInstance().getLaunchCount());

            HttpRequest jsonRequest = HttpRequest.newBuilder(AdSdkFacade.getApplication()).setUrl(url).setJsonObject(params)
                    .setResponseListener(successCallback).setErrorListener(error)
                    .setMethod(1).setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1.0F))
                    .build();
            jsonRequest.execute();
        } catch (Exception e) {
            error.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Joins JsonUtils2's base URL, this service's name and the given endpoint path.
     */
    public String buildUrl(String endPoint) {
        return JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), endPoint);
    }

}
