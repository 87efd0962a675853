/*
 * Runs one abnormal-ad check at a time after an ad is shown. If the shown eCPM reaches a risk
 * threshold, it asks a remote service for per-platform risk parameters. It then walks the normal,
 * high-eCPM, shared and bottom pools, pausing and marking each cached loader that matches a
 * platform's slot, position-type, eCPM and bid filters. Finally it starts a fresh load for each
 * marked position where needsReload finds no other cached ad. The static checkRunning flag links
 * the steps: checkAbnormalEcpm sets it, and either the low-eCPM exit or handleRiskPlatforms clears
 * it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.AbnormalParamResp;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AbnormalAdChecker {

    /**
     * Stays true from the start of a check until it ends, whether through the low-eCPM exit, an
     * empty or failed response, or normal completion; while true, new checks are dropped.
     */
    public static final AtomicBoolean checkRunning = new AtomicBoolean(false);

    /**
     * Keys are position ids collected by filterRiskAds; each loader is reloaded only if
     * needsReload approves it, and a null or empty map does nothing.
     */
    public static void reloadRiskAds(Context context, ArrayMap<String, AbstractAdLoader2> riskList) {
        if (riskList == null || riskList.isEmpty()) {
            return;
        }
        final Set<String> keys = riskList.keySet();
        for (String key : keys) {
            final AbstractAdLoader2 adLoader = riskList.get(key);
            if (adLoader != null && needsReload(adLoader)) {
                reloadAd(context, adLoader);
            }
        }
    }
    
    /**
     * The network reply arrives later through the observer, so the flag stays set after this
     * method returns and is cleared by handleRiskPlatforms.
     */
    public static void checkAbnormalEcpm(final Context context, double ecpm) {
        if (checkRunning.get()) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测正在进行中，不重复检测");
            return;
        }

        checkRunning.set(true);
        YgLog.info("ygsdk_AD_LOAD", "异常检测开始...");

        // Used only when the fallback config is missing; otherwise the configured riskEcpm
        // replaces it.
        double riskEcpm = 500;
        final GlobalConfig.FallbackItem fallbackItem  = AutoStrategyManager.getInstance().getFallbackConfig();
        if (fallbackItem != null) {
            riskEcpm = fallbackItem.riskEcpm;
            YgLog.info("ygsdk_AD_LOAD", "异常检测：全局接口下发的riskECPM=" + riskEcpm);
        }

        // With the default 500, a shown eCPM of 300 ends the check here and clears the flag, while
        // exactly 500 goes on to the request because equality is not below.
        if (ecpm < riskEcpm) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测结束：当前展示ECPM" + ecpm + "<" + riskEcpm);
            checkRunning.set(false);
            return;
        }

        // Both the success and the error routes end here; errors and unparsable replies pass null,
        // which handleRiskPlatforms treats as a finished check.
        Observer<List<AbnormalParamResp.AbnormalParam>> observer = new Observer<List<AbnormalParamResp.AbnormalParam>>() {
            @Override
            public void onChanged(List<AbnormalParamResp.AbnormalParam> riskPlatforms) {
                handleRiskPlatforms(context, riskPlatforms);
            }
        };
        requestRiskPlatforms(observer);
    }

    /**
     * Returns false for a loader with no cached loader, for cached ads from bid, local or flag-256
     * mode, and whenever any of four pools still holds an ad for the position; it returns true
     * only if every lookup finds nothing, with the cheap mode checks done before the pool lookups.
     */
    public static boolean needsReload(AbstractAdLoader2 adLoader) {
        if (adLoader == null || adLoader.getCachedLoader() == null) {
            return false;
        }

        final AdPositionLoader cachedAd = adLoader.getCachedLoader();
        if (cachedAd.isBidMode()) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-来源于高价池");
            return false;
        }
        if (cachedAd.isLocalMode()) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-来源于兜底池");
            return false;
        }
        if (cachedAd.isFlag256()) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-来源于启动预加载");
            return false;
        }

        final AbstractAdLoader2 bottomAdEntry = AdPoolManager.getNormalPool().getCachedAd(cachedAd.getEffectivePositionId());
        if (bottomAdEntry != null) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-普通池有缓存");
            return false;
        }

        // The high-eCPM pool only counts when the position has no pending reward (as in
        // AdPositionLoader.loadAd).
        final boolean inBase = cachedAd.getAdPosition() != null && cachedAd.getAdPosition().isRewardPending();
        if (!inBase && AdPoolManager.getHighEcpmPool().findAd(cachedAd.getLoadState(), true) != null) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-高价池有缓存");
            return false;
        }

        // The shared pool is keyed by layer text, source type as a string, and slot name, not by
        // position id.
        final AbstractAdLoader2 sharedEntry = AdPoolManager.getSharedPool().loadAd(cachedAd.getLayerText(), String.valueOf(cachedAd.getSourceType()), cachedAd.getSlotName(), true);
        if (sharedEntry != null) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-共享池有缓存");
            return false;
        }

        // The bottom pool is looked up by the raw position id, whereas the normal pool uses the
        // effective position id.
        final AbstractAdLoader2 fallbackEntry = AdPoolManager.getBottomPool().fetchAdDefault(cachedAd.getRawPosId());
        if (fallbackEntry != null) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "代码位" + adLoader.getSlotName() + "]无需加载-兜底池有缓存");
            return false;
        }
        return true;
    }

    /**
     * 请求风控平台
     */
    public static void requestRiskPlatforms(final Observer<List<AbnormalParamResp.AbnormalParam>> listener) {
        // The environment value picks the base host, so the same risk query path is sent to
        // whichever backend the environment selects.
        final EnvConfig envConfig = ServiceLocator.getService(EnvConfig.class);
        int envType = envConfig.getEnv();
        String host = JsonUtils2.getBaseUrl(envType);
        String url = JsonUtils2.buildUrl(host, "publish_indicator_service", "/api/risk/queryAdRisk");
        // DefaultRetryPolicy is given a 15-second initial timeout, up to 3 retries and a backoff
        // multiplier of 1; both listeners forward to the same observer.
        HttpRequest request = HttpRequest.newBuilder(AdSdkFacade.getApplication()).setUrl(url).setResponseListener(response -> parseRiskResponse(listener, response)).setErrorListener(error -> onRiskError(listener, error)).setMethod(1).setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1f)).build();
        request.execute();
    }

    /**
     * 重新加载广告
     */
    public static void reloadAd(Context context, AbstractAdLoader2 adLoader) {
        if (context == null || adLoader == null) {
            return;
        }

        YgLog.info("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getAdPosition() + "]开始重新加载");
        final AdPoolRequest adPoolRequest = new AdPoolRequest(adLoader.getAdPosition());
        final AdPositionLoader adPositionLoader = new AdPositionLoader(context, adPoolRequest);
        adPositionLoader.initDefaults();
    }

    /**
     * 解析风控平台返回结果
     */
    public static void parseRiskResponse(Observer<List<AbnormalParamResp.AbnormalParam>> observer, JSONObject response) {
        List<AbnormalParamResp.AbnormalParam> riskPlatforms = null;

        if (response != null) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info("ygsdk_AD_LOAD", "异常检测：过滤条件=" + response.toString());
            }

            final AbnormalParamResp abnormalParamResp = JSON.parseObject(response.toString(), AbnormalParamResp.class);
            if (abnormalParamResp != null) {
                riskPlatforms = abnormalParamResp.getRiskPlatforms();
            }
        }

        if (observer != null) {
            observer.onChanged(riskPlatforms);
        }
    }

    /**
     * The error itself is dropped; passing null makes handleRiskPlatforms log a server failure and
     * clear checkRunning.
     */
    public static void onRiskError(Observer<List<AbnormalParamResp.AbnormalParam>> listener, VolleyError error) {
        if (listener != null) {
            listener.onChanged(null);
        }
    }

    /**
     * Each loader's platform comes from its config's source name, or "EMPTY" if it has none,
     * lowercased to match the keys from indexByPlatform. Each match is paused, gets state 2, and
     * is stored under its code position, or its ad position if that is empty.
     */
    public static void filterRiskAds(Collection<? extends SortedSet<AdPoolEntry>> entries, ArrayMap<String, AbnormalParamResp.AbnormalParam> platformFilterParams, ArrayMap<String, AbstractAdLoader2> riskAdLoaders, String tag) {
        if (entries == null || entries.isEmpty()) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "无缓存广告");
            return;
        }

        for (Set<AdPoolEntry> entry : entries) {
            if (entry == null) {
                continue;
            }
            for (AdPoolEntry item : entry) {
                if (item == null || item.adLoader == null) {
                    continue;
                }
                YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "广告信息=" + item.toString());

                final AbstractAdLoader2 adLoader = item.adLoader;
                final AdSourceInfo adConfig = adLoader.getConfig();
                final String platformCode = adConfig != null ? adConfig.getSourceName() : "EMPTY";
                if (!platformFilterParams.containsKey(platformCode.toLowerCase())) {
                    YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "无需处理广告平台" + platformCode + ", 需要处理的广告源" + platformFilterParams.keySet().toString());
                    continue;
                }

                final AbnormalParamResp.AbnormalParam platformFilterParam = platformFilterParams.get(platformCode.toLowerCase());
                if (platformFilterParam == null) {
                    continue;
                }

                // "-99" in the id list is a wildcard: ["-99"] matches every slot, while ["123"]
                // matches only slot "123".
                if (!platformFilterParam.getAdIds().contains("-99") && !platformFilterParam.getAdIds().contains(adLoader.getSlotName())) {
                    YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "无需处理代码位" + adLoader.getSlotName());
                    continue;
                }

                // The same wildcard rule applies to position types, compared against the loader's
                // load flags.
                if (!platformFilterParam.getAdPosTypes().contains(-99) && !platformFilterParam.getAdPosTypes().contains(adLoader.getLoadFlags())) {
                    YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "无需处理广告类型" + adLoader.getLoadFlags());
                    continue;
                }

                // Only eCPM strictly above the platform threshold is marked: with a threshold of
                // 800, a loader at 800 is skipped and one at 801 goes on.
                if (platformFilterParam.getEcpm() >= adLoader.getEcpm()) {
                    YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "无需处理ECPM " + adLoader.getEcpm() + "<=" + platformFilterParam.getEcpm());
                    continue;
                }

                // Reward and native loaders count as bid ads here and are spared unless the
                // platform sets includeBid.
                if (!platformFilterParam.isIncludeBid() && (adLoader.isRewardType() || adLoader.isNativeType())) {
                    YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "无需处理bid广告");
                    continue;
                }

                final String adPositionId = TextUtils.isEmpty(adLoader.getCodePosition()) ? adLoader.getAdPosition() : adLoader.getCodePosition();
                YgLog.info("ygsdk_AD_LOAD", "异常检测：" + tag + "剔除广告" + adPositionId);
                adLoader.setPaused(true);
                adLoader.addState(2);
                // Keys may repeat across entries and pools; a later match replaces the earlier
                // loader under the same key.
                riskAdLoaders.put(adPositionId, adLoader);
            }
        }
    }

    /**
     * Keys are lowercased platform names, so matching ignores case; a later parameter for the same
     * platform replaces an earlier one.
     */
    public static ArrayMap<String, AbnormalParamResp.AbnormalParam> indexByPlatform(List<AbnormalParamResp.AbnormalParam> filterParams) {
        final ArrayMap<String, AbnormalParamResp.AbnormalParam> map = new ArrayMap<String, AbnormalParamResp.AbnormalParam>();
        for (AbnormalParamResp.AbnormalParam param : filterParams) {
            map.put(param.getPlatform().toLowerCase(), param);
        }
        return map;
    }

    public static void handleRiskPlatforms(Context context, List<AbnormalParamResp.AbnormalParam> riskPlatforms) {
        if (riskPlatforms == null || riskPlatforms.size() < 1) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测结束：服务器异常(riskPlatforms=null)或无数据(riskPlatforms is empty)");
            checkRunning.set(false);
            return;
        }

        final ArrayMap<String, AbnormalParamResp.AbnormalParam> platformFilterParams = indexByPlatform(riskPlatforms);
        if (AdSdkFacade.isDebugMode()) {
            YgLog.info("ygsdk_AD_LOAD", "异常检测：过滤条件按平台整理=" + JSON.toJSONString(platformFilterParams));
        }

        final ArrayMap<String, AbstractAdLoader2> riskAdLoaders = new ArrayMap<String, AbstractAdLoader2>();

        // All four pools fill one shared map in this order, so for a repeated position key the
        // last pool that matched wins.
        filterRiskAds(AdPoolManager.getNormalPool().getAllAdSets(), platformFilterParams, riskAdLoaders, "普通池-");
        filterRiskAds(AdPoolManager.getHighEcpmPool().getAllAdSets(), platformFilterParams, riskAdLoaders, "高价池-");
        filterRiskAds(AdPoolManager.getSharedPool().getAllAdSets(), platformFilterParams, riskAdLoaders, "共享池-");
        filterRiskAds(AdPoolManager.getBottomPool().getAllAdSets(), platformFilterParams, riskAdLoaders, "兜底池-");

        // The flag is cleared only after the reloads have been started, so a new check cannot
        // begin while they are being set up.
        reloadRiskAds(context, riskAdLoaders);
        checkRunning.set(false);
        YgLog.info("ygsdk_AD_LOAD", "异常检测结束：正常结束");
    }

}
