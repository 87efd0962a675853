/*
 * Static entry point that holds the SDK's shared state (application, params, init flags, login
 * callback) and drives its startup. initFull, and optionally init2 before it, store the
 * Application and SdkParams and stop early in a process whose name suffix is found in
 * "filedownloader". They run initLibraries once, guarded by the initializing flag, and in the main
 * process start login, attribution and the background afterInit work. Most getters read params and
 * fall back to fixed values when it is null. Several calls that need initialization log a warning
 * and return, and trackOrQueue parks one channel in pendingTrack until initFull flushes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.talratra.guang.adcore.core.launch.LaunchDispatcher;
import com.talratra.guang.adcore.core.managers.ProcessLifecycleObserver;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.base.log.LogConfigE;
import com.talratra.guang.base.services.function.FunctionInnerBuy;
import com.talratra.guang.convert.Convert;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade class for the SceneAdSdk.
 */
public class AdSdkFacade {

    /**
     * Written only by setChannel and read only by getChannel; resolveChannel does not consult it
     * and reads params.getChannel instead.
     */
    public static String channel;
    public static SdkParams params;
    public static Application application;
    /**
     * Set by init2 just before it runs initLibraries and cleared at the end of initFull; initFull
     * skips initLibraries while it is true, so the libraries are set up once when both entry
     * points run.
     */
    public static boolean initializing;
    public static LoginListener callback;
    /**
     * Filled lazily by resolveProcessName and reused afterwards.
     */
    public static String cachedProcessName;
    /**
     * Set to true only near the end of initFull, after every library and manager there has been
     * started.
     */
    public static boolean initialized;
    /**
     * Holds at most one queued channel; a second trackOrQueue call before initialization
     * overwrites the first.
     */
    public static String pendingTrack = null;

    public static void setChannel(String channel) {
        AdSdkFacade.channel = channel;
    }

    /**
     * Fixed build number; getSdkInfo returns it as the string "30944".
     */
    public static int getSdkVersionCode() {
        return 30944;
    }

    public static String getSdkInfo() {
        return String.valueOf(getSdkVersionCode());
    }

    /**
     * Returns at once below API 28. The two reflective blocks each catch their own exception, so a
     * failure in the first does not stop the second.
     */
    public static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetches the current ActivityThread through its static accessor and sets its
        // mHiddenApiWarningShown field to true on that instance.
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentMethod = clazz.getDeclaredMethod("currentActivityThread");
            currentMethod.setAccessible(true);
            Object activityThread = currentMethod.invoke(null);
            Field warningField = clazz.getDeclaredField("mHiddenApiWarningShown");
            warningField.setAccessible(true);
            warningField.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws a RuntimeException before initFull has finished, and only then calls the privacy
     * listener's onStart.
     */
    public static void startSession() {
        checkInitialized();
        params.getPrivacyPolicyListener().onStart();
    }

