/*
 * Fetches ad position, product, preload and high-eCPM pool configs through an AdConfigLoader
 * requester, then parses, enriches and delivers them to callbacks. A position load first checks
 * AdReportHelper for a preset; otherwise the network result goes to loadAdConfig, which may swap
 * in the previously stored strategy. applyConfig then copies parent fields onto every item and
 * calls back, and the listener stores the result on disk or only in memory. On a failed request,
 * handleAdConfigError falls back to a stored or preset config when it can. Preload and high-eCPM
 * results are parsed in a task handed to MainThreadHelper.post and delivered through
 * AsyncExecutor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.PreLoadBean;
import com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.talratra.guang.base.net.YGServerError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置加载器，负责请求广告位配置。
 */
public class AdConfigLoader2 {
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * built loader.
     */
    public static volatile AdConfigLoader2 instance;
    public final Context context;
    public final AdConfigLoader requester;
    public final LocalCache localCache;

    public AdConfigLoader2(Context context) {
        // Only the application context is kept, because the instance lives as long as the process
        // and must not pin an Activity.
        this.context = context.getApplicationContext();
        this.requester = new AdConfigLoader(this.context);
        this.localCache = new LocalCache();
    }

    /**
     * The context argument matters only on the first call; once the instance exists, later
     * arguments are ignored.
     */
    public static AdConfigLoader2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigLoader2.class) {
                if (instance == null) {
                    instance = new AdConfigLoader2(context);
                }
            }
        }
        return instance;
    }

    /**
     * 请求预加载配置。
     */
    public void requestPreLoadConfig(final ApiCallback<PreLoadBean> adCallback) {
        // Success is not parsed inline: parseHighEcpmAsync posts the parse, and dispatchPreLoad
        // turns a null parse result into an error.
        requester.requestPreLoadList(
                jsonObject -> parseHighEcpmAsync(adCallback, jsonObject),
                error -> notifyNetworkError(adCallback, error)
        );
    }

    /**
     * 请求广告产品配置。
     *
     * @param callback 回调
     */
    public void requestAdProdConfigs(final ApiCallback<List<AdProdID2PosAdIDBean>> callback) {
        requester.requestPositionList(
                response -> parseAdProdConfigs(callback, response),
                error -> notifyFailure(callback, error)
        );
    }

    /**
     * 请求高ECPM广告池配置。
     */
    public void requestHighEcpmConfig(final ApiCallback<HighEcpmPositionConfigBean> callback) {
        requester.requestRatePool(
                response -> parseHighEcpmResponse(callback, response),
                error -> notifyErrorMessage(callback, error)
        );
    }

    /**
     * Both paths end in loadAdConfig through cb, either at once with a preset bean or after the
     * network request. The preset bean is flagged with setUsePresetCache(true), which later makes
     * isCacheAllowed return false, so a preset is never written to the persistent cache.
     */
    public void loadWithPresetStrategy(final AdLoadRequest request) {
        Response.Listener<PositionConfigBean> cb = adConfig -> loadAdConfig(request, adConfig);
        Response.ErrorListener errorCb = error -> handleAdConfigError(request, error);
        YgLog.debug("ygsdk_AD_LOAD", "\u68c0\u67e5\u52a0\u8f7d\u65f6\u662f\u5426\u4f7f\u7528\u9884\u7f6e\u7b56\u7565");
        PresetResult result = AdReportHelper.getInstance()
                .queryPreset(request.getPositionId(), request.getSlotKey());
        // A hit with a null bean is treated like a miss and falls through to the network request.
        if (result.hit) {
            PositionConfigBean preset = result.getBean();
            if (preset != null) {
                YgLog.debug("ygsdk_AD_LOAD", "\u7269\u7406\u4f4d\uff1a" + request.getPositionId() + " \u9996\u6b21\u5f00\u5c4f,\u4f18\u5148\u4f7f\u7528\u9884\u7f6e\u7b56\u7565");
                preset.setUseLocalStgReason("\u4e1a\u52a1\u6307\u5b9a\u7528\u9884\u7f6e\u7b56\u7565");
                preset.setUsePresetCache(true);
                cb.onResponse(preset);
                return;
            }
        }
        requester.loadAdConfig(request, cb, errorCb);
    }

    private void loadAdConfig(AdLoadRequest request, PositionConfigBean positionConfig) {
        // The position id is registered before any checks, so it is recorded even if applyConfig
        // later reports an error.
        AdConfigCache.addRegisteredAdId(request.getPositionId());
        if (positionConfig.getAdPositionType() > 0) {
            AdPositionTypeHelper.reportPositionType(positionConfig.getAdPositionType());
        }

        PositionConfigBean stgConfigBean = null;
        // 标记不是本地读取的缓存
        positionConfig.setLocalCacheConfig(false);
        // When the server asks to reuse the previous strategy, the stored config replaces the
        // response; if nothing is stored, the server's own bean is used as it is.
        if (positionConfig.isUsePreStg()) {
            YgLog.debug("ygsdk_AD_LOAD", "\u4f7f\u7528\u4e0a\u4e00\u6b21\u5e7f\u544a\u7f13\u5b58\u914d\u7f6e " + request.getPositionId());
            stgConfigBean = AdConfigCache.loadPositionConfig(request.getPositionId());

            if (stgConfigBean != null) {
                if (AdSdkFacade.isDebugMode()) {
                    YgLog.debug("ygsdk_AD_LOAD", "\u4e0a\u4e00\u6b21\u5e7f\u544a\u7f13\u5b58\u914d\u7f6e " + JSON.toJSONString(stgConfigBean));
                }

                stgConfigBean.setUseLocalStgReason("stg\u7b56\u7565\u76f8\u540c\uff0c\u670d\u52a1\u7aef\u4e0d\u91cd\u590d\u4e0b\u53d1");
            }
        }

        // The bean given to applyConfig, and so the one isCacheAllowed judges, is the stored one
        // when it exists. Allowed configs go to the persistent cache; any other config is only
        // kept in memory, so a later reuse request cannot load it from storage.
        this.applyConfig(request, new AdLoadListener() {
            @Override
            public void onSuccess(PositionConfigBean configBean) {
                if (configBean != null) {
                    if (isCacheAllowedFor(AdConfigLoader2.this, request, configBean)) {
                        YgLog.debug("ygsdk_AD_LOAD", "\u7f13\u5b58\u5e7f\u544a\u4f4d[" + request.getPositionId() + "]\u914d\u7f6e");
                        AdConfigCache.putPositionConfig(request.getPositionId(), configBean);
                    } else {
                        AdConfigCache.putPositionConfigInMemory(request.getPositionId(), configBean);
                    }
                }

                if (request.getCallback() != null) {
                    request.getCallback().onSuccess(configBean);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (request.getCallback() != null) {
                    request.getCallback().onError(errorCode, message);
                }
            }
        }, stgConfigBean != null ? stgConfigBean : positionConfig);
    }

    /**
     * Static bridge that lets the anonymous listener call the instance check.
     */
    public static boolean isCacheAllowedFor(AdConfigLoader2 loader, AdLoadRequest request, PositionConfigBean positionConfig) {
        return loader.isCacheAllowed(request, positionConfig);
    }

    /**
     * Returns true only when none of three flags is set: reuse-previous-strategy, preset cache, or
     * a bid strategy whose request carries no bid configs. For example, isBidStrategy true with an
     * empty or null getBidConfigs gives isBidNoCache true and a result of false. Only the first
     * two reasons are logged; a preset-only refusal logs nothing.
     */
    public final boolean isCacheAllowed(AdLoadRequest request, PositionConfigBean positionConfig) {
        boolean isBidNoCache = positionConfig.isBidStrategy() && (request.getBidConfigs() == null || request.getBidConfigs().size() == 0);
        boolean isUsePreStg = positionConfig.isUsePreStg();
        boolean isPresetCache = positionConfig.isUsePresetCache();
        boolean isCache = !(isUsePreStg || isBidNoCache || isPresetCache);
        if (YgLog.isDebugEnabled() && !isCache) {
            if (isUsePreStg) {
                YgLog.debug("ygsdk_AD_LOAD", "\u5e7f\u544a\u4f4d[" + request.getPositionId() + "]\u8fd4\u56deisUsePreStg:true\uff0c\u4f7f\u7528\u4e0a\u4e00\u6b21\u7684\u7f13\u5b58\u914d\u7f6e");
            } else if (isBidNoCache) {
                YgLog.debug("ygsdk_AD_LOAD", "\u5e7f\u544a\u4f4d[" + request.getPositionId() + "]\u5b9e\u65f6Bid\u7b97\u6cd5\u7b56\u7565\uff0c\u7b2c\u4e00\u6bb5\u8fd4\u56de\u7684Bid\u914d\u7f6e\u4e0d\u9700\u8981\u7f13\u5b58");
            }
        }

        return isCache;
    }

    /**
     * A fallback config is looked up only when the error is not a NoConnectionError and the
     * request is not in its bid stage. The stored position config is tried first, then
     * AdReportHelper's bean for slot 0; if neither exists, the mapped error reaches the request
     * callback.
     */
    private void handleAdConfigError(AdLoadRequest request, VolleyError error) {
        PositionConfigBean localConfig = null;
        if (!(error instanceof NoConnectionError)) {
            if (!request.isBidStage()) {
                localConfig = AdConfigCache.loadPositionConfig(request.getPositionId());
                if (localConfig == null) {
                    YgLog.debug("ygsdk_NET_REQUEST", "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u5c1d\u8bd5\u4f7f\u7528\u672c\u5730\u9884\u7f6e\u7b56\u7565 " + error.getClass().getSimpleName());

                    // Assumes queryBean never returns null; only the bean inside it is
                    // null-checked.
                    localConfig = AdReportHelper.getInstance().queryBean(request.getPositionId(), 0).getBean();
                    if (localConfig == null) {
                        YgLog.debug("ygsdk_NET_REQUEST", "\u6ca1\u6709\u627e\u5230\u9002\u5408[" + request.getPositionId() + "]\u7684\u672c\u5730\u9884\u7f6e\u7b56\u7565");
                    }
                } else {
                    YgLog.debug("ygsdk_NET_REQUEST", "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u4f7f\u7528\u7f13\u5b58\u7b56\u7565");
                }
            } else {
                YgLog.warn("ygsdk_AD_LOAD", "\u5e7f\u544a\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25\uff0cBid\u5b9e\u65f6\u7b97\u6cd5\u7b2c\u4e8c\u6bb5\uff0c\u4e0d\u4f7f\u7528\u7f13\u5b58\u914d\u7f6e, error:" + error);
            }
        }

        Pair<Integer, String> errorPair = toErrorPair(error);
        if (localConfig != null) {
            // The fallback records the mapped error as its reason, for example "500-" plus the
            // timeout message for a TimeoutError. It is kept only in memory, after applyConfig has
            // already delivered it.
            localConfig.setLocalCacheConfig(true);
            localConfig.setUseLocalStgReason(errorPair.first + "-" + errorPair.second);
            this.applyConfig(request, request.getCallback(), localConfig);
            AdConfigCache.putPositionConfigInMemory(request.getPositionId(), localConfig);
        } else if (request.getCallback() != null) {
            request.getCallback().onError(errorPair.first, errorPair.second);
        }
    }

    /**
     * Maps a Volley error to a code and a message that starts as the simple class name, a colon
     * and the error message. A YGServerError keeps the server's code and gets a prefix. A
     * ParseError keeps -500 and appends each stack frame after a ";". A TimeoutError gives 500, a
     * NoConnectionError keeps -500 with a fixed message, and anything else gives -1.
     */
    public final Pair<Integer, String> toErrorPair(VolleyError error) {
        StringBuilder msg = new StringBuilder(error.getClass().getSimpleName() + ":" + error.getMessage());
        int code = -500;
        if (error instanceof YGServerError) {
            msg = new StringBuilder("\u670d\u52a1\u5668\u5f02\u5e38:" + msg);
            code = ((YGServerError) error).getErrorCode();
        } else if (error instanceof ParseError) {
            StringBuilder sb = new StringBuilder("\u89e3\u6790\u5931\u8d25\uff1a");
            StackTraceElement[] stackTraceElements = error.getStackTrace();

            for (StackTraceElement traceElement : stackTraceElements) {
                sb.append(";").append(traceElement.toString());
            }

            msg.append(sb);
        } else if (error instanceof TimeoutError) {
            code = 500;
            msg = new StringBuilder("\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6");
        } else if (error instanceof NoConnectionError) {
            msg = new StringBuilder("\u65e0\u7f51\u7edc");
        } else {
            code = -1;
        }

        return new Pair<>(code, msg.toString());
    }

    public final void applyConfig(AdLoadRequest request, AdLoadListener callback, PositionConfigBean positionConfig) {
        // The prediction request is triggered before the callback check, so it runs even when no
        // one is listening.
        if (positionConfig != null && positionConfig.isAlgStrategy()) {
            UsageStats.getInstance().requestPredict();
        }

        if (callback == null) {
            return;
        }
        // A null or empty config is reported as error -1 instead of success.
        if (positionConfig == null || positionConfig.isEmpty()) {
            callback.onError(-1, "\u6ca1\u6709\u5e7f\u544a\u89c4\u5219\u914d\u7f6e");
            return;
        }

        // A blank ip is filled in before propagation, so every item receives the filled value.
        if (TextUtils.isEmpty(positionConfig.getIp())) {
            positionConfig.setIp(AutoStrategyManager.getInstance().getConfigKey());
        }

        // Ad items and bid items both get the parent's fields and the request's product and
        // position ids.
        this.propagateToItems(request.getProductId(), request.getPositionId(), positionConfig, positionConfig.getAdConfig());
        this.propagateToItems(request.getProductId(), request.getPositionId(), positionConfig, positionConfig.getBidConfigs());

        callback.onSuccess(positionConfig);
    }

    public static void notifySuccess(ApiCallback<HighEcpmPositionConfigBean> responseHandler, HighEcpmPositionConfigBean ecpmConfig) {
        responseHandler.onSuccess(ecpmConfig);
    }

    private void parseHighEcpmConfig(JSONObject response, ApiCallback<HighEcpmPositionConfigBean> responseHandler) {
        // fastjson may yield null here; notifySuccess is still scheduled and passes that null to
        // onSuccess.
        HighEcpmPositionConfigBean ecpmConfig = JSON.parseObject(response.toString(), HighEcpmPositionConfigBean.class);
        if (ecpmConfig != null) {
            fillPoolConfigs(ecpmConfig.poolConfigs);
            fillPoolConfigs(ecpmConfig.errorPoolConfigs);
            fillPoolConfigs(ecpmConfig.bottomAdPoolConfigs);
            fillPoolConfigs(ecpmConfig.errorBottomAdPoolConfigs);
        }

        AsyncExecutor.execute(() -> notifySuccess(responseHandler, ecpmConfig));
    }

    /**
     * Pool entries carry a pool id and name instead of position ids, so these are copied into both
     * position-id fields and the position name first. Their items are then propagated with a null
     * product id and the pool id as position id.
     */
    public final void fillPoolConfigs(List<? extends PositionConfigBean> poolConfigs) {
        if (poolConfigs == null) {
            return;
        }
        for (PositionConfigBean poolConfig : poolConfigs) {
            poolConfig.setCpAdPosId(poolConfig.getAdPoolId());
            poolConfig.setVAdPosId(poolConfig.getAdPoolId());
            poolConfig.setAdPosName(poolConfig.getAdPoolName());
            propagateToItems(null, poolConfig.getAdPoolId(), poolConfig, poolConfig.getAdConfig());
            propagateToItems(null, poolConfig.getAdPoolId(), poolConfig, poolConfig.getBidConfigs());
        }
    }

    /**
     * Overwrites each item's fields with the parent's values; for example the parent's show limit
     * becomes the item's max show count. A null list is skipped, while a null parent would fail on
     * the first item.
     */
    public final void propagateToItems(String productId, String positionId, PositionConfigBean parentConfig, ArrayList<PositionConfigBean.PositionConfigItem> adConfig) {
        if (adConfig == null) {
            return;
        }
        for (PositionConfigBean.PositionConfigItem adConfigItem : adConfig) {
            adConfigItem.setVAdPosId(parentConfig.getVAdPosId());
            adConfigItem.setVadPosName(parentConfig.getVadPosName());
            adConfigItem.setAdProductID(productId);
            adConfigItem.setAdPositionID(positionId);
            adConfigItem.setStgId(parentConfig.getStgId());
            adConfigItem.setStgName(parentConfig.getStgName());
            adConfigItem.setCrowdId(parentConfig.getCrowdId());
            adConfigItem.setModuleId(parentConfig.getModuleId());
            adConfigItem.setModuleName(parentConfig.getModuleName());
            adConfigItem.setCpAdPosId(parentConfig.getCpAdPosId());
            adConfigItem.setAdPosName(parentConfig.getAdPosName());
            adConfigItem.setAdPositionType(parentConfig.getAdPositionType());
            adConfigItem.setAdPositionTypeName(parentConfig.getAdPositionTypeName());
            adConfigItem.setMaxShowCount(parentConfig.getShowLimit());
            adConfigItem.setEcpmLimit(parentConfig.getEcpmLimit());
            adConfigItem.setMuted(parentConfig.getMuted());
            adConfigItem.setIp(parentConfig.getIp());
            adConfigItem.setAutoStrategyId(parentConfig.getAutoStrategyId());
            adConfigItem.setAutoStrategyType(parentConfig.getAutoStrategyType());
            adConfigItem.setBidStrategyType(parentConfig.getBidStrategyType());
            adConfigItem.setUsePresetCache(parentConfig.isUsePresetCache());
            adConfigItem.setUseLocalStgReason(parentConfig.getUseLocalStgReason());
        }
    }

    /**
     * A response without a "configs" array is reported through onError(null); otherwise the array
     * is bound to beans with fastjson.
     */
    public static void parseAdProdConfigs(ApiCallback<List<AdProdID2PosAdIDBean>> responseHandler, JSONObject jsonObject) {
        JSONArray dataArray = jsonObject.optJSONArray("configs");
        if (dataArray == null) {
            responseHandler.onError(null);
        } else {
            List<AdProdID2PosAdIDBean> beans = JSON.parseArray(dataArray.toString(), AdProdID2PosAdIDBean.class);
            responseHandler.onSuccess(beans);
        }
    }

    /**
     * Drops the Volley error details and reports a null message.
     */
    public static void notifyFailure(ApiCallback<?> responseHandler, VolleyError volleyError) {
        responseHandler.onError(null);
    }

    public static void notifyErrorMessage(ApiCallback<?> responseHandler, VolleyError volleyError) {
        responseHandler.onError(volleyError.getMessage());
    }

    /**
     * Parsing runs in a task posted through MainThreadHelper, and parseHighEcpmConfig then hands
     * delivery to AsyncExecutor.
     */
    private void parseHighEcpmResponse(final ApiCallback<HighEcpmPositionConfigBean> responseHandler, final JSONObject response) {
        MainThreadHelper.post(() -> parseHighEcpmConfig(response, responseHandler));
    }

    public static void notifyNetworkError(ApiCallback<PreLoadBean> responseHandler, VolleyError volleyError) {
        responseHandler.onError(volleyError.getMessage());
    }

    /**
     * Despite its name, this schedules parsing of the preload response, not the high-eCPM one.
     */
    public static void parseHighEcpmAsync(ApiCallback<PreLoadBean> responseHandler, JSONObject jsonObject) {
        MainThreadHelper.post(() -> parsePreLoadConfig(jsonObject, responseHandler));
    }

    public static void parsePreLoadConfig(JSONObject jsonObject, ApiCallback<PreLoadBean> responseHandler) {
        final PreLoadBean preLoadBean = JSON.parseObject(jsonObject.toString(), PreLoadBean.class);

        AsyncExecutor.execute(() -> dispatchPreLoad(preLoadBean, responseHandler));
    }

    /**
     * A null parse result is turned into onError with a fixed message, so onSuccess never receives
     * null.
     */
    public static void dispatchPreLoad(PreLoadBean preLoadBean, ApiCallback<PreLoadBean> responseHandler) {
        if (preLoadBean != null) {
            responseHandler.onSuccess(preLoadBean);
        } else {
            responseHandler.onError("\u7f51\u7edc\u5f02\u5e38");
        }
    }
}
