/*
 * Gathers device and environment data and caches most of it in static fields, so later calls skip
 * system queries. Identifier lookups consult the EnvConfig from ServiceLocator: a custom value or
 * debug-mode provider ids win, and privacy mode yields empty strings instead of the Android ID.
 * initUserAgent reads the two agent strings once on a background thread, and their getters return
 * null until that task finishes. The other methods report network, location, developer settings,
 * manufacturer, SIM and recording state, falling back to false, empty or null when a query fails.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PhoneUtils;

import java.util.List;

/**
 * DeviceInfo - 设备信息收集
 * 提供应用所需的各种设备信息
 */
public class DeviceInfo {
    /**
     * Longitude is at index 0 and latitude at index 1. Once getLocation sets this, it returns it
     * on every later call.
     */
    public static double[] cachedLocation;
    /**
     * Null means the ID has not been resolved yet. On API 29 and above getDeviceId stores an empty
     * string here, so it is never queried again.
     */
    public static String deviceId = null;
    public static String userAgent;
    /**
     * Holds the http.agent system property, set through setHttpAgent, despite the field's name.
     */
    public static String context;
    public static String androidId;
    public static String cachedValue = null;
    /**
     * Zero means the time has not been read. A failed package lookup also stores 0, so the next
     * call tries again.
     */
    public static long firstInstallTime;
    public static String getUserAgent() {
        return userAgent;
    }
    /**
     * Set as soon as a fetch is queued, so later initUserAgent calls do nothing even if that fetch
     * threw.
     */
    public static boolean userAgentRequested;
    public DeviceInfo() {
    }
    public static final boolean enabled = true;
    public static String setHttpAgent(String str) {
        context = str;
        return str;
    }
    public static String setUserAgent(String str) {
        userAgent = str;
        return str;
    }
    public static String getHttpAgent() {
        return context;
    }
    /**
     * Returns early if a fetch was already queued or either agent string is already set. Otherwise
     * both values are read on AsyncExecutor, and the flag is set on the calling thread before the
     * task runs.
     */
    public static void initUserAgent(final Context appContext) {
        if (userAgentRequested) {
            return;
        }
        String currentUserAgent = userAgent;
        if (currentUserAgent != null) {
            return;
        }
        if (context != null) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfo.setHttpAgent(System.getProperty("http.agent"));
                    DeviceInfo.setUserAgent(WebSettings.getDefaultUserAgent(appContext));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        userAgentRequested = true;
    }
    /**
     * The cache is checked first. Privacy mode returns an empty string without caching it, and a
     * null context returns null.
     */
    public static String getAndroidId(Context context) {
        String str = androidId;
        if (str != null) {
            return str;
        }
        EnvConfig envConfig = ServiceLocator.getService(EnvConfig.class);
        if (envConfig != null && envConfig.isPrivacyMode()) {
            return "";
        }
        if (context != null) {
            // If Settings.Secure returns null, null is cached, so the next call looks the value up
            // again.
            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
            androidId = string;
            return string;
        }
        return null;
    }
    /**
     * Tries, in order: the custom value, then in debug mode the provider id and the fallback id,
     * then the cached Android ID, then an empty string in privacy mode, then a fresh Android ID.
     * With no EnvConfig registered, every config check is skipped and the result is the Android
     * ID.
     */
    public static String loadUserAgent(Context context) {
        EnvConfig envConfig = ServiceLocator.getService(EnvConfig.class);
        if (envConfig != null) {
            String customUserAgent = envConfig.getCustomUserAgent();
            if (!TextUtils.isEmpty(customUserAgent)) {
                return customUserAgent;
            }
        }
        if (envConfig != null && envConfig.isDebug()) {
            String providerId = getProviderId(context, envConfig.getProviderKey());
            if (!TextUtils.isEmpty(providerId)) {
                return providerId;
            }
            String fallbackId = IdProvider.getFallbackId(context, envConfig.getProviderKey());
            if (!TextUtils.isEmpty(fallbackId)) {
                return fallbackId;
            }
        }
        String string = androidId;
        if (string != null) {
            return string;
        }
        if (envConfig != null && envConfig.isPrivacyMode()) {
            return "";
        }
        String currentId = getAndroidId(context);
        if (!TextUtils.isEmpty(currentId)) {
            // Only non-empty results are kept, so an empty ID leaves the cache for a later retry.
            androidId = currentId;
        }
        return currentId;
    }
    /** The convert side's click-id record of this app (launch_app). */
    public static UniqueIdInfo getUniqueIdInfo(Context context) {
        return UniqueIdInfo.load(context);
    }

