/*
 * Builds and sends the appStartNew attribution request, then hands its answer to the callbacks
 * waiting for it. sendAppStart gathers device and environment fields into one new JSONObject and
 * starts two async lookups, a device id and a label. Each lookup counts down a shared latch of 2,
 * and awaitDidThenRun waits on that latch (bounded, or not at all on a retry) before running an
 * AppStartTask built from the collected state. doAppStart sends the HTTP request, records the
 * install time and reports whether the id arrived. handleRetryDelay may schedule at most one
 * delayed resend. requestAttribution adds a static cached answer and an in-flight flag so that
 * concurrent callers share one request.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.core.managers.ProcessLifecycleObserver;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 归因上报服务。
 * <p>
 * <b>链路</b>：{@link #sendAppStart} → 采集设备环境字段 → 异步拿数盟设备号与标签 →
 *              就绪或超时后发 HTTP 给服务端 → 可能按服务端下发的延时重试归因 →
 *              安装时间变化时更新本地缓存并上报安装事件。
 */
public class AttributionService extends BaseApiService {

    /**
     * Compared with the freshly read first-install time in setInstallTime; attribution_install is
     * tracked only when the two differ, and then this field and the stored copy are both updated.
     */
    public long installTime;
    /**
     * Store that keeps key_app_install_time between runs, so each new service instance starts from
     * the last recorded value.
     */
    public PrefsHelper prefs;

    /** The last attribution the server answered; null until one came. */
    public static volatile AttributionResult lastResult;
    /** Whether an appStartNew request is on its way. */
    public static final AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Sends appStartNew unless an answer is known or a request is on its way; the answer, or null
     * on failure, goes to the callbacks registered for type 2 (AdSdkFacade.registerCallback).
     */
    public static void requestAttribution(Context context) {
        // Once an answer is cached, callers get it straight away and no new request is sent.
        if (lastResult != null) {
            deliverResult(lastResult);
            return;
        }
        // compareAndSet lets only the first caller of a concurrent burst send; the others return,
        // and their callbacks already registered for type 2 get the result through that request's
        // deliverResult. A null context returns without delivering, so waiting callbacks stay
        // registered.
        if (context == null || !requesting.compareAndSet(false, true)) {
            return;
        }
        // With allowRetry true the server can ask for one delayed resend; in that case this
        // success lambda runs only on the retry's response, and requesting stays true during the
        // delay.
        new AttributionService(context).sendAppStartDefault(true, json -> {
            lastResult = AttributionResult.fromJson(json);
            // lastResult is written before the flag is cleared, so later callers take the cached
            // path instead of sending again.
            requesting.set(false);
            deliverResult(lastResult);
        }, error -> {
            // Nothing is cached on error, so the next requestAttribution call sends a fresh
            // request; the waiting callbacks receive null.
            requesting.set(false);
            deliverResult(null);
        });
    }

    /** Hands the result once to each callback waiting for type 2, on the main thread. */
    public static void deliverResult(final AttributionResult result) {
        // Removing the whole type-2 list in one step means each callback is called at most once,
        // and callbacks registered afterwards wait for a later delivery.
        final List<AttributionCallback> waiting = LoginStateManager.getInstance().callbacks.remove(2);
        if (waiting == null) {
            return;
        }
        AsyncExecutor.runInUiThread(() -> {
            for (AttributionCallback callback : waiting) {
                callback.onAttributionResult(result);
            }
        });
    }

    // 构造时同步读出上次记录的安装时间，用来在 setInstallTime 里判断是否变化。
    public AttributionService(Context context) {
        super(context);
        prefs = new PrefsHelper(AdSdkFacade.getApplication(), "scenesdkother");
        installTime = prefs.getLong("key_app_install_time");
    }