    public static void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("please call the init() method first!");
        }
    }

    /**
     * Mutates the single shared tracker and returns it, so chained calls from anywhere configure
     * the same builder.
     */
    public static ParamBuilder withTag(String tag) {
        tracker.setTag(tag);
        return tracker;
    }

    public static ParamBuilder withAppId(String appId) {
        tracker.setAppId(appId);
        return tracker;
    }

    /**
     * Android names the main process after the package and secondary processes "package:suffix",
     * so only the main process matches exactly.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName();
        String packageName = context.getPackageName();
        return TextUtils.equals(processName, packageName);
    }

    /**
     * Runs on AsyncExecutor through initAsync. Each flag is checked first because initOaid and
     * requestImei throw IllegalStateException when their flag is off.
     */
    public static void afterInit(final Application application) {
        if (params != null && params.isNeedInitOaid()) {
            initOaid();
        }
        if (params != null && params.isNeedRequestIMEI()) {
            requestImei();
        }
        if (params != null) {
            requestUserLogin();
        }
        StartupChecker.run();
        Log.i("MTS", "channel = " + getChannelName() + " ; deviceId = " + getDeviceId(application));
    }

    /**
     * The greedy regex keeps the text after the last colon: "com.app:filedownloader" becomes
     * "filedownloader", which is contained, so it returns false. "com.app" has no colon, stays
     * whole, and is not contained, so it returns true. Any exception also returns true.
     */
    public static boolean shouldInitInProcess(Application application) {
        try {
            String currentProcess = getProcessName();
            if (currentProcess != null) {
                if ("filedownloader".contains(currentProcess.replaceAll(".*:(.*)", "$1"))) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * This assumes application and params are set; it calls params.getLogConfig without a
     * null check. Activity tracking and ad reporting are registered only in the main process.
     */
    public static void initLibraries() {
        Utils.init(application);
        MMKV.initialize(application);
        // MMKV debug logging follows params.isDebug through isDebugMode.
        if (isDebugMode()) {
            MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        }
        ServiceLocator.init(application);
        ClassNameRegistrar.registerAllPairs();
        // WeChat answers (WXEntryActivity) reach the account callback, which binds a new login.
        callback = new BindCallbackDispatcher(new CopyOnWriteArrayList<>(), new CopyOnWriteArrayList<>(), null).getCallback(2);
        // A null log config from params falls back to the defaults; both branches hand the chosen
        // array to LogManager.
        LogConfigE[] logConfigs = params.getLogConfig();
        if (logConfigs == null) {
            logConfigs = ConfigProvider.getDefaultLogConfigs();
            LogManager.getInstance().setConfigs(logConfigs);
        } else {
            LogManager.getInstance().setConfigs(logConfigs);
        }

        boolean isMainProcess = isMainProcess(application);
        if (isMainProcess) {
            ActivityTracker activityTracker = new ActivityTracker(params);
            application.registerActivityLifecycleCallbacks(activityTracker);
            application.registerActivityLifecycleCallbacks(AdRiskManager.getInstance());
            AdReportHelper.getInstance().init(application);
        }

        // Device info is saved in every process that reaches this point, not only the main one.
        ConfigManager.getInstance(application).saveDeviceInfo();
        if (isMainProcess && params != null && params.isEnableInnerTrack()) {
            application.registerActivityLifecycleCallbacks(new SessionActivityCallbacks());
            DeviceInfoUtil.init();
            DeviceInfoUtil.load();
        }
        if (params != null) {
            LogSwitch.enabled = params.isDebug();
        }
        ProcessInit.init(application);
        AdCacheController cacheController = new AdCacheController();
        cacheController.registerEventBus();
        AutoStrategyManager.getInstance().initStrategy();
        AdConfigCache.startSession();
        FeatureSwitch.init(params.getFeatureConfig());
    }

    /**
     * initFull calls this after setting initialized, so trackOrQueue reports the value instead of
     * queuing it again; an empty value is ignored and left in place.
     */
    public static void flushPendingTrack() {
        if (!TextUtils.isEmpty(pendingTrack)) {
            trackOrQueue(pendingTrack);
            pendingTrack = null;
        }
    }

    /**
     * Returns "" before params is set.
     */
    public static String getProductId() {
        if (params != null) {
            return params.getPrdid();
        }
        return "";
    }

    /**
     * Returns params.getPrivacyCategory, or "" before params is set.
     */
    public static String getUserId() {
        if (params != null) {
            return params.getPrivacyCategory();
        }
        return "";
    }

    /**
     * Error types 5, 6, 7, 10, 10029 and 10030 are dropped; any other type, for example 404, goes
     * to LoginStateManager.
     */
    public static void reportError(int errorType, String errorMessage) {
        if (errorType == 5 || errorType == 6 || errorType == 7 || errorType == 10) {
            return;
        }
        switch (errorType) {
            case 10029:
            case 10030:
                return;
            default:
                LoginStateManager.getInstance().reportError(errorType, errorMessage);
                return;
        }
    }

    /**
     * Only a non-empty result is kept, so an empty lookup is retried on the next call.
     */
    public static String resolveProcessName(Context context) {
        if (TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName = PackageNameMatcher.getProcessName(context);
        }
        return cachedProcessName;
    }

    /**
     * Throws unless the OAID flag is set; afterInit and init2 check that flag before calling.
     */
    public static void initOaid() {
        if (!params.isNeedInitOaid()) {
            throw new IllegalStateException("请先设置 SceneAdParams.builder().needInitOaid(true)");
        }
        TaskRunner.getInstance(application).execute(application, new Runnable() {
            @Override
            public void run() {
                // Intentionally empty
            }
        });
    }

    /**
     * The tracker's device id wins when it is non-empty; otherwise DeviceInfo derives one from the
     * context.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getTracker().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.getDeviceId(context);
        }
        return deviceId;
    }

    public static String signBody(@NonNull String body) {
        return Convert.signRequestBody(body);
    }

    /**
     * Events are accepted while initialization is still running, not only after it; before either
     * state the event is dropped with a warning.
     */
    public static void track(String eventName, JSONObject properties) {
        if (isInitializing() || isInitialized()) {
            ApiClient.getInstance().trackEvent(eventName, properties);
            return;
        }
        YgLog.warn(null, "请先初始化再调用 SceneAdSdk.track");
    }

    /**
     * Uses the static application, so before any init or configureConsent stores it, the lookup
     * receives null.
     */
    public static String getProcessName() {
        return resolveProcessName(application);
    }

    /**
     * Throws unless the IMEI flag is set, then starts the id manager with the stored application
     * and params.
     */
    public static void requestImei() {
        if (!params.isNeedRequestIMEI()) {
            throw new IllegalStateException("请先设置 SceneAdParams.builder().needRequestIMEI(true)");
        }
        ShuzilmIdManager.getInstance().init(application, params);
    }

    /**
     * Always passes true for logcatEnabled.
     */
    public static void initWithConsent(Application application, boolean privacyCheckEnabled) {
        configureConsent(application, privacyCheckEnabled, true);
    }

    /**
     * Reports the login state, not whether initialization has finished.
     */
    public static boolean isSdkReady() {
        return LoginStateManager.getInstance().isLoggedIn();
    }

    public interface TaskCallback {
        void onDone();
    }

    public static void preLoadAd() {
        if (!isInitialized()) {
            YgLog.warn(null, "请先初始化再调用 preLoadAd");
            return;
        }
        PoolFillController.getInstance().preload();
    }

    /**
     * Delegates entirely to PrivacyManager's consent check.
     */
    public static void showAd(Activity activity, PrivacyCallback callback) {
        PrivacyManager.getInstance().checkPrivacy(activity, callback);
    }

    /**
     * The application is stored before the process check because getProcessName reads it; params
     * is stored only in processes that pass. The user agent is set up here only while the agreed
     * flag is false. Login and OAID start only in the main process, and OAID also needs its flag
     * on and the privacy flag off.
     */
    @MainThread
    public static void init2(final Application application, final SdkParams params) {
        AdSdkFacade.application = application;
        if (!shouldInitInProcess(application)) {
            return;
        }
        AdSdkFacade.params = params;
        YgLog.setDebugEnabled(params.isDebug());
        AdInitializer.init(application, params.getBundleId());
        LoginStateManager.getInstance().init();
        if (!AppAdsConfig.AppAdsHelper.isAgreedFlag()) {
            DeviceInfo.initUserAgent(AdSdkFacade.application);
        }
        if (!initialized) {
            initializing = true;
            initLibraries();
        }
        AdReporter.setConsentPending(PrivacyManager.getInstance().isConsentPending());
        if (isMainProcess(AdSdkFacade.application)) {
            if (params.isNeedInitOaid() && !AppAdsConfig.AppAdsHelper.isPrivacyFlag()) {
                initOaid();
            }
            requestUserLogin();
        }
    }

    /**
     * A null params or empty app id logs a warning and returns without scheduling anything;
     * otherwise initialization runs on AsyncExecutor.
     */
    public static void initAttributionAsync(final Context context, SdkParams params) {
        final String appId = (params != null) ? params.getOceanAppId() : "";
        if (TextUtils.isEmpty(appId)) {
            YgLog.warn(null, "巨量归因AppId为空");
            return;
        }
        AsyncExecutor.execute(() -> initAttribution(appId, context));
    }

    /**
     * The config uses the channel from resolveChannel, no retries, auto-tracking off and a debug
     * mode that follows params. It initializes with the top activity when one exists and without
     * it otherwise.
     */
    public static void initAttribution(String appId, Context context) {
        YgLog.info(null, "巨量归因初始化开始，appId=" + appId);
        AttributionConfig config = new AttributionConfig(appId, resolveChannel(context));
        config.setRetryCount(0);
        config.setEnableDebug(false);
        config.setEnableAutoTrack(false);
        config.setDebugMode(isDebugMode());
        AppLogVersion.setEnabled(true);
        config.setEnableLog(true);
        AppLogInstance instance = AppLogVersion.getInstance();
        InitTimer.getInstance().start(context, instance);
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            instance.init(context, config);
        } else {
            instance.initWithActivity(context, config, activity);
        }
        YgLog.info(null, "巨量归因初始化完成");
    }

    /**
     * Consent is configured first with the privacy check off, then a repeat call returns here.
     * Application and params are stored before the process check, so in an excluded process this
     * returns with initialized still false. initialized is set before the main-process work and
     * flushPendingTrack so that queued tracking is reported instead of re-queued.
     */
    @MainThread
    public static void initFull(final Application application, final SdkParams params) {
        initWithConsent(application, false);
        if (initialized) {
            return;
        }
        // In debug mode a channel such as "abc" makes parseInt throw NumberFormatException,
        // aborting init; an empty channel is skipped.
        if (params.isDebug()) {
            String channelName = params.getChannel();
            if (!TextUtils.isEmpty(channelName)) {
                // Fails fast on a non-numeric channel in debug mode
                Integer.parseInt(channelName);
            }
        }
        Utils.init(application);
        AdSdkFacade.application = application;
        YgLog.setDebugEnabled(params.isDebug());
        AdSdkFacade.params = params;
        AdInitializer.init(application, params.getBundleId());
        AdStats.init(application);
        SystemClock.currentThreadTimeMillis();
        if (!shouldInitInProcess(application)) {
            return;
        }
        disableHiddenApiWarning();
        initAttributionAsync(application, params);
        LoginStateManager.getInstance().init();
        DeviceInfo.initUserAgent(AdSdkFacade.application);
        // Skipped when init2 already ran initLibraries, since init2 leaves initializing set.
        if (!initializing) {
            initLibraries();
        }
        SdkConfigManager.getInstance().init(AdSdkFacade.application, params);
        AdReporter.init(params);
        AdConfigCache.init();
        AutoStrategyManager.getInstance().refreshOrUseCache();
        AutoStrategyManager.getInstance().tryUseTimeCache();
        AutoStrategyManager.getInstance().flushPendingRefresh();
        ImageOptionsFactory.init(AdSdkFacade.application);
        AdSourceManager.init(params);
        initialized = true;
        initializing = false;
        if (isMainProcess(AdSdkFacade.application)) {
            ConfigManager.getInstance(application).trackInitialize();
            ProcessLifecycleObserver.register();
            initAsync(application);
            AttributionService.requestAttribution(application);
        }
        // A negative activity-channel value means none is configured and leaves the manager
        // untouched.
        if (params.getActivityChannelValue() >= 0) {
            ActivityChannelManager.getInstance().setActivityChannel(params.getActivityChannelValue());
        }
        flushPendingTrack();
        AdCoreManager.getInstance().start();
        if (isDebugMode()) {
            ConfigProvider.init(application);
            AttributionInit.init(application);
        }
    }

    /**
     * The string goes to the dispatcher unchanged; the Activity overload below passes a JSON page
     * description through the same call.
     */
    public static void openPage(Context context, String htmlUrl) {
        LaunchDispatcher.dispatchLaunch(context, htmlUrl);
    }

    public static ParamBuilder getTracker() {
        return tracker;
    }

    /**
     * Builds {"type":"webview","param":{"htmlUrl":...,"withHead":true}} with the app name from
     * PackageNameMatcher. Any exception is printed and nothing is launched.
     */
    public static void openPage(Activity activity) {
        if (!isInitialized()) {
            YgLog.warn(null, "请先初始化再调用 openLogoutPage");
            return;
        }
        try {
            JSONObject pageJson = new JSONObject();
            pageJson.put("type", "webview");
            JSONObject paramJson = new JSONObject();
            String htmlUrl = JsonUtils2.getBaseUrl() + "scenead-frontend/logout/agreement?appname=" + PackageNameMatcher.encodeAppName(getApplication());
            paramJson.put("htmlUrl", htmlUrl);
            paramJson.put("withHead", true);
            pageJson.put("param", paramJson);
            LaunchDispatcher.dispatchLaunch(activity, pageJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdService getAdService() {
        return null;
    }

    /**
     * Moves afterInit (OAID, IMEI, login and the startup checks) off the calling thread.
     */
    public static void initAsync(final Application application) {
        AsyncExecutor.execute(() -> afterInit(application));
    }

    /**
     * Registering for event type 2 also starts an attribution request right away, so the callback
     * can be answered without another trigger.
     */
    public static void registerCallback(int eventType, AttributionCallback callback) {
        LoginStateManager.getInstance().addCallback(eventType, callback);
        if (eventType == 2) {
            AttributionService.requestAttribution(application);
        }
    }

    /**
     * Login is requested only once privacy consent is no longer pending, and both outcomes go to
     * the registered callback. On failure the callback receives null, so listeners must handle a
     * null UserInfo.
     */
    public static void requestUserLogin() {
        // While consent is pending nothing is requested and the callback is not called at all.
        if (PrivacyManager.getInstance().isConsentPending()) {
            return;
        }
        ServiceLocator.get(AccountService.class).requestLogin(new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                YgLog.info("ygsdk_USER", "login result : " + userInfo.toString());
                YgLog.info("ygsdk_USER", "账号创建成功 : " + userInfo.toString());
                if (AdSdkFacade.getCallback() != null) {
                    AdSdkFacade.getCallback().onUserInfo(userInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                YgLog.error("ygsdk_USER", "账号创建失败 : " + error.getMessage());
                if (AdSdkFacade.getCallback() != null) {
                    AdSdkFacade.getCallback().onUserInfo(null);
                }
            }
        });
    }

    public static String getChannelName() {
        return resolveChannel(application);
    }

    /**
     * Precedence is the debug override from ConfigProvider, then params' channel, then
     * ChannelResolver, then ChannelHelper.DEFAULT_CHANNEL. With a null context only params and the
     * default apply, so an empty params channel yields DEFAULT_CHANNEL.
     */
    public static String resolveChannel(Context context) {
        String channelName = null;
        if (params != null) {
            channelName = params.getChannel();
        }
        if (context != null) {
            if (isDebugMode()) {
                String debugChannel = ConfigProvider.getDefaultChannel();
                if (debugChannel != null) {
                    channelName = debugChannel;
                }
            }
            if (TextUtils.isEmpty(channelName)) {
                channelName = ChannelResolver.resolve(context);
            }
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = ChannelHelper.DEFAULT_CHANNEL;
        }
        return channelName;
    }

    public static String getChannel() {
        return channel;
    }

    public static void onActivityShow(Activity activity) {
        PrivacyManager.getInstance().showRevokeDialog(activity);
    }

    /**
     * The SdkParams that init was given, as the ad loaders read it (getConfigManager likewise).
     */
    public static SdkParams getInstance() {
        return params;
    }

    public static SdkParams getConfigManager() {
        return params;
    }

    /**
     * The debug settings, in debug mode only.
     */
    public static ConfigProvider getDebugTool() {
        return isDebugMode() ? new ConfigProvider() : null;
    }

    /**
     * Falls back to Utils.getApp before any init method has stored the application.
     */
    public static Application getApplication() {
        return application == null ? Utils.getApp() : application;
    }

    public static LoginListener getCallback() {
        return callback;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns PrivacyManager's consent-pending state unchanged.
     */
    public static boolean isAdReady() {
        return PrivacyManager.getInstance().isConsentPending();
    }

    /**
     * Same object that getInstance and getConfigManager return.
     */
    public static SdkParams getParams() {
        return params;
    }

    public static boolean isTestMode() {
        return false;
    }

    /**
     * Returns "Default" when params is null or supports privacy exit, and "InfoClear" otherwise.
     */
    public static String getClearMode() {
        if (params == null || params.isPrivacySupportExit()) {
            return "Default";
        }
        return "InfoClear";
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getTopActivity();
    }

    /**
     * Defaults to 1 without params; isBindRequired is true for any other net mode.
     */
    public static int getAgreementType() {
        if (params == null) {
            return 1;
        }
        return params.getNetMode();
    }

    public static boolean isBindRequired() {
        return getAgreementType() != 1;
    }

    /**
     * Stores the application too, so the process and channel lookups have a context even before
     * init.
     */
    public static void configureConsent(Application application, boolean privacyCheckEnabled, boolean logcatEnabled) {
        AdSdkFacade.application = application;
        PrivacyManager.getInstance().updateConsentPending(privacyCheckEnabled, logcatEnabled);
    }

    /**
     * Wraps the event name and item id in a message of type 0 and posts it to ConfigEventCenter.
     */
    public static void sendEvent(String eventName, String itemId) {
        EventPayload payload = new EventPayload(eventName, itemId);
        EventMessage message = new EventMessage(0, payload);
        ConfigEventCenter.getInstance().post(message);
    }

    /**
     * A signing failure is caught by the inner block, so prdid and platform are still returned. An
     * empty device id gives "" for both signatures.
     */
    public static JSONObject buildSignatureJson() {
        JSONObject result = new JSONObject();
        try {
            String deviceId = DeviceInfo.getDeviceId(application);
            result.put("prdid", params.getPrdid());
            result.put("platform", "android");
            try {
                result.put("signatureD", !TextUtils.isEmpty(deviceId) ? JsonUtils2.signBody(deviceId) : "");
                result.put("signatureWebD", !TextUtils.isEmpty(deviceId) ? Convert.signWebBody(deviceId) : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null before initFull has finished, or when the service locator has no
     * CombinedListener.
     */
    @Nullable
    public static PrimaryListener getAccountService() {
        if (!initialized) {
            return null;
        }
        CombinedListener listener = ServiceLocator.get(CombinedListener.class);
        return listener != null ? listener : null;
    }

    /**
     * Returns null before initFull has finished, or when no FunctionInnerBuy is registered.
     */
    @Nullable
    public static FunctionInnerBuy getInnerBuyService() {
        if (!initialized) {
            return null;
        }
        FunctionInnerBuy service = ServiceLocator.get(FunctionInnerBuy.class);
        return service != null ? service : null;
    }

    /**
     * False until params is set, so debug-only paths stay off during early calls.
     */
    public static boolean isDebugMode() {
        if (params == null) {
            return false;
        }
        return params.isDebug();
    }

    /**
     * Before initialization the channel is only queued. Afterwards an empty channel is ignored;
     * otherwise it becomes params' activity channel and is reported through ConfigManager.
     */
    public static void trackOrQueue(String channelName) {
        if (!initialized) {
            pendingTrack = channelName;
            return;
        }
        checkInitialized();
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        if (params != null) {
            params.setActivityChannel(channelName);
        }
        ConfigManager tracker = ConfigManager.getInstance(application);
        tracker.reportPending(channelName);
    }

    /**
     * The missing-initialization warning does not stop the call; the load state is reset to 0
     * before the agreement load starts.
     */
    public static void loadAd(Activity activity, AgreementListener listener) {
        if (!isInitializing() && !isInitialized()) {
            YgLog.warn(null, "请先初始化再调用 checkAppUnusable");
        }
        AdLoadStateManager.setLoadState(0);
        AgreementHelper.getInstance().load(listener);
    }

    /**
     * One shared builder created at class load, so withTag, withAppId and getTracker work before
     * any init.
     */
    public static ParamBuilder tracker = new ParamBuilder();
}
