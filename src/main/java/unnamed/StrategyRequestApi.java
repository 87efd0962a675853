/*
 * Fetches the global ad configuration from commerce_adp_service through one process-wide instance.
 * requestConfig chooses the group or the v2 config path from the SDK params, posts an empty JSON
 * body and parses the answer into a GlobalConfig with fastjson. The callback gets onSuccess with
 * the parsed config, or onError with a message from parsing or from the network error.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;

import org.json.JSONObject;

/**
 * 全局配置（GlobalConfig）接口：commerce_adp_service /api/ad/config/v2/globalConfig
 */
public class StrategyRequestApi extends BaseApiService {
    private static volatile StrategyRequestApi instance;

    public StrategyRequestApi(Context context) {
        super(context);
    }

    public static StrategyRequestApi getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyRequestApi.class) {
                if (instance == null) {
                    // Built from the application context, so the shared instance does not hold on
                    // to the caller's activity.
                    instance = new StrategyRequestApi(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "commerce_adp_service";
    }

    public void requestConfig(ApiCallback<GlobalConfig> callback) {
        String path = AdSdkFacade.getParams().isSupportGroupPackages() ? "/api/ad/group/config/globalConfig" : "/api/ad/config/v2/globalConfig";
        // Sent as a Volley POST (method 1) with a 15-second timeout and up to 3 retries; the
        // backoff multiplier of 1 keeps every retry at 15 seconds.
        getRequestBuilder()
                .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), path))
                .setJsonObject(new JSONObject())
                .setCallback(response -> {
                    // A parse exception and a null result from parseObject both end in the same
                    // onError message; only the exception is also logged.
                    GlobalConfig config = null;
                    try {
                        config = JSON.parseObject(response.toString(), GlobalConfig.class);
                    } catch (Exception e) {
                        YgLog.warn("ygsdk_AD_LOAD", "解析全局配置异常：" + e.getMessage());
                    }
                    if (config != null) {
                        callback.onSuccess(config);
                    } else {
                        callback.onError("全局配置解析失败");
                    }
                })
                .setErrorListener(error -> callback.onError(error.getMessage()))
                .setMethod(1)
                .setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1.0F))
                .build()
                .execute();
    }
}
