/*
 * Posts to the ecpm-strategy endpoint of the commerce service, sending the app's launch count, and
 * parses the reply into an AdLoadResult with fastjson. One lazily created instance serves the
 * process. Results and errors reach the caller's listeners, and a reply that fails to parse goes
 * to the error listener as a ParseError.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 自动策略 Ecpm 分段（二维表）接口：commerce_adp_service /api/ad/config/v2/ecpmStrategy
 */
public class EcpmStrategyLoader extends BaseApiService {
    /**
     * Volatile for double-checked locking in getInstance.
     */
    private static volatile EcpmStrategyLoader instance;

    public EcpmStrategyLoader() {
        super(AdSdkFacade.getApplication());
    }

    public static EcpmStrategyLoader getInstance() {
        if (instance == null) {
            synchronized (EcpmStrategyLoader.class) {
                if (instance == null) {
                    instance = new EcpmStrategyLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "commerce_adp_service";
    }

    public void load(Response.Listener<AdLoadResult> listener, Response.ErrorListener errorListener) {
        // Group-package support selects the group config path instead of the v2 path.
        String path = AdSdkFacade.getParams().isSupportGroupPackages() ? "/api/ad/group/config/ecpmStrategy" : "/api/ad/config/v2/ecpmStrategy";
        JSONObject params = new JSONObject();
        try {
            // If the count cannot be added, the request still goes out without it.
            params.put("operationCount", UsageStats.getInstance().getLaunchCount());
        } catch (Exception e) {
            // the count is optional
        }
        // Method 1 is Volley's POST. The retry policy starts at a 15 s timeout with up to 3
        // retries; with multiplier 1.0 Volley adds the current timeout to itself on each retry, so
        // the waits are 15, 30, 60 and 120 s.
        getRequestBuilder()
                .setUrl(JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), path))
                .setJsonObject(params)
                .setCallback(response -> {
                    AdLoadResult result;
                    try {
                        result = JSON.parseObject(response.toString(), AdLoadResult.class);
                    } catch (Exception e) {
                        errorListener.onErrorResponse(new ParseError(e));
                        // Returns right after reporting the parse error, so the success listener
                        // is never called with a null result.
                        return;
                    }
                    listener.onResponse(result);
                })
                .setErrorListener(errorListener)
                .setMethod(1)
                .setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1.0F))
                .build()
                .execute();
    }
}