    /**
     * 写入归因上报依赖的数盟设备号字段。
     * <p>
     * 无论是否拿到设备号都会计数一次，不会卡住等待方。
     */
    public static void putDeviceId(final JSONObject jsonObject,
            final AtomicBoolean isDidPutter,
            final CountDownLatch countDownLatch) {
        // An empty or null id leaves "did" out of the request; awaitDidThenRun's timeout log
        // checks for that key.
        final String deviceId = AdSdkFacade.getTracker().getDeviceId();
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("did", deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // isDidPutter records whether a non-empty id was seen; doAppStart reads it as the
            // shumengId flag it reports.
            isDidPutter.set(!TextUtils.isEmpty(deviceId));
            countDownLatch.countDown();
        }
    }

    /**
     * 真正发送归因请求的函数。
     * <p>
     * 这里同时处理三件事：
     * <ol>
     *   <li>把已安装的应用市场包名组装到请求里。</li>
     *   <li>回调里可能下发"归因重试延迟"({@code retryAppStartDelay})。</li>
     *   <li>发出请求后写入安装时间 + 数盟反馈。</li>
     * </ol>
     */
    private void doAppStart(final Set installPackages, final JSONObject jsonObject,
            final String url, final boolean allowRetry,
            final Response.Listener callback, final Response.ErrorListener errorCallback,
            final boolean isRetry, final long installedTime,
            final AtomicBoolean isDidPutter, final AtomicReference<String> tongdunBlackBoxRef) {

        try {
            // The source is a HashSet, so the array order is arbitrary; if building it fails, the
            // request still goes out without installedMarketPkgNames.
            final JSONArray pkgArray = new JSONArray();
            int pkgIndex = 0;
            for (final Object packageName : installPackages) {
                pkgArray.put(pkgIndex++, packageName);
            }
            jsonObject.put("installedMarketPkgNames", pkgArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AdSdkFacade.isDebugMode()) {
            YgLog.debug("ygsdk_USER", "appStart传参 " + jsonObject.toString());
        }

        // Network failures go straight to errorCallback; server-driven retries arrive only through
        // the success path in handleRetryDelay.
        HttpRequest.newBuilder(context).setUrl(url).setJsonObject(jsonObject)
                .setResponseListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        handleRetryDelay(allowRetry, callback,
                                errorCallback, isRetry, object);
                    }
                })
                .setErrorListener(errorCallback).setRetryCount(1).build().execute();

        // Runs regardless of the request's outcome, so the install event can be tracked even if
        // the request later fails.
        setInstallTime(installedTime);
        final Map<String, Boolean> didResult = new HashMap<>();
        // Read when this method runs: if the wait timed out before the id arrived, false is
        // reported.
        didResult.put("shumengId", isDidPutter.get());

        Map<String, String> extraParams = new HashMap<>();
        // Holds the label only if requestLabel's success callback ran before this point; otherwise
        // it still holds its initial value.
        extraParams.put("shumengLabels", tongdunBlackBoxRef.get());
        ShumengReporter.report(didResult, extraParams);
    }

    /**
     * 等待数盟设备号与标签就绪后再真正发起归因。
     * <p>
     * 首次请求最多等待 {@link TongdunBlackboxCache#getBlackboxTimeout}，重试时不等待；
     * 无论是否等到都会发起归因。
     */
    public static void awaitDidThenRun(final boolean isRetry,
            final CountDownLatch countDownLatch,
            final JSONObject jsonObject, final Runnable runnable) {

        // A first send with timeout T blocks the current thread for up to T ms; a retry uses 0, so
        // await returns at once, and returns true only if both counts had already arrived.
        final long didTimeout = !isRetry ? TongdunBlackboxCache.getBlackboxTimeout() : 0;
        boolean isDone = false;
        try {
            isDone = countDownLatch.await(didTimeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // 等待被打断时按超时处理
        } finally {
            if (AdSdkFacade.isDebugMode()) {
                if (isDone) {
                    YgLog.info("ygsdk_USER", "异步拿数盟Token成功，发起归因");
                } else {
                    YgLog.warn("ygsdk_USER", "等待" + (!jsonObject.has("did") ? "数盟超时" : "")
                            + "(" + didTimeout + "ms)"
                            + "，直接发起归因");
                }
            }
            // Running in finally means the task starts exactly once per call, even after an
            // interrupt or a timeout, and it runs on the executor rather than on the waiting
            // thread.
            AsyncExecutor.execute(runnable);
        }
    }

    /**
     * 根据服务端下发的"归因重试延迟"（毫秒）决定是否延后重试归因请求。
     * <p>
     * 延迟 &gt; 0 且本次允许重试时才会触发重试；
     * 否则把 JSON 交给调用方的回调。
     */
    private void handleRetryDelay(final boolean allowRetry,
            final Response.Listener jsonCallback,
            final Response.ErrorListener errorCallback,
            final boolean isRetry, final JSONObject jsonObject) {
        // A missing key gives -1; zero or negative means no retry. For {"retryAppStartDelay":3000}
        // with allowRetry true, a resend is scheduled after 3000 ms and this response is not
        // passed on.
        final int retryDelay = jsonObject.optInt("retryAppStartDelay", -1);
        if (allowRetry) {
            if (retryDelay > 0) {
                YgLog.debug("ygsdk_USER", "服务端下发归因重试，延时：" + retryDelay + "ms");
            } else {
                YgLog.debug("ygsdk_USER", "服务端下发【不需要】归因重试");
            }
        }
        // When a resend is scheduled, jsonCallback is called only by the retry's response, and
        // that response cannot retry again because retryAppStart passes allowRetry=false.
        if (allowRetry && retryDelay > 0) {
            AsyncExecutor.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    retryAppStart(jsonCallback, errorCallback);
                }
            }, retryDelay);
        } else {
            jsonCallback.onResponse(jsonObject);
        }

        // Only a retry's response that again carries a positive delay is reported; that delay is
        // ignored, so the callback still receives the JSON.
        if (isRetry) {
            if (retryDelay > 0) {
                ShumengReporter.reportRetry();
            }
        }
    }

    /**
     * 归因重试时的入口，以 {@code allowRetry=false} 重新发起，以免无限重试。
     */
    private void retryAppStart(final Response.Listener jsonCallback,
            final Response.ErrorListener errorCallback) {
        YgLog.debug("ygsdk_USER", "开始归因重试");
        // isRetry=true makes awaitDidThenRun skip the wait, so the resend goes out with only those
        // fresh lookup results that are ready at that moment.
        sendAppStart(false, true, jsonCallback, errorCallback);
    }

    /**
     * Posts additionalInfo with isRecordScreen fixed to true and front set to the flag, then
     * tracks sdk_screencap with the same flag and source; an exception while building skips both.
     */
    public void reportRecordScreen(final boolean isScreenRecording, final String source) {
        String url = buildUrl("/api/sdk/additionalInfo");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isRecordScreen", true);
            jsonObject.put("front", isScreenRecording);
            HttpRequest.newBuilder(context).setUrl(url)
                    .setJsonObject(jsonObject).setRetryCount(1).build()
                    .execute();
            reportScreenCapture(isScreenRecording, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAppStartDefault(boolean allowRetry, Response.Listener<JSONObject> jsonCallback,
            Response.ErrorListener errorCallback) {
        // A first attempt (isRetry false), so the bounded wait for the device id applies.
        sendAppStart(allowRetry, false, jsonCallback, errorCallback);
    }

    /**
     * 发起一次归因上报的总入口。
     * <p>
     * 完整时序：
     * <ol>
     *   <li>采集环境字段（安装时间、uaWeb / uaHttp、位置、调试项、VPN、SIM、包名、录屏、微信）。</li>
     *   <li>并行异步拿数盟设备号和数盟标签。</li>
     *   <li>两者都就绪或等待超时后由 {@link #doAppStart} 发起真正的归因 HTTP。</li>
     * </ol>
     */
    public void sendAppStart(boolean allowRetry, final boolean isRetry,
            Response.Listener<JSONObject> jsonCallback, Response.ErrorListener errorCallback) {
        // Each call builds a new JSONObject and a new latch, so a retry does not reuse the first
        // attempt's fields.
        String url = buildUrl("/api/sdk/appStartNew");
        try {
            JSONObject json = new JSONObject();

            // This local shadows the field and is passed on to setInstallTime, which compares it
            // with the stored value.
            long installTime = DeviceInfo.getFirstInstallTime(context);
            json.put("installTime", installTime);

            String uaWeb = DeviceInfo.getUserAgent();
            String uaHttp = DeviceInfo.getHttpAgent();
            if (!TextUtils.isEmpty(uaWeb)) {
                // User agents are URL-encoded with the one-argument form, which uses the platform
                // default charset, and are left out when empty.
                json.put("uaWeb", URLEncoder.encode(uaWeb));
            }
            if (!TextUtils.isEmpty(uaHttp)) {
                json.put("uaHttp", URLEncoder.encode(uaHttp));
            }

            boolean isLocationEnabled = AdSdkFacade.getParams().isEnableLocationAttribution();
            if (isLocationEnabled) {
                // Sent only when enabled in params; a null result leaves both point1 (index 0) and
                // point2 (index 1) out.
                double[] pointData = DeviceInfo.getLocation(context);
                if (pointData != null) {
                    json.put("point1", pointData[0]);
                    json.put("point2", pointData[1]);
                }
            }

            boolean isDevSetting = DeviceInfo.isDevelopmentSettingsEnabled(context);
            json.put("isDevelopmentSettings", isDevSetting);

            boolean isUsbDebug = DeviceInfo.isAdbEnabled(context);
            json.put("isUsbDebug", isUsbDebug);

            boolean isVpnActive = VpnChecker.isVpnActive();
            json.put("isVpn", isVpnActive);

            json.put("isSimCardReady", DeviceInfo.isSimCardReady());

            // packageNameList is a one-element array holding the single matched package, and is
            // left out when there is none.
            String matchedPkg = PackageReportManager.getInstance().getMatchedPackage();
            if (!TextUtils.isEmpty(matchedPkg)) {
                JSONArray array = new JSONArray();
                array.put(matchedPkg);
                json.put("packageNameList", array);
            }
            json.put("newAttribution", 1);
            // 1 only when params exist and carry a non-empty ocean app id, otherwise 0.
            json.put("oceanengineAttr",
                    AdSdkFacade.getParams() == null
                    || TextUtils.isEmpty(AdSdkFacade.getParams().getOceanAppId()) ? 0 : 1);

            // recordScreen is present only when canRecordScreen is true; in the background
            // isRecordScreen returns false and schedules a later check instead.
            if (DeviceInfo.canRecordScreen()) {
                final boolean isScreenRecording = isRecordScreen();
                json.put("recordScreen", isScreenRecording ? 1 : 0);
            }
            // True when the checked package is absent; setInstallTime repeats the same check for
            // its event.
            json.put("noWeChat", !PackageNameMatcher.isPackageInstalled(context,
                    "com.tencent.mm"));

            // Filled by queryPackages's callback; each call adds the whole matched list, and the
            // set collapses the repeats.
            final Set installPackages = new HashSet<>();
            PackageReportManager.getInstance().queryPackages(context,
                    packageName -> addInstalledPackages(installPackages, packageName));

            // One count comes from putDeviceId and one from either label callback; if a source
            // never calls back, only the timeout ends the wait.
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            final AtomicBoolean isDidPutter = new AtomicBoolean(false);
            final AtomicReference<String> tongdunBlackBoxRef = new AtomicReference<>("");
            final Runnable runnable = new AppStartTask(this,
                    installPackages, json, url, allowRetry, jsonCallback,
                    errorCallback, isRetry, installTime, isDidPutter, tongdunBlackBoxRef);

            ShuzilmIdManager.getInstance().runWhenReady(new Runnable() {
                @Override
                public void run() {
                    putDeviceId(json, isDidPutter, countDownLatch);
                }
            });

            // Both outcomes count down, so a failed label still frees the latch; only success
            // writes didLabel and the ref, and the finally keeps the count even if the put throws.
            ShuzilmIdManager.getInstance().requestLabel(new ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        json.put("didLabel", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        tongdunBlackBoxRef.set(result);
                        countDownLatch.countDown();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    countDownLatch.countDown();
                }
            });

            // Posting the wait lets sendAppStart return without blocking its caller.
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    AttributionService.awaitDidThenRun(isRetry, countDownLatch, json, runnable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while collecting fields fails the whole attempt; for
            // requestAttribution this clears the flag and delivers null.
            errorCallback.onErrorResponse(new VolleyError(e));
        }
    }

    public final void setInstallTime(long installedTime) {
        // Stored T1 and new T2 with T1 ≠ T2 updates the field and prefs and tracks the event;
        // equal values do nothing.
        if (installedTime != this.installTime) {
            this.installTime = installedTime;
            prefs.putLong("key_app_install_time", installTime);
            JSONObject properties = new JSONObject();
            try {
                properties.put("prd_id", AdSdkFacade.getProductId());
                properties.put("install_time", TimeFormatter.format(this.installTime, null));
                properties.put("install_no_weChat", !PackageNameMatcher.isPackageInstalled(
                        context, "com.tencent.mm"));
                ApiClient.getInstance().track("attribution_install", properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isRecordScreen() {
        // In the foreground it checks now and also reports sdk_screencap; in the background it
        // returns false and checks again 2000 ms later, reporting through reportRecordScreen only
        // if the app is then in the foreground and recording.
        if (ProcessLifecycleObserver.isForeground()) {
            boolean isRecordScreen = DeviceInfo.isRecordingActive(context);
            if (isRecordScreen) {
                reportScreenCapture(true, "归因");
            }
            return isRecordScreen;
        } else {
            AsyncExecutor.scheduleDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ProcessLifecycleObserver.isForeground()
                            && DeviceInfo.isRecordingActive(getContext(AttributionService.this))) {
                        AttributionService.this.reportRecordScreen(true, "归因后延迟");
                    }
                }
            }, 2000L);
            return false;
        }
    }

    public static void addInstalledPackages(Set installPackages, String installedPkg) {
        // Adds every package PackageReportManager has matched; repeated callbacks add nothing new
        // to the set.
        installPackages.addAll(PackageReportManager.getInstance().getMatchedPackages());
    }

    public static void doAppStartStatic(AttributionService service,
            Set installPackages, JSONObject json, String url, boolean allowRetry,
            Response.Listener jsonCallback, Response.ErrorListener errorCallback,
            boolean isRetry, long installTime, AtomicBoolean isDidPutter,
            AtomicReference tongdunBlackBoxRef) {
        // Static entry point that forwards unchanged to the private doAppStart.
        service.doAppStart(installPackages, json, url, allowRetry,
                jsonCallback, errorCallback, isRetry, installTime, isDidPutter, tongdunBlackBoxRef);
    }

    public static Context getContext(AttributionService service) {
        // Gives anonymous runnables access to this instance's context.
        return service.context;
    }

    @Override
    public String getServiceName() {
        return "commerce_attribution_service";
    }

    @Override
    public String buildUrl(String path) {
        // Joins the base URL, this service's name and the path; the exact joining is done by
        // JsonUtils2.
        return JsonUtils2.buildUrl(JsonUtils2.getBaseUrl(), getServiceName(), path);
    }

    public final void reportScreenCapture(final boolean isFront, final String source) {
        // Runs off the calling thread; any failure is logged and the event dropped, while a failed
        // package lookup only leaves $app_version out.
        AsyncExecutor.executeAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("prd_id", AdSdkFacade.getProductId());
                    properties.put("isFront", isFront);
                    properties.put("scene", source);
                    properties.put("sdk_version_name", "3.9.4.4");
                    properties.put("$brand", Build.BRAND);
                    String model = Build.MODEL;
                    if (!TextUtils.isEmpty(model)) {
                        properties.put("$model", model.trim());
                    }
                    try {
                        PackageInfo packageInfo = AdSdkFacade.getApplication()
                                .getPackageManager()
                                .getPackageInfo(AdSdkFacade.getApplication().getPackageName(), 0);
                        properties.put("$app_version", packageInfo.versionName);
                    } catch (Exception e) {
                    }
                    ApiClient.getInstance().track("sdk_screencap", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
