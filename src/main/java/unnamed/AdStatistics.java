/*
 * Builds ad-lifecycle analytics events and sends them through a single shared instance. Each
 * report method fills a JSONObject from a LoadTimer or AdShowInfo record, using shared helpers for
 * the ad-position, request, bid, limit and extra fields. It then passes the object to trackEvent
 * or trackEventNow, which both go through runOnMainThread. buildEventPayload merges the record
 * fields with a device and app parameter map that is computed once, then adds the network type,
 * the user's city and an insertion timestamp to each event. trackEvent sends through ConfigManager
 * and, for impression and click events, also hands the payload to EventSender on AsyncExecutor;
 * the schedule methods wrap report methods in runOnMainThread.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.JsonUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.base.beans.UserInfo;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatistics {
    /**
     * Tag for the debug dumps of payloads in buildEventPayload and reportSourceRequest. It is
     * public and not final, so other code can reassign it.
     */
    public static String LOG_TAG = "ygsdk_AD_STATIST";
    /**
     * Computed in the field initializer, so it runs once, when the singleton is created. The
     * device, screen and app-version values are a snapshot from that moment. The application must
     * already be available, because buildCommonParams reads its resources outside any try block.
     */
    public final Map<String, Object> commonParams = buildCommonParams();

    /**
     * Maps a result code to the description it is expected with. isIgnorableError reads it: an
     * empty description accepts any message, and "XMILESOR" separates alternative descriptions.
     */
    public static final Map<Integer, String> errorMessages = new HashMap<Integer, String>();

    static {
        errorMessages.put(310001, "appid不存在");
        errorMessages.put(40021, "apk签名SHA1值与媒体平台录入的SHA1不一致");
        errorMessages.put(40006, "广告位ID不合法");
        errorMessages.put(40004, "视频资源缓存失败");
        errorMessages.put(40003, "广告数据为空");
        // Holds two alternative descriptions joined by the marker. After the split, a message
        // equal to either half counts as ignorable for code 20001.
        errorMessages.put(20001, "该代码位设置了底价，此次出价未过底价XMILESOR因屏蔽导致的广告填充不足，请优化平台中该代码位的屏蔽内容。如关键词屏蔽和包名屏蔽是否过多");
        errorMessages.put(6000, "未知错误，详细码：102006");
        errorMessages.put(5004, "没有广告");
        // The empty description makes isIgnorableError(200, message) return true for every
        // message, including null.
        errorMessages.put(200, "");
    }

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialized, which the JVM
     * does once, on the first call to getInstance. That first call is also when buildCommonParams
     * runs.
     */
    public static class SingletonHolder {
        public static final AdStatistics INSTANCE = new AdStatistics();

        public static AdStatistics getInstance() {
            return INSTANCE;
        }
    }

    public static AdStatistics getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns whatever SdkInfo reports; nothing in this class calls it.
     */
    public static String getSdkName() {
        return SdkInfo.getName();
    }

    /**
     * 上报曝光和点击事件
     */
    public static void reportImpressionOrClick(String eventName, JSONObject mustangEventData) {
        // Only the impression and click events reach EventSender; every other name is dropped
        // here. eventName is dereferenced directly, so it must not be null.
        if (eventName.equals("Mustang_ad_impression") || eventName.equals("Mustang_ad_click")) {
            EventSender.getInstance().send(AdSdkFacade.getApplication(), eventName, mustangEventData);
        }
    }

    /**
     * The parameters are in the reverse order of trackEvent's (data, then name). If the payload
     * cannot be built, the raw data is sent without the common parameters instead of being
     * dropped. The ConfigManager call runs synchronously, and the EventSender forwarding is
     * deferred to AsyncExecutor.
     */
    private void sendEventAsync(JSONObject data, String eventName) {
        JSONObject jsonObject = data;
        try {
            jsonObject = buildEventPayload(eventName, data);
        } catch (JSONException e) {
        }
        ConfigManager.getInstance(AdSdkFacade.getApplication()).trackEvent(eventName, jsonObject);
        // The lambda needs an effectively final variable because jsonObject may be reassigned
        // inside the try, so the final value is copied here.
        JSONObject mustangEventData = jsonObject;

        AsyncExecutor.execute(() -> reportImpressionOrClick(eventName, mustangEventData));
    }

    /**
     * Unlike sendEventAsync, a JSONException here means nothing is sent at all. Even a successful
     * payload never goes to EventSender.
     */
    private void sendEventDirect(String eventName, JSONObject data) {
        try {
            JSONObject jsonObject = buildEventPayload(eventName, data);
            ConfigManager.getInstance(AdSdkFacade.getApplication())
                .trackEvent(eventName, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Each Mustang_* event and the bid and error postbacks go through this path. On the main
     * thread the send is posted for later; on any other thread it happens before this returns.
     */
    public void trackEvent(String eventName, JSONObject data) {
        runOnMainThread(() -> sendEventAsync(data, eventName));
    }

    /**
     * Used for the M_* show-flow events and common errors, which need no EventSender forwarding.
     */
    public void trackEventNow(String eventName, JSONObject data) {
        runOnMainThread(() -> sendEventDirect(eventName, data));
    }

    /**
     * Static shortcut that goes through the singleton's trackEventNow, so the payload gets the
     * common parameters but is never forwarded to EventSender.
     */
    public static void trackCommonEvent(String eventName, JSONObject data) {
        AdStatistics.getInstance().trackEventNow(eventName, data);
    }

    /**
     * Starts from a copy of the unmodifiable common map, so per-event puts never change shared
     * state. Later puts overwrite earlier keys, which means per-event values win over common ones.
     * In debug mode, Mustang events log the caller's raw data and all other events log the merged
     * payload.
     */
    public final JSONObject buildEventPayload(String eventName, JSONObject data) throws JSONException {
        JSONObject jsonObject = new JSONObject(commonParams);

        String networkType = DeviceInfo.getNetworkType(AdSdkFacade.getApplication());
        jsonObject.put("xm_network_type", networkType);

        AccountService accountService = ServiceLocator.get(AccountService.class);
        String userLocation = null;
        UserInfo userInfo = accountService != null ? accountService.getUserInfo() : null;
        if (userInfo != null) {
            userLocation = userInfo.getCurrentCity();
        }
        // With org.json, putting a null value removes the key. When there is no account service,
        // no user info or no city, the key is simply absent from the payload.
        jsonObject.put("user_location", userLocation);
        // Timestamp.toString produces local time in the form yyyy-mm-dd hh:mm:ss.fffffffff, so the
        // payload carries a string, not epoch milliseconds.
        jsonObject.put("ad_event_insertion_timestamp", new Timestamp(System.currentTimeMillis()).toString());

        // Passes the caller's data and the payload to the same helper putExtraFields uses for a
        // record's extra map. It runs after the common and per-event keys, before the $wifi,
        // $network_type and $is_first_day writes.
        DeviceInfoUtil.putExtraInfo(data, jsonObject);
        // Exact, case-sensitive match: only the string "WIFI" gives true, so "wifi" or "WIFI_5G"
        // would report false.
        jsonObject.put("$wifi", networkType.equals("WIFI"));
        jsonObject.put("$network_type", networkType);
        // Written as true for every event, whatever the device's history.
        jsonObject.put("$is_first_day", true);
        if (AdSdkFacade.isDebugMode()){
            JSONObject jsonObject1 = new JSONObject();
            if (eventName.startsWith("Mustang")) {
                jsonObject1.put(eventName, data);
            } else {
                jsonObject1.put(eventName, jsonObject);
            }
            YgLog.debug(LOG_TAG, JsonUtils.formatJson(jsonObject1.toString()));
        }

        return jsonObject;
    }

    // 在主线程调用时转交给 MainThreadHelper，否则直接执行
    public static void runOnMainThread(Runnable r) {
        // The looper null check means threads without a looper always take the direct branch.
        // Callers on the main thread therefore never block on JSON building or sending, but their
        // report runs after they return.
        if (Looper.myLooper() != null
                && Looper.myLooper() == Looper.getMainLooper()) {
            MainThreadHelper.post(r);
        } else {
            r.run();
        }
    }

    /**
     * 公用参数
     */
    public final Map<String, Object> buildCommonParams() {
        // Most values are written twice, once under a $-prefixed key and once under an
        // xm_-prefixed key, so both key sets carry the same value.
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("$os", "Android");
        commonParams.put("xm_os", "Android");
        // Build.VERSION.RELEASE is read twice; a null release becomes "UNKNOWN" under both keys.
        commonParams.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        commonParams.put("xm_os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);

        commonParams.put("$manufacturer", DeviceInfoUtil.getManufacturer());   //手机制造商
        commonParams.put("xm_manufacturer", DeviceInfoUtil.getManufacturer());   //手机制造商
        commonParams.put("$brand", Build.BRAND); // 设备品牌
        String model = Build.MODEL;
        // TextUtils.isEmpty covers both null and "". A model such as "  ABC-1  " is stored as
        // "ABC-1"; a null or empty model becomes "UNKNOWN". A model made only of spaces passes the
        // check and is stored as "".
        if (!TextUtils.isEmpty(model)) {
            commonParams.put("$model", model.trim());
            commonParams.put("xm_model", model.trim());
        } else {
            commonParams.put("$model", "UNKNOWN");
            commonParams.put("xm_model", "UNKNOWN");
        }

        // Any failure while looking up the package is swallowed. The three version keys are then
        // simply absent, and the rest of the map is still built.
        try {
            PackageManager manager = AdSdkFacade.getApplication().getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(AdSdkFacade.getApplication().getPackageName(), 0);
            commonParams.put("$app_version", packageInfo.versionName);
            // app_version is the numeric versionCode, while $app_version and app_version_name both
            // hold the versionName string.
            commonParams.put("app_version", packageInfo.versionCode);
            commonParams.put("app_version_name", packageInfo.versionName);
        } catch (Exception e) {
        }

        // The metrics values are a fallback for when the window-manager path below throws.
        DisplayMetrics dm = AdSdkFacade.getApplication().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        try {
            @SuppressWarnings("ConstantConditions")
            WindowManager windowManager = (WindowManager) AdSdkFacade.getApplication().getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("ConstantConditions")
            Display display = windowManager.getDefaultDisplay();
            // The rotation is handed to DeviceInfoUtil together with the raw real size, and those
            // helpers decide which dimension is reported as width and which as height.
            int mRotation = display.getRotation();
            Point point = new Point();
            // getRealSize fills the full display size, including areas used by system bars, which
            // can be larger than the DisplayMetrics values read above.
            display.getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
            commonParams.put("$screen_width", DeviceInfoUtil.screenWidth(mRotation, screenWidth, screenHeight));
            commonParams.put("$screen_height", DeviceInfoUtil.screenHeight(mRotation, screenWidth, screenHeight));
            commonParams.put("xm_screen_width", DeviceInfoUtil.screenWidth(mRotation, screenWidth, screenHeight));
            commonParams.put("xm_screen_height", DeviceInfoUtil.screenHeight(mRotation, screenWidth, screenHeight));
        } catch (Exception e) {
            commonParams.put("$screen_width", screenWidth);
            commonParams.put("$screen_height", screenHeight);
            commonParams.put("xm_screen_width", screenWidth);
            commonParams.put("xm_screen_height", screenHeight);
        }

        commonParams.put("prd_id", AdSdkFacade.getProductId());

        // sdk_version is numeric, while sdk_version_name and xm_lib_version are strings. The
        // constants are fixed at build time rather than read from SdkInfo.
        commonParams.put("sdk_version", 30944);
        commonParams.put("sdk_version_name", "3.9.4.4");
        //增加额外的事件属性 lib名称
        commonParams.put("xm_lib", "Android");
        commonParams.put("xm_lib_version", "3.9.4.4");
        // Wrapped as unmodifiable because the single map is shared by every event.
        // buildEventPayload copies it into a new JSONObject each time.
        return Collections.unmodifiableMap(commonParams);
    }

    /**
     * bid_num and auto_stg_type are always written. Every other key is conditional: bid_ecpm is
     * skipped for negative values, wf_num only appears together with a non-empty wf_range, and
     * wf_count only when the flag is set. reportUnitRequest and reportImpression pass true;
     * reportSourceRequest passes false.
     */
    public static void putBidFields(JSONObject jsonObject, LoadTimer statisticsAdBase, boolean isPutWFCount) throws JSONException {
        if (!TextUtils.isEmpty(statisticsAdBase.getBidRange())) {
            jsonObject.put("bid_range", statisticsAdBase.getBidRange());
        }
        if (statisticsAdBase.getBidEcpm() >= 0) {
            jsonObject.put("bid_ecpm", statisticsAdBase.getBidEcpm());
        }
        jsonObject.put("bid_num", statisticsAdBase.getBidNum());
        if (!TextUtils.isEmpty(statisticsAdBase.getWfRange())) {
            jsonObject.put("wf_range", statisticsAdBase.getWfRange());
            jsonObject.put("wf_num", statisticsAdBase.getWfNum());
        }
        if (!TextUtils.isEmpty(statisticsAdBase.getBidSourceId())) {
            jsonObject.put("bid_source_id", statisticsAdBase.getBidSourceId());
        }
        if (!TextUtils.isEmpty(statisticsAdBase.getAutoStg())) {
            jsonObject.put("auto_stg", statisticsAdBase.getAutoStg());
        }
        if (isPutWFCount) {
            jsonObject.put("wf_count", statisticsAdBase.getWfCount());
        }
        jsonObject.put("auto_stg_type", statisticsAdBase.getAutoStgType());
    }

    /**
     * 错误码在表中且描述为空（成功）或与 message 一致时返回 true，
     * 描述中以 XMILESOR 分隔多个可选描述
     */
    public static boolean isIgnorableError(int code, String message) {
        // Codes not in the table always return false. For example, (5004, "没有广告") returns true,
        // (5004, "other") returns false, (200, anything) returns true, and an unknown code such as
        // 1 returns false. A null message never matches a non-empty description.
        if (errorMessages.containsKey(code)){
            String desc = errorMessages.get(code);
            if (TextUtils.isEmpty(desc)) {
                return true;
            }
            if (desc != null) {
                if (!desc.contains("XMILESOR")) {
                    return desc.equals(message);
                }
                // "XMILESOR" contains no regex metacharacters, so String.split treats it as a
                // literal separator. Each piece is compared with equals, not contains.
                String[] split = desc.split("XMILESOR");
                for (String s : split) {
                    if (s.equals(message)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * putAdPosInfo, putLimitFields and putExtraFields are the only shared helpers used here; the
     * fuller request fields from putRequestFields are not included. A JSONException partway
     * through leaves a partial object, which is still extended with the extra fields and sent.
     */
    public static void reportAdError(LoadTimer referInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            putAdPosInfo(referInfo, jsonObject);
            jsonObject.put("stg_id", referInfo.getStgId());
            jsonObject.put("stg_name", referInfo.getStgName());
            jsonObject.put("config_result_code", referInfo.getConfigResultCode());
            jsonObject.put("config_result_message", referInfo.getConfigResultMessage());
            // error_info repeats the config result message rather than a separate error text.
            jsonObject.put("error_info", referInfo.getConfigResultMessage());
            jsonObject.put("ad_error", referInfo.getAdError());
            jsonObject.put("start_request_time", referInfo.getStartRequestTime());
            jsonObject.put("finish_request_time", referInfo.getFinishRequestTime());
            jsonObject.put("take", referInfo.getRequestTake());
            jsonObject.put("session_id", referInfo.getSessionId());
            jsonObject.put("auto_stg_type", referInfo.getAutoStgType());
            jsonObject.put("auto_stg", referInfo.getAutoStg());
            putLimitFields(jsonObject, referInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraFields(jsonObject, referInfo);
        getInstance().trackEvent("Mustang_ad_error", jsonObject);
    }

    /**
     * The int isCache goes to cache_event_type and cacheEventKey to cache_event_cache_key.
     * scheduleCacheEvent swaps the names of its arguments when it calls this method, so read its
     * call carefully before changing either signature.
     */
    public static void reportCacheEvent(LoadTimer statisticsAdBase, int isCache, String cachePoolStatus, String cacheEventKey, String loadErrorReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("cache_event_type", isCache);
            if (!TextUtils.isEmpty(cachePoolStatus)) {
                jsonObject.put("cache_event_info", cachePoolStatus);
            }
            if (!TextUtils.isEmpty(cacheEventKey)) {
                jsonObject.put("cache_event_cache_key", cacheEventKey);
            }
            if (!TextUtils.isEmpty(statisticsAdBase.getCachePoolStatus())) {
                jsonObject.put("cache_pool_status", statisticsAdBase.getCachePoolStatus());
            }
            jsonObject.put("impression_type", statisticsAdBase.getImpressionType());
            jsonObject.put("impression_order", statisticsAdBase.getImpressionOrder());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());

            if (statisticsAdBase.getAdpoolAdposId() != null) {
                jsonObject.put("adpool_adpos_id", statisticsAdBase.getAdpoolAdposId());
            }
            // -1.0 marks "no cached eCPM", so only that exact value is omitted; 0.0 is still
            // reported.
            if (statisticsAdBase.getCachePlacementEcpm() != -1.0) {
                jsonObject.put("cache_placement_ecpm", statisticsAdBase.getCachePlacementEcpm());
            }
            if (!TextUtils.isEmpty(loadErrorReason)) {
                jsonObject.put("cache_event_reason", loadErrorReason);
            }

            jsonObject.put("today_imp_times", statisticsAdBase.getTodayImpTimes());
            jsonObject.put("total_imp_times", statisticsAdBase.getTotalImpTimes());

            // The tracking call sits inside the try, so a JSONException means the cache event is
            // not sent at all, unlike in reportAdError.
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_cache_event", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广告请求事件
     */
    public static void reportConfigRequest(LoadTimer referInfo) {
        // Uses the ad-position block plus strategy and module fields, without putRequestFields, so
        // source and placement IDs are not part of this event.
        JSONObject jsonObject = new JSONObject();
        try {
            putAdPosInfo(referInfo, jsonObject);
            jsonObject.put("stg_type", referInfo.getStgType());
            jsonObject.put("stg_id", referInfo.getStgId());
            jsonObject.put("stg_name", referInfo.getStgName());
            jsonObject.put("crowd_pack_id", referInfo.getCrowdPackId());
            jsonObject.put("ad_module", referInfo.getAdModule());
            jsonObject.put("ad_module_name", referInfo.getAdModuleName());

            jsonObject.put("config_result_code", referInfo.getConfigResultCode());
            jsonObject.put("config_result_message", referInfo.getConfigResultMessage());
            jsonObject.put("start_request_time", referInfo.getStartRequestTime());
            jsonObject.put("finish_request_time", referInfo.getFinishRequestTime());
            jsonObject.put("take", referInfo.getRequestTake());
            jsonObject.put("session_id", referInfo.getSessionId());

            putLimitFields(jsonObject, referInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraFields(jsonObject, referInfo);
        getInstance().trackEvent("Mustang_ad_config_request", jsonObject);
    }

    /**
     * 广告源请求结果回传，非 bidding 或被拦截时只在调试模式下打印日志
     */
    public static void reportSourceRequest(LoadTimer referInfo, int resultCode, String resultMessage) {
        // Three outcomes. Non-bidding requests are never sent and are only logged in debug mode.
        // Bidding requests with strategy type "3" or "6" and a priority other than "bid" are sent
        // only when isIgnorableError accepts the code and message; otherwise they are only logged
        // in debug mode. All other bidding requests are sent.
        if (!referInfo.isBidding()) {
            // Outside debug mode nothing is built or logged for non-bidding requests.
            if (!AdSdkFacade.isDebugMode()) return;
            try {
                JSONObject jsonObject = new JSONObject();
                putRequestFields(referInfo, jsonObject);
                jsonObject.put("result_code", resultCode);
                jsonObject.put("result_info", resultMessage);
                jsonObject.put("start_request_time", referInfo.getStartRequestTime());
                jsonObject.put("finish_request_time", referInfo.getFinishRequestTime());
                jsonObject.put("take", referInfo.getRequestTake());
                // price_take and material_take are only added when positive, so 0 and negative
                // durations are omitted.
                if (referInfo.getPriceTake() > 0) {
                    jsonObject.put("price_take", referInfo.getPriceTake());
                }
                if (referInfo.getMaterialTake() > 0) {
                    jsonObject.put("material_take", referInfo.getMaterialTake());
                }

                JSONObject sourceRequest = new JSONObject();
                sourceRequest.put("事件拦截", "不满足上传几率");
                sourceRequest.put("Mustang_ad_source_request", jsonObject);
                YgLog.debug(LOG_TAG, JsonUtils.formatJson(sourceRequest.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if (referInfo.getStgType().equals("3") || referInfo.getStgType().equals("6")) {
            if ("bid".equals(referInfo.getPriority())) {
                // 高价池/兜底池 Bidding 不需要拦截
                YgLog.info(LOG_TAG, "高价池/兜底池 Bidding不需要拦截请求事件");
            } else {
                // For example, with a bidding request on strategy type "3", priority "normal",
                // code 5004 and message "没有广告", this test is false and the event falls through to
                // be sent. The same request with code 5004 and message "timeout" is only logged in
                // debug mode.
                if (!isIgnorableError(resultCode, resultMessage)) {
                    if (!AdSdkFacade.isDebugMode()) return;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        putRequestFields(referInfo, jsonObject);
                        jsonObject.put("result_code", resultCode);
                        jsonObject.put("result_info", resultMessage);
                        jsonObject.put("start_request_time", referInfo.getStartRequestTime());
                        jsonObject.put("finish_request_time", referInfo.getFinishRequestTime());
                        jsonObject.put("take", referInfo.getRequestTake());
                        if (referInfo.getPriceTake() > 0) {
                            jsonObject.put("price_take", referInfo.getPriceTake());
                        }
                        if (referInfo.getMaterialTake() > 0) {
                            jsonObject.put("material_take", referInfo.getMaterialTake());
                        }

                        JSONObject sourceRequest = new JSONObject();
                        sourceRequest.put("事件拦截", "高价池请求事件拦击不上传");
                        sourceRequest.put("Mustang_ad_source_request", jsonObject);
                        YgLog.debug(LOG_TAG, JsonUtils.formatJson(sourceRequest.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }

        // Only the sent path adds cache_price, bid_type and the bid fields. The wf_count flag is
        // false here, so wf_count is never part of a source-request event.
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(referInfo, jsonObject);
            jsonObject.put("result_code", resultCode);
            jsonObject.put("result_info", resultMessage);
            jsonObject.put("start_request_time", referInfo.getStartRequestTime());
            jsonObject.put("finish_request_time", referInfo.getFinishRequestTime());
            jsonObject.put("take", referInfo.getRequestTake());
            if (referInfo.getPriceTake() > 0) {
                jsonObject.put("price_take", referInfo.getPriceTake());
            }
            if (referInfo.getMaterialTake() > 0) {
                jsonObject.put("material_take", referInfo.getMaterialTake());
            }
            if (referInfo.getCachePrice() != null) {
                jsonObject.put("cache_price", referInfo.getCachePrice());
            }
            if (!TextUtils.isEmpty(referInfo.getBidType())) {
                jsonObject.put("bid_type", referInfo.getBidType());
            }
            // The bid fields go after the request fields, so any key they share overwrites the
            // earlier value.
            putBidFields(jsonObject, referInfo, false);
            putExtraFields(jsonObject, referInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().trackEvent("Mustang_ad_source_request", jsonObject);
    }

    /**
     * Only the wrapping: nothing is filtered before posting, so a null record would reach
     * reportConfigRequest.
     */
    public static void scheduleConfigRequest(LoadTimer statisticsAdBase) {
        runOnMainThread(() -> reportConfigRequest(statisticsAdBase));
    }

    public static void scheduleShowStart(final String adPosId, final String sessionId) {
        runOnMainThread(() -> {
            reportShowStart(adPosId, sessionId);
        });
    }

    public static void scheduleGet(final AdShowInfo statisticsAdM) {
        runOnMainThread(() -> reportGet(statisticsAdM));
    }

    public static void schedulePrepare(final AdShowInfo statisticsAdM) {
        runOnMainThread(() -> reportPrepare(statisticsAdM));
    }

    public static void scheduleShow(AdShowInfo statisticsAdM) {
        runOnMainThread(() -> reportShow(statisticsAdM));
    }

    public static void scheduleAdStart(LoadTimer statisticsAdBase) {
        runOnMainThread(() -> reportAdStart(statisticsAdBase));
    }

    /**
     * The timing values are captured by the lambda when this method is called, not read from the
     * record later, so they reflect the caller's measurement even if the record changes before the
     * post runs.
     */
    public static void scheduleUnitRequest(LoadTimer statisticsAdBase, long requestStartTime, long requestEndTime, long take){
        runOnMainThread(() -> {
            reportUnitRequest(statisticsAdBase, requestStartTime, requestEndTime, take);
        });
    }
    /**
     * No null check here: reportImpression itself returns early for a null record. The argument
     * order also changes between the two methods.
     */
    public static void scheduleImpression(LoadTimer statisticsAdBase, AdShowInfo statisticsAdM, int code, String errorReason) {
        runOnMainThread(() -> {
            reportImpression(statisticsAdBase, code, errorReason, statisticsAdM);
        });
    }

    /**
     * The early null return here and in several siblings matters because reportNotice,
     * reportClose, reportRewarded and reportInstallSuccess dereference the record without checking
     * it.
     */
    public static void scheduleNotice(LoadTimer statisticsAdBase){
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportNotice(statisticsAdBase);
        });
    }


    public static void scheduleBidResult(LoadTimer statisticsAdBase, boolean isSuccess, int bidPrice){
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportBidResult(isSuccess, bidPrice, statisticsAdBase);
        });
    }

    /**
     * Passes null through; reportLimit drops a null record itself.
     */
    public static void scheduleLimit(LoadTimer statisticsAdBase, int type) {
        runOnMainThread(() -> {
            reportLimit(statisticsAdBase, type);
        });
    }

    public static void scheduleRewarded(final LoadTimer statisticsAdBase){
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportRewarded(statisticsAdBase);
        });
    }

    public static void scheduleRewardedFailure(final LoadTimer statisticsAdBase, AdError2 adError){
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportRewardedFailure(statisticsAdBase, adError);
        });
    }

    /**
     * reportClick checks for null itself, so this wrapper does not.
     */
    public static void scheduleClick(LoadTimer statisticsAdBase){
        runOnMainThread(() -> {
            reportClick(statisticsAdBase);
        });
    }

    public static void scheduleClose(LoadTimer statisticsAdBase){
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportClose(statisticsAdBase);
        });
    }

    /**
     * 广告安装成功
     */
    public static void scheduleInstallSuccess(LoadTimer statisticsAdBase){
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportInstallSuccess(statisticsAdBase);
        });
    }

    /**
     * A null record is not filtered and would reach reportAdError, which dereferences it.
     */
    public static void scheduleAdError(LoadTimer statisticsAdBase) {
        runOnMainThread(() -> {
            reportAdError(statisticsAdBase);
        });
    }

    /**
     * The String isCache ends up as reportCacheEvent's cacheEventKey, and toInt ends up as its int
     * isCache, which is written to cache_event_type.
     */
    public static void scheduleCacheEvent(LoadTimer statisticsAdBase, String isCache, int toInt, String cachePoolStatus, String loadErrorReason) {
        if (statisticsAdBase == null) return;
        runOnMainThread(() -> {
            reportCacheEvent(statisticsAdBase, toInt, cachePoolStatus, isCache, loadErrorReason);
        });
    }

    /**
     * Passing null leaves cache_event_reason out, because reportCacheEvent only writes it for a
     * non-empty reason.
     */
    public static void scheduleCacheEventWithoutReason(LoadTimer statisticsAdBase, String isCache, int toInt, String cachePoolStatus) {
        scheduleCacheEvent(statisticsAdBase, isCache, toInt, cachePoolStatus, null);
    }

    /**
     * Unlike the other guards, a null record here also logs a warning before returning.
     */
    public static void scheduleCacheLimit(LoadTimer statisticsAdBase, int limitType) {
        if (statisticsAdBase == null) {
            YgLog.warn("ygsdk_AD_LOADER_INTERCEPT", "上报埋点：Mustang_ad_cache_limit 异常：statisticsAdBean == null");
            return;
        }
        runOnMainThread(() -> reportCacheLimit(statisticsAdBase, limitType));
    }

    public static void scheduleSourceRequest(LoadTimer loadTimer, int resultCode, String resultMsg) {
        if (loadTimer == null) return;
        runOnMainThread(() -> {
            reportSourceRequest(loadTimer, resultCode, resultMsg);
        });
    }

    public static void ignoreAd(LoadTimer statisticsAdBase) {
    }

    /**
     * A cached winner was picked over the others: Bid_result_postback won for the winner at the
     * second price (its own eCPM without one), lost for each other at the winner's eCPM.
     */
    public static void reportSelection(AbstractAdLoader2 winner, AbstractAdLoader2 other, AbstractAdLoader2 second) {
        // For example, with a winner eCPM of 50.7 and a second eCPM of 42.3, the winner gets a won
        // postback with 42, and other and second each get a lost postback with 50. The casts
        // truncate rather than round. Identity checks stop one loader from being reported twice. A
        // null cached holder is dropped by scheduleBidResult.
        if (winner == null) {
            return;
        }
        // If second is null or is the winner itself, the winner is charged its own eCPM.
        double price = second != null && second != winner ? second.getEcpm() : winner.getEcpm();
        scheduleBidResult(winner.getCachedAdHolder(), true, (int) price);
        if (other != null && other != winner) {
            scheduleBidResult(other.getCachedAdHolder(), false, (int) winner.getEcpm());
        }
        if (second != null && second != winner && second != other) {
            scheduleBidResult(second.getCachedAdHolder(), false, (int) winner.getEcpm());
        }
    }

    /**
     * Plain delegate with identical arguments and behaviour.
     */
    public static void reportCandidate(AbstractAdLoader2 winner, AbstractAdLoader2 other, AbstractAdLoader2 second) {
        reportSelection(winner, other, second);
    }

    public static void scheduleNewError(AdErrorBean adErrorBean) {
        runOnMainThread(() -> {
            reportNewError(adErrorBean);
        });
    }

    public static void scheduleCommonError(int resultCode, String resultInfo) {
        runOnMainThread(() -> {
            reportCommonError(resultCode, resultInfo);
        });
    }

    /**
     * Lists are only written when non-empty, so an empty list and a null list both leave the key
     * out. limit_stg likewise needs a non-empty string.
     */
    public static void putLimitFields(JSONObject jsonObject, LoadTimer statisticsAdBase) throws JSONException {
        if (!TextUtils.isEmpty(statisticsAdBase.getLimitStg())) {
            jsonObject.put("limit_stg", statisticsAdBase.getLimitStg());
        }

        if (statisticsAdBase.getLimitPlacement() != null && statisticsAdBase.getLimitPlacement().size() > 0) {
            jsonObject.put("limit_placement", statisticsAdBase.getLimitPlacement());
        }
        if (statisticsAdBase.getLimitSourceId() != null && statisticsAdBase.getLimitSourceId().size() > 0) {
            jsonObject.put("limit_source_id", statisticsAdBase.getLimitSourceId());
        }
    }

    /**
     * limit type 7 is set when the config names a limit strategy, and 0 otherwise. Placement and
     * source lists are only replaced when the config supplies a non-empty list, so earlier values
     * on the record stay in place when the config has none. bean must not be null.
     */
    public static void applyPositionConfig(LoadTimer statisticsAdBase, PositionConfigBean bean) {
        if (!TextUtils.isEmpty(bean.getLimitStg())) {
            YgLog.info("ygsdk_AD_LOADER_INTERCEPT", "setLimitStg " + bean.getLimitStg());
            statisticsAdBase.setLimitStg(bean.getLimitStg());
            statisticsAdBase.setLimitType(7);
        } else {
            statisticsAdBase.setLimitType(0);
        }
        if (bean.getLimitAdId() != null && bean.getLimitAdId().size() > 0) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info("ygsdk_AD_LOADER_INTERCEPT", "setLimitAdId " + JSON.toJSONString(bean.getLimitAdId()));
            }
            statisticsAdBase.setLimitPlacement(bean.getLimitAdId());
        }
        if (bean.getLimitPlatform() != null && bean.getLimitPlatform().size() > 0) {
            if (AdSdkFacade.isDebugMode()) {
                YgLog.info("ygsdk_AD_LOADER_INTERCEPT", "setLimitPlatform " + JSON.toJSONString(bean.getLimitPlatform()));
            }
            statisticsAdBase.setLimitSourceId(bean.getLimitPlatform());
        }
    }

    /**
     * JSONException is caught here, so callers never see it. A failure leaves the keys written so
     * far in place and skips the rest.
     */
    public static void putAdPosInfo(LoadTimer referInfo, JSONObject jsonObject) {
        try {
            jsonObject.put("content_id", referInfo.getContentId());
            jsonObject.put("adpos_id", referInfo.getAdposId());
            jsonObject.put("adpos_db_id", referInfo.getAdposDbId());
            //不论广告位通过哪种方式匹配到的，广告位ID和广告位名称使用该版本的广告位ID和广告位名称
            //如果虚拟广告位数据为空则使用广告位ID和广告位名称
            String vAdPosId = referInfo.getVAdposId();
            if (TextUtils.isEmpty(vAdPosId)) {
                jsonObject.put("v_adpos_id", referInfo.getAdposId());
                jsonObject.put("v_adpos_name", referInfo.getAdposName());
            } else {
                jsonObject.put("v_adpos_id", vAdPosId);
                jsonObject.put("v_adpos_name", referInfo.getVAdposName());
            }
            jsonObject.put("adpos_name", referInfo.getAdposName());
            jsonObject.put("ad_pos_type", referInfo.getAdPosType());
            jsonObject.put("ad_pos_type_name", referInfo.getAdPosTypeName());
            jsonObject.put("show_limit", referInfo.getShowLimit());
            jsonObject.put("ecpm_limit", referInfo.getEcpmLimit());
            // The project and sub-package values come from global managers, not the record, so
            // every event built at the same moment carries the same values.
            jsonObject.put("project_id", AutoStrategyManager.getInstance().getGroupId());
            jsonObject.put("is_sub_package", AdSdkFacade.getConfigManager().isSupportGroupPackages());
            jsonObject.put("mustang_load_mode", referInfo.getLoadMode());

            if (!TextUtils.isEmpty(referInfo.getCsjRequestId())) {
                jsonObject.put("csj_request_id", referInfo.getCsjRequestId());
            }
            if (!TextUtils.isEmpty(referInfo.getPlacementRequestId())) {
                jsonObject.put("placement_request_id", referInfo.getPlacementRequestId());
            }
            jsonObject.put("is_local_stg", referInfo.isLocalStg());
            jsonObject.put("is_local_config", referInfo.isLocalConfig());
            if (!TextUtils.isEmpty(referInfo.getLocalReasons())) {
                jsonObject.put("local_reasons", referInfo.getLocalReasons());
            }

            // 请求IP和地域
            AccountService accountService = ServiceLocator.get(AccountService.class);
            if (accountService != null) {
                UserInfo userInfo = accountService.getUserInfo();
                if (userInfo != null) {
                    String ip = userInfo.getCurrentIp();
                    String location = userInfo.getCurrentCity();
                    jsonObject.put("request_IP", ip);
                    jsonObject.put("aliyun_location", location);
                }
            }
            jsonObject.put("ad_worker_hash_code", referInfo.getAdWorkerHashCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad-position block is written first, and the request fields follow. stg_id and similar
     * keys would overwrite any matching key written earlier. Like putAdPosInfo, this method
     * catches JSONException itself, so a failure just truncates the object.
     */
    public static void putRequestFields(LoadTimer referInfo, JSONObject jsonObject) {
        putAdPosInfo(referInfo, jsonObject);
        try {
            jsonObject.put("source_id", referInfo.getSourceId());
            jsonObject.put("placement_id", referInfo.getPlacementId());
            jsonObject.put("mediation", referInfo.getMediation());
            jsonObject.put("mediation_id", referInfo.getMediationId());
            jsonObject.put("stg_id", referInfo.getStgId());
            jsonObject.put("stg_name", referInfo.getStgName());
            jsonObject.put("crowd_pack_id", referInfo.getCrowdPackId());
            jsonObject.put("ad_module", referInfo.getAdModule());
            jsonObject.put("ad_module_name", referInfo.getAdModuleName());
            jsonObject.put("stg_type", referInfo.getStgType());
            jsonObject.put("is_local_config", referInfo.isLocalConfig());
            if (!TextUtils.isEmpty(referInfo.getLocalReasons())) {
                jsonObject.put("local_reasons", referInfo.getLocalReasons());
            }
            // -1 marks an unset wait time and is omitted. Any other value, including 0, is
            // reported.
            long bestWaiting = referInfo.getBestWaiting();
            if (bestWaiting != -1) {
                jsonObject.put("best_waiting", bestWaiting);
            }
            if (!TextUtils.isEmpty(referInfo.getAderId())) {
                jsonObject.put("ader_id", referInfo.getAderId());
            }
            if (!TextUtils.isEmpty(referInfo.getFromId())) {
                jsonObject.put("from_id", referInfo.getFromId());
            }
            if (!TextUtils.isEmpty(referInfo.getAppName())) {
                jsonObject.put("app_name", referInfo.getAppName());
            }
            if (!TextUtils.isEmpty(referInfo.getAppPackageName())) {
                jsonObject.put("app_package_name", referInfo.getAppPackageName());
            }
            if (!TextUtils.isEmpty(referInfo.getAppDeveloperName())) {
                jsonObject.put("app_developer_name", referInfo.getAppDeveloperName());
            }
            if (!TextUtils.isEmpty(referInfo.getReflectionAbnormalClassName())) {
                jsonObject.put("reflection_abnormal_class_name", referInfo.getReflectionAbnormalClassName());
            }
            if (!TextUtils.isEmpty(referInfo.getAdvertiser())) {
                jsonObject.put("advertiser", referInfo.getAdvertiser());
            }
            if (!TextUtils.isEmpty(referInfo.getHeadline())) {
                jsonObject.put("headline", referInfo.getHeadline());
            }
            if (!TextUtils.isEmpty(referInfo.getSummary())) {
                jsonObject.put("summary", referInfo.getSummary());
            }
            if(referInfo.getPromotionPrdEcpm() != null) {
                jsonObject.put("promotion_prd_ecpm", referInfo.getPromotionPrdEcpm());
            }
            jsonObject.put("ad_ecpm_number", referInfo.getAdEcpmNumber());
            jsonObject.put("ad_ecpm_real", referInfo.getAdEcpmReal());
            jsonObject.put("ad_type", referInfo.getAdType());

            String adTypeName = referInfo.getAdTypeName();
            if (!TextUtils.isEmpty(adTypeName)) {
                jsonObject.put("ad_type_name", adTypeName);
            }

            jsonObject.put("ad_style", referInfo.getAdStyle());
            jsonObject.put("ad_mode", referInfo.getAdMode());
            jsonObject.put("priority", referInfo.getPriority());
            jsonObject.put("weight", referInfo.getWeight());
            jsonObject.put("session_id", referInfo.getSessionId());
            jsonObject.put("req_session_id", referInfo.getReqSessionId());
            jsonObject.put("is_single_share", referInfo.isSingleShare());
            if (!TextUtils.isEmpty(referInfo.getSourceSessionId())) {
                jsonObject.put("source_session_id", referInfo.getSourceSessionId());
            }

            // The SDK version code is only reported together with a non-empty version name. A
            // record with a code but no name sends neither.
            if (!TextUtils.isEmpty(referInfo.getAdSourceSdkVersionName())) {
                jsonObject.put("ad_source_sdk_version_code", referInfo.getAdSourceSdkVersionCode());
                jsonObject.put("ad_source_sdk_version_name", referInfo.getAdSourceSdkVersionName());
            }
            if (!TextUtils.isEmpty(referInfo.getAdSourcePluginSdkVersionName())) {
                jsonObject.put("ad_source_plugin_sdk_version_name", referInfo.getAdSourcePluginSdkVersionName());
            }
            // fill_type is tied to fill_adpos, so it only appears when fill_adpos is non-empty.
            if (!TextUtils.isEmpty(referInfo.getFillAdpos())) {
                jsonObject.put("fill_type", referInfo.getFillType());
                jsonObject.put("fill_adpos", referInfo.getFillAdpos());
            }

            // share_ecpm needs both the global eCPM strategy switch and a non-null ratio. is_share
            // is written either way.
            boolean ecpmStrategyStatus = AutoStrategyManager.isEcpmStrategyEnabled();
            jsonObject.put("is_share", referInfo.isShare());
            if (ecpmStrategyStatus) {
                Double shareEcpm = AutoStrategyManager.getConfigEcpmRatio();
                if (shareEcpm != null) {
                    jsonObject.put("share_ecpm", shareEcpm.doubleValue());
                }
            }

            jsonObject.put("is_predict", referInfo.isPredict());
            if (!TextUtils.isEmpty(referInfo.getPredictEcpm())) {
                jsonObject.put("predict_ecpm", referInfo.getPredictEcpm());
            }
            if (!TextUtils.isEmpty(referInfo.getPredictId())) {
                jsonObject.put("predict_id", referInfo.getPredictId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares JSONException instead of catching it, so the calling report method decides what
     * happens to a half-built object. The fallback from virtual to real ad-position ID mirrors
     * putAdPosInfo.
     */
    public static void putAdFields(AdShowInfo statisticsAdM, JSONObject jsonObject) throws JSONException {
        jsonObject.put("adpos_id", statisticsAdM.getAdposId());
        jsonObject.put("session_id", statisticsAdM.getSessionId());
        jsonObject.put("ad_scene", statisticsAdM.getAdScene());
        jsonObject.put("adpos_name", statisticsAdM.getAdposName());
        jsonObject.put("ad_pos_type", statisticsAdM.getAdPosType());
        jsonObject.put("ad_pos_type_name", statisticsAdM.getAdPosTypeName());


        //不论广告位通过哪种方式匹配到的，广告位ID和广告位名称使用该版本的广告位ID和广告位名称
        //如果虚拟广告位数据为空则使用广告位ID和广告位名称
        if (TextUtils.isEmpty(statisticsAdM.getVAdposId())) {
            jsonObject.put("v_adpos_id", statisticsAdM.getAdposId());
            jsonObject.put("v_adpos_name", statisticsAdM.getAdposName());
        } else {
            jsonObject.put("v_adpos_id", statisticsAdM.getVAdposId());
            jsonObject.put("v_adpos_name", statisticsAdM.getVAdposName());
        }

        jsonObject.put("stg_id", statisticsAdM.getStgId());
        jsonObject.put("stg_name", statisticsAdM.getStgName());
        jsonObject.put("crowd_pack_id", statisticsAdM.getCrowdPackId());

        jsonObject.put("is_cache", statisticsAdM.getCacheFlag());
        jsonObject.put("ad_ecpm_number", statisticsAdM.getAdEcpmNumber());
        jsonObject.put("ad_ecpm_real", statisticsAdM.getAdEcpmReal());
    }

    /**
     * A null extra map is a no-op. The extra fields go on after every other key a report method
     * wrote before calling this.
     */
    public static void putExtraFields(JSONObject jsonObject, LoadTimer referInfo) {
        if (referInfo.getAdpoolExtra() != null) {
            DeviceInfoUtil.putExtraInfo(referInfo.getAdpoolExtra(), jsonObject);
        }
    }

    /**
     *  展示准备完成
     */
    public static void reportPrepare(AdShowInfo statisticsAdM) {
        // Sent with trackEventNow, so a failure while building the payload drops the event rather
        // than falling back to the raw data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adpos_id", statisticsAdM.getAdposId());
            jsonObject.put("session_id", statisticsAdM.getSessionId());
            jsonObject.put("ad_scene", statisticsAdM.getAdScene());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().trackEventNow("M_prepare", jsonObject);
    }

    /**
     * 广告获取成功(广告填充时上报)
     */
    public static void reportGet(AdShowInfo statisticsAdM) {
        JSONObject jsonObject = new JSONObject();
        try {
            int autoStgType = statisticsAdM.getAutoStgType();

            // A cache flag of 2 is treated as a cached ad: is_fill and the whole bid block below
            // are skipped for it.
            boolean isCache = statisticsAdM.getCacheFlag() == 2;
            putAdFields(statisticsAdM, jsonObject);

            jsonObject.put("take", statisticsAdM.getRequestTakeValue());
            if (!isCache) {
                jsonObject.put("is_fill", statisticsAdM.getIsFill());
            }
            // The fill and bid detail is only added for fresh ads whose auto-strategy type is 2 or
            // 4. bid_ecpm is written here even when negative, unlike putBidFields.
            if (!isCache && (autoStgType == 2 || autoStgType == 4)) {
                jsonObject.put("get_feed", statisticsAdM.getFeed(statisticsAdM.getFeedType()));
                if (!TextUtils.isEmpty(statisticsAdM.getBidRange())) {
                    jsonObject.put("bid_range", statisticsAdM.getBidRange());
                }
                jsonObject.put("bid_ecpm",statisticsAdM.getBidEcpm());
                if (!TextUtils.isEmpty(statisticsAdM.getBidSourceId())) {
                    jsonObject.put("bid_source_id", statisticsAdM.getBidSourceId());
                }
                jsonObject.put("fill_stage",statisticsAdM.getFillStage());
            }
            if (!TextUtils.isEmpty(statisticsAdM.getAutoStg())) {
                jsonObject.put("auto_stg", statisticsAdM.getAutoStg());
            }
            jsonObject.put("auto_stg_type", autoStgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getInstance().trackEventNow("M_get", jsonObject);
    }

    /**
     * 广告开始展示(以广告实际展示为依据)
     */
    public static void reportShow(AdShowInfo statisticsAdM) {
        JSONObject jsonObject = new JSONObject();
        try {
            putAdFields(statisticsAdM, jsonObject);
            jsonObject.put("is_success", statisticsAdM.isSuccess());
            jsonObject.put("result_code", statisticsAdM.getResultCode());
            jsonObject.put("result_info", statisticsAdM.getResultInfo());
            jsonObject.put("error_type", statisticsAdM.getErrorType());
            // unit_take is omitted unless positive. pre_take and stg_feed are always written.
            long unitTake = statisticsAdM.getUnitTake();
            if (unitTake > 0) {
                jsonObject.put("unit_take", unitTake);
            }
            jsonObject.put("pre_take", statisticsAdM.getPreTake());
            jsonObject.put("stg_feed",statisticsAdM.getStgFeed());
            // The value passed to getFeed comes from getFeedCount here, while reportGet uses
            // getFeedType.
            int feedType = statisticsAdM.getFeedCount();
            jsonObject.put("get_feed", statisticsAdM.getFeed(feedType));
            int mFillFeed = statisticsAdM.getFillFeed();
            // A non-positive fill count is reported as -1, so 0 and -1 cannot be told apart in the
            // data.
            jsonObject.put("fill_feed", mFillFeed > 0 ? mFillFeed : -1);
            YgLog.debug("ygsdk_AD_LOAD", "=================================================");
            YgLog.debug("ygsdk_AD_LOAD", "trackMShow ：unit_take[" + unitTake + "]" + ", pre_take[" + statisticsAdM.getPreTake() + "]" + ", stg_feed[" + statisticsAdM.getStgFeed() + "]" + ", get_feed[" + feedType + "]" + ", fill_feed[" + mFillFeed + "]");
            YgLog.debug("ygsdk_AD_LOAD", "=================================================");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().trackEventNow("M_show", jsonObject);
    }

    /**
     * A minimal event: position and session, plus the same global project and sub-package values
     * that putAdPosInfo adds.
     */
    public static void reportAdStart(LoadTimer statisticsAdBase) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adpos_id", statisticsAdBase.getAdposId());
            jsonObject.put("session_id", statisticsAdBase.getSessionId());
            jsonObject.put("project_id", AutoStrategyManager.getInstance().getGroupId());
            jsonObject.put("is_sub_package", AdSdkFacade.getConfigManager().isSupportGroupPackages());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraFields(jsonObject, statisticsAdBase);
        getInstance().trackEvent("Mustang_ad_start", jsonObject);
    }

    public static void reportShowStart(String adPosId, String sessionId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adpos_id", adPosId);
            jsonObject.put("session_id", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().trackEventNow("M_show_start", jsonObject);
    }

    /**
     * Returns silently for a null record, which lets scheduleLimit and reportIntercept pass null
     * through.
     */
    public static void reportLimit(LoadTimer statisticsAdM, int type) {
        if(statisticsAdM == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdM, jsonObject);
            jsonObject.put("start_request_time", statisticsAdM.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdM.getFinishRequestTime());
            jsonObject.put("take", statisticsAdM.getRequestTake());
            jsonObject.put("limit_type", type);
            putExtraFields(jsonObject, statisticsAdM);
            getInstance().trackEvent("Mustang_ad_limit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request times and the take come from the parameters, not the record, unlike most other
     * reports here. putAdPosInfo and putBidFields run before the request-specific fields are
     * written.
     */
    public static void reportUnitRequest(LoadTimer statisticsAdBase, long startRequestTime, long endRequestTime, long requestTake) {
        JSONObject jsonObject = new JSONObject();
        try {
            putAdPosInfo(statisticsAdBase, jsonObject);
            putBidFields(jsonObject, statisticsAdBase, true);
            jsonObject.put("source_id", statisticsAdBase.getSourceId());
            jsonObject.put("placement_id", statisticsAdBase.getPlacementId());
            jsonObject.put("stg_id", statisticsAdBase.getStgId());
            jsonObject.put("stg_name", statisticsAdBase.getStgName());
            jsonObject.put("crowd_pack_id", statisticsAdBase.getCrowdPackId());
            jsonObject.put("ad_module", statisticsAdBase.getAdModule());
            jsonObject.put("ad_module_name", statisticsAdBase.getAdModuleName());
            jsonObject.put("stg_type", statisticsAdBase.getStgType());

            int isFill = statisticsAdBase.getFillCount();
            // 未填充时 ecpm 上报为0
            jsonObject.put("fill_count", isFill);
            // An unfilled request reports both eCPM keys as 0, whatever value the record holds.
            // For example, a fill count of 0 with a record eCPM of 35.0 still sends 0.
            if (isFill == 0) {
                jsonObject.put("ad_ecpm_number", 0);
                jsonObject.put("ad_ecpm_real", 0);
            } else {
                jsonObject.put("ad_ecpm_number", statisticsAdBase.getAdEcpmNumber());
                jsonObject.put("ad_ecpm_real", statisticsAdBase.getAdEcpmReal());
            }

            jsonObject.put("unit_request_num", statisticsAdBase.getUnitRequestNum());
            jsonObject.put("unit_request_type", statisticsAdBase.getUnitRequestType());
            jsonObject.put("priority", statisticsAdBase.getPriority());
            jsonObject.put("weight", statisticsAdBase.getWeight());
            jsonObject.put("best_waiting", statisticsAdBase.getBestWaiting());
            jsonObject.put("start_request_time", startRequestTime);
            jsonObject.put("finish_request_time", endRequestTime);
            jsonObject.put("take", requestTake);
            jsonObject.put("session_id", statisticsAdBase.getSessionId());
            jsonObject.put("is_local_config", statisticsAdBase.isLocalConfig());
            jsonObject.put("cache_placement_id", statisticsAdBase.getCachePlacementId());
            jsonObject.put("cache_source_id", statisticsAdBase.getCacheSourceId());
            // Both the cached and the current placement eCPM use -1.0 as "unset" and are omitted
            // only for that exact value.
            if (statisticsAdBase.getCacheEcpm() != -1.0) {
                jsonObject.put("cache_placement_ecpm", statisticsAdBase.getCacheEcpm());
            }
            jsonObject.put("cache_placement_priority", statisticsAdBase.getCachePlacementPriority());
            jsonObject.put("current_placement_id", statisticsAdBase.getCurrentPlacementId());
            jsonObject.put("current_source_id", statisticsAdBase.getCurrentSourceId());
            if (statisticsAdBase.getCurrentPlacementEcpm() != -1.0) {
                jsonObject.put("current_placement_ecpm", statisticsAdBase.getCurrentPlacementEcpm());
            }
            jsonObject.put("current_placement_priority", statisticsAdBase.getCurrentPlacementPriority());
            // cache_take is only written when positive.
            if (statisticsAdBase.getCacheTake() > 0) {
                jsonObject.put("cache_take", statisticsAdBase.getCacheTake());
            }
            jsonObject.put("limit_type", statisticsAdBase.getLimitType());
            if (!TextUtils.isEmpty(statisticsAdBase.getLimitStg())) {
                jsonObject.put("limit_stg", statisticsAdBase.getLimitStg());
            }
            if (statisticsAdBase.getLimitPlacement() != null && statisticsAdBase.getLimitPlacement().size() > 0) {
                jsonObject.put("limit_placement", statisticsAdBase.getLimitPlacement());
            }
            if (statisticsAdBase.getLimitSourceId() != null && statisticsAdBase.getLimitSourceId().size() > 0) {
                jsonObject.put("limit_source_id", statisticsAdBase.getLimitSourceId());
            }
            if (!TextUtils.isEmpty(statisticsAdBase.getMSessionId())) {
                jsonObject.put("M_session_id", statisticsAdBase.getMSessionId());
            }
            jsonObject.put("preload_type", statisticsAdBase.getPreloadType());

            jsonObject.put("is_predict", statisticsAdBase.isPredict());
            if (!TextUtils.isEmpty(statisticsAdBase.getPredictEcpm())) {
                jsonObject.put("predict_ecpm", statisticsAdBase.getPredictEcpm());
            }
            if (!TextUtils.isEmpty(statisticsAdBase.getPredictId())) {
                jsonObject.put("predict_id", statisticsAdBase.getPredictId());
            }

            if(statisticsAdBase.getHasAutoConfig() != null) {
                jsonObject.put("has_auto_config", statisticsAdBase.getHasAutoConfig());
            }

            if (statisticsAdBase.getCachePrice() != null) {
                jsonObject.put("cache_price", statisticsAdBase.getCachePrice());
            }
            jsonObject.put("target_fill", statisticsAdBase.getTargetFill());

            if(statisticsAdBase.getHasAutoConfig() != null) {
                jsonObject.put("has_auto_config", statisticsAdBase.getHasAutoConfig());
            }

            // appstart_sessionid comes from AdConfigCache, not the record, so it ties the event to
            // the current app-start session.
            jsonObject.put("appstart_sessionid", AdConfigCache.getSessionId());
            putLimitFields(jsonObject, statisticsAdBase);
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_unit_request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name depends on the code: 200 gives Mustang_ad_impression, which trackEvent also
     * forwards to EventSender; any other code gives Mustang_ad_impression_error, which it does not
     * forward.
     */
    public static void reportImpression(LoadTimer statisticsAdBase, int code, final String message, AdShowInfo statisticsAdM) {
        if (statisticsAdBase == null){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("result_code", code);
            jsonObject.put("result_info", message);
            if (!TextUtils.isEmpty(statisticsAdBase.getCachePoolStatus())) {
                jsonObject.put("cache_pool_status", statisticsAdBase.getCachePoolStatus());
            }
            jsonObject.put("impression_type", statisticsAdBase.getImpressionType());
            jsonObject.put("impression_order", statisticsAdBase.getImpressionOrder());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            if (statisticsAdBase.getAdpoolAdposId() != null) {
                jsonObject.put("adpool_adpos_id", statisticsAdBase.getAdpoolAdposId());
            }
            // take here is the impression duration, while other reports use the request, click,
            // close or generic take for the same key.
            jsonObject.put("take", statisticsAdBase.getImpressionTake());
            if (statisticsAdBase.getCachePlacementEcpm() != -1.0) {
                jsonObject.put("cache_placement_ecpm", statisticsAdBase.getCachePlacementEcpm());
            }
            long getTake = statisticsAdBase.getGetTake();
            if (getTake > 0) {
                jsonObject.put("get_take", getTake);
            }
            jsonObject.put("is_local_stg", statisticsAdBase.isLocalStg());
            if (!TextUtils.isEmpty(statisticsAdBase.getLocalReasons())) {
                jsonObject.put("local_reasons", statisticsAdBase.getLocalReasons());
            }

            // M_session_id and is_fill come from the optional show record and are skipped when it
            // is null.
            if (statisticsAdM != null) {
                if (!TextUtils.isEmpty(statisticsAdM.getSessionId())) {
                    jsonObject.put("M_session_id", statisticsAdM.getSessionId());
                }
                if (statisticsAdM.getFillFlag() != null) {
                    jsonObject.put("is_fill", statisticsAdM.getFillFlag());
                }
            }

            jsonObject.put("today_imp_times", statisticsAdBase.getTodayImpTimes());
            jsonObject.put("total_imp_times", statisticsAdBase.getTotalImpTimes());

            if (statisticsAdBase.getCheckShowWithView() != null) {
                jsonObject.put("check_show_with_view", statisticsAdBase.getCheckShowWithView());
            }
            if (statisticsAdBase.getCheckSameResource() != null) {
                jsonObject.put("check_same_resource", statisticsAdBase.getCheckSameResource());
            }

            // These three device checks run on the reporting thread each time an impression is
            // reported.
            jsonObject.put("check_is_devsetting", DeviceInfo.isDevelopmentSettingsEnabled(AdSdkFacade.getApplication()));
            jsonObject.put("check_is_usbdebug", DeviceInfo.isAdbEnabled(AdSdkFacade.getApplication()));
            jsonObject.put("check_is_vpn", VpnChecker.isVpnActive());

            if (statisticsAdBase.getCachePrice() != null) {
                jsonObject.put("cache_price", statisticsAdBase.getCachePrice());
            }
            // 广告排序信息
            jsonObject.put("ad_sort", statisticsAdBase.getAdSort());

            // The extra fields go on before the bid fields here, so a bid key would overwrite an
            // extra key of the same name.
            putExtraFields(jsonObject, statisticsAdBase);
            putBidFields(jsonObject, statisticsAdBase, true);

            // This must stay after putRequestFields, which writes ad_ecpm_number first. For the
            // "meteor" source with a positive meteor eCPM, the value is overwritten. For example,
            // a request eCPM of 12 and a meteor eCPM of 30 send 30.
            if ("meteor".equals(statisticsAdBase.getSourceId()) && statisticsAdBase.getMeteorEcpm() > 0) {
                jsonObject.put("ad_ecpm_number", statisticsAdBase.getMeteorEcpm());
            }

            if (code == 200) {
                getInstance().trackEvent("Mustang_ad_impression", jsonObject);
            } else {
                getInstance().trackEvent("Mustang_ad_impression_error", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mustang_ad_click is one of the two names trackEvent also forwards to EventSender.
     */
    public static void reportClick(LoadTimer statisticsAdBase) {
        if (statisticsAdBase == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("unit_request_num", statisticsAdBase.getUnitRequestNum());
            jsonObject.put("unit_request_type", statisticsAdBase.getUnitRequestType());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            if (statisticsAdBase.getAdpoolAdposId() != null) {
                jsonObject.put("adpool_adpos_id", statisticsAdBase.getAdpoolAdposId());
            }
            jsonObject.put("take", statisticsAdBase.getClickTake());
            jsonObject.put("is_install", statisticsAdBase.isInstall());
            if (statisticsAdBase.getCheckClickSamePosition() != null) {
                jsonObject.put("check_click_same_position", statisticsAdBase.getCheckClickSamePosition());
            }
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dereferences the record without a check; scheduleClose filters null before posting.
     */
    public static void reportClose(LoadTimer statisticsAdBase) {
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("unit_request_num", statisticsAdBase.getUnitRequestNum());
            jsonObject.put("unit_request_type", statisticsAdBase.getUnitRequestType());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            jsonObject.put("take", statisticsAdBase.getCloseTake());
            if (statisticsAdBase.getCheckClickSamePosition() != null) {
                jsonObject.put("check_click_same_position", statisticsAdBase.getCheckClickSamePosition());
            }
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_close", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the click take and the install flag, so the duration is the click's, not a separate
     * install timing.
     */
    public static void reportInstallSuccess(LoadTimer statisticsAdBase) {
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("unit_request_num", statisticsAdBase.getUnitRequestNum());
            jsonObject.put("unit_request_type", statisticsAdBase.getUnitRequestType());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            if (statisticsAdBase.getAdpoolAdposId() != null) {
                jsonObject.put("adpool_adpos_id", statisticsAdBase.getAdpoolAdposId());
            }
            jsonObject.put("take", statisticsAdBase.getClickTake());
            jsonObject.put("is_install", statisticsAdBase.isInstall());
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_install_success", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The log line reads getPlacementId before anything else, so the record must be non-null.
     * scheduleCacheLimit guarantees this for its callers.
     */
    public static void reportCacheLimit(LoadTimer statisticsAdBase, int limitType) {
        YgLog.debug("ygsdk_AD_LOADER_INTERCEPT", "开始上报埋点：Mustang_ad_cache_limit["+statisticsAdBase.getPlacementId()+"]");
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            jsonObject.put("take", statisticsAdBase.getRequestTake());
            // The limit type is sent as a string, unlike the numeric limit_type in reportLimit.
            jsonObject.put("cache_limit_type", String.valueOf(limitType));
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_cache_limit", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the record's generic take rather than the request, click or close take.
     */
    public static void reportRewarded(LoadTimer statisticsAdBase) {
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("unit_request_num", statisticsAdBase.getUnitRequestNum());
            jsonObject.put("unit_request_type", statisticsAdBase.getUnitRequestType());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            jsonObject.put("take", statisticsAdBase.getTake());
            if (statisticsAdBase.getCheckShowWithView() != null) {
                jsonObject.put("check_show_with_view", statisticsAdBase.getCheckShowWithView());
            }
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_rewarded", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 激励视频失败
     */
    public static void reportRewardedFailure(LoadTimer statisticsAdBase, AdError2 error) {
        // error must be non-null, since its code and message are read directly.
        // scheduleRewardedFailure checks only the record.
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("result_code", error.getCode());
            jsonObject.put("result_info", error.getMessage());
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            jsonObject.put("take", statisticsAdBase.getTake());
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_rewarded_failure", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportNotice(LoadTimer statisticsAdBase) {
        JSONObject jsonObject = new JSONObject();
        try {
            putRequestFields(statisticsAdBase, jsonObject);
            jsonObject.put("start_request_time", statisticsAdBase.getStartRequestTime());
            jsonObject.put("finish_request_time", statisticsAdBase.getFinishRequestTime());
            jsonObject.put("take", statisticsAdBase.getRequestTake());
            putExtraFields(jsonObject, statisticsAdBase);
            getInstance().trackEvent("Mustang_ad_notice", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through trackCommonEvent, so the common parameters are added and the send uses the
     * trackEventNow path. A JSONException silently drops the event.
     */
    public static void reportCommonError(int resultCode, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result_code", resultCode);
            jsonObject.put("result_info", errorInfo);
            trackCommonEvent("common_error_event", jsonObject);
        } catch (JSONException e) {

        }
    }

    public static void reportNewError(AdErrorBean adErrorBean) {
        // The bean is serialised to a JSON string with a ClassFieldFilter built from its runtime
        // class, then parsed back into an org.json object. A parse failure drops the event.
        String string = JSON.toJSONString(adErrorBean, new ClassFieldFilter(adErrorBean.getClass()));
        try {
            JSONObject jsonObject = new JSONObject(string);
            AdStatistics.getInstance().trackEvent("sceneadsdk_new_error_event", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * price_postback is sent as a string of the int price, so callers' eCPM casts decide its
     * value; for example, 42.9 arrives as "42". bid_result holds the success or failure label.
     */
    public static void reportBidResult(boolean isSuccess, int postRes, LoadTimer statisticsAdBase){
        JSONObject jsonObject = new JSONObject();
        try {
            String result = "竞败";
            if (isSuccess) {
                result = "竞胜";

            }
            jsonObject.put("bid_result", result);
            jsonObject.put("price_postback", String.valueOf(postRes));
            jsonObject.put("source_id", statisticsAdBase.getSourceId());
            jsonObject.put("placement_id", statisticsAdBase.getPlacementId());
            jsonObject.put("ad_ecpm_number", statisticsAdBase.getAdEcpmNumber());
            // 优先使用请求的 sessionId
            if (!TextUtils.isEmpty(statisticsAdBase.getReqSessionId())) {
                jsonObject.put("session_id", statisticsAdBase.getReqSessionId());
            }else if(!TextUtils.isEmpty(statisticsAdBase.getSessionId())){
                jsonObject.put("session_id", statisticsAdBase.getSessionId());
            }else {
                jsonObject.put("session_id", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        putExtraFields(jsonObject, statisticsAdBase);

        getInstance().trackEvent("Bid_result_postback", jsonObject);
    }


    /** A load stopped by the request limiter, with the limit type it was stopped by. */
    public static void reportIntercept(LoadTimer statisticsAdBase, int type) {
        // Only schedules; a null record is passed on and dropped later by reportLimit.
        scheduleLimit(statisticsAdBase, type);
    }

    /** A position-level error: the code and message are recorded on the record, then reported. */
    public static void reportAdError(LoadTimer referInfo, AdPositionLoader position, int code, String message) {
        // The code and message are stored on the record before the single-argument reportAdError
        // builds the payload from it.
        referInfo.setErrorCode(code);
        referInfo.setErrorMsg(message);
        reportAdError(referInfo);
    }
}