    public static long getFirstInstallTime(Context context) {
        long cachedTime = firstInstallTime;
        if (cachedTime > 0) {
            return cachedTime;
        }
        PackageManager packageManager = context.getPackageManager();
        long installTime = 0;
        try {
            installTime = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        firstInstallTime = installTime;
        return installTime;
    }
    /**
     * Any non-zero setting counts as on. A missing setting defaults to 0, and any throwable yields
     * false.
     */
    public static boolean isAdbEnabled(Context context) {
        boolean result = false;
        try {
            if (android.provider.Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) != 0) {
                result = true;
            }
            return result;
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * Same rule as isAdbEnabled, applied to the developer-options flag.
     */
    public static boolean isDevelopmentSettingsEnabled(Context context) {
        boolean result = false;
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0) {
                result = true;
            }
            return result;
        } catch (Throwable e) {
            return false;
        }
    }
    /**
     * A null manufacturer becomes "UNKNOWN" so trim is safe to call. The match ignores case and
     * surrounding spaces, so " honor " matches.
     */
    public static boolean isHonorDevice() {
        String str = Build.MANUFACTURER;
        if (str == null) {
            str = "UNKNOWN";
        }
        return "HONOR".equalsIgnoreCase(str.trim());
    }
    public static boolean isVivoDevice() {
        String str = Build.MANUFACTURER;
        if (str == null) {
            str = "UNKNOWN";
        }
        return "VIVO".equalsIgnoreCase(str.trim());
    }
    /**
     * Returns the first non-empty of the primary and secondary ids, else an empty string. It never
     * returns null.
     */
    public static String getProviderId(Context context, String str) {
        String primaryId = IdProvider.getPrimaryId(context, str);
        if (!TextUtils.isEmpty(primaryId)) {
            return primaryId;
        }
        String secondaryId = IdProvider.getSecondaryId(context, str);
        if (!TextUtils.isEmpty(secondaryId)) {
            return secondaryId;
        }
        return "";
    }
    // ==================== 系统检测方法 ====================
    public static boolean isRecordingActive(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // AudioRecordingConfiguration 在 API 24+ 可用
                List<android.media.AudioRecordingConfiguration> configs =
                    audioManager.getActiveRecordingConfigurations();
                return !configs.isEmpty();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Whether isRecordingActive can tell: active recordings are known from API 24 on.
     */
    public static boolean canRecordScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * If PhoneUtils throws, the SIM is treated as ready, so an error reads as true.
     */
    public static boolean isSimCardReady() {
        try {
            return PhoneUtils.isSimCardReady();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * A non-null cache is returned as is, including an empty string. On API 29 and above the empty
     * string is stored permanently. Without READ_PHONE_STATE, or with device IDs disabled in
     * config, null is stored, so later calls retry. Otherwise getImei is used from API 26 and
     * getDeviceId below that.
     */
    @SuppressLint({"HardwareIds"})
    public static String getDeviceId(Context context) {
        String str = deviceId;
        if (str != null) {
            // Only a non-empty cached value is logged, but an empty one is still returned.
            if (!TextUtils.isEmpty(str)) {
                YgLog.info("ygsdk_DEBUGGING", "getDeviceId from cache : " + deviceId);
            }
            return deviceId;
        }
        EnvConfig envConfig = ServiceLocator.getService(EnvConfig.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            str = "";
            YgLog.warn("ygsdk_USER", "getDeviceId fail android version >= 29");
        } else if (!envConfig.isDeviceIdDisabled() && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            str = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            if (str == null) {
                deviceId = "";
                YgLog.warn("ygsdk_USER", "getDeviceId success but empty");
            } else {
                YgLog.info("ygsdk_USER", "getDeviceId success " + str);
            }
        } else {
            str = null;
            YgLog.warn("ygsdk_USER", "getDeviceId fail has no permission");
        }
        deviceId = str;
        return deviceId;
    }
    /**
     * Returns "WIFI" for Wi-Fi, a generation label for mobile networks, and "UNKNOW" for other
     * network types. It returns an empty string when there is no active network or the query
     * throws.
     */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return "";
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                return "WIFI";
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The cases are TelephonyManager network-type codes. Only 13 maps to 4G, and any
                // code not listed, such as 16, falls to UNKNOW.
                switch (activeNetworkInfo.getSubtype()) {
                    case 1:
                    case 2:
                        return "2G";
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return "3G";
                    case 13:
                        return "4G";
                    default:
                        return "UNKNOW";
                }
            }
            return "UNKNOW";
        } catch (Exception e) {
        }

            return "";
}
    /**
     * Returns true only when a context and service exist and the active network reports connected.
     * Every other case, including an exception, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (!(activeNetworkInfo == null || !activeNetworkInfo.isConnected())) {

                        return true;
                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }

            return false;
    }

    public static double[] getLocation(Context context) {
        double[] cached = cachedLocation;
        if (cached != null) {
            return cached;
        }
        // From API 23, fine or coarse location permission is required. Below API 23 there is no
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            return null;
        }
        if (!isLocationEnabled(context)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnownLocation = null;
        // Keeps the enabled provider's last fix with the smallest accuracy radius. For example,
        // fixes reporting 30 and 12 keep the 12. Null fixes are skipped.
        for (String str : locationManager.getProviders(true)) {
            Location candidate = locationManager.getLastKnownLocation(str);
            if (candidate != null && (lastKnownLocation == null || candidate.getAccuracy() < lastKnownLocation.getAccuracy())) {
                lastKnownLocation = candidate;
            }
        }
        // Null results are not cached, so later calls try again.
        if (lastKnownLocation == null) {
            return null;
        }
        double[] coordinates = {lastKnownLocation.getLongitude(), lastKnownLocation.getLatitude()};
        cachedLocation = coordinates;
        return coordinates;
    }

    /**
     * Only the gps and network providers are checked. Either one being enabled is enough.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled("gps");
        boolean networkEnabled = locationManager.isProviderEnabled("network");

            return gpsEnabled || networkEnabled;
    }
}
