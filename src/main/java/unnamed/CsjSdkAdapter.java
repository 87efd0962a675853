/*
 * Adapts the TTAdSdk ad library to the AdSourceInfo contract, so that only one start runs at a
 * time and every caller learns its outcome. The first initAsync call to win the compare-and-set on
 * initializing resolves the app id, configures the SDK and starts it. Calls made while that start
 * is running are either answered at once with success, if the source already reports initialized,
 * or queued in pendingCallbacks. finishInit clears the flag and delivers the result to the
 * starting callback and then to each queued one. A nested controller tells the SDK which device
 * data it may collect.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CsjSdkAdapter extends AdSourceInfo {
    private static final String TAG = "ygsdk_AD_SOURCE";

    // Callbacks waiting for an initialization that is already running
    public final Set<InitCallback> pendingCallbacks;
    /**
     * Set only by the caller that wins the compare-and-set in initAsync, and cleared again in
     * finishInit.
     */
    public final AtomicBoolean initializing;

    CsjSdkAdapter() {
        pendingCallbacks = new HashSet<>();
        initializing = new AtomicBoolean(false);
    }

    @Override
    public void init(Context context, SdkParams sdkParams) {
        YgLog.debug(TAG, "穿山甲初始化，调用老init()方法");
        // With a null callback, the result reaches only callbacks queued by concurrent initAsync
        // calls.
        this.initAsync(context, sdkParams, (InitCallback)null);
    }

    @Override
    public boolean isInitializing() {
        return this.initializing.get();
    }

    @Override
    public boolean isAsyncSupported() {
        return true;
    }

    @Override
    public void initAsync(final Context context, SdkParams sdkParams, final InitCallback callback) {
        // A failed compare-and-set means another start is running. This call does not start the
        // SDK a second time.
        if (!this.initializing.compareAndSet(false, true)) {
            if (callback != null) {
                if (this.isInitialized()) {
                    callback.onInit(true, (String)null);
                    YgLog.debug(TAG, "穿山甲异步初始化已完成，直接返回");
                } else {
                    // Locked because finishInit walks and clears the same set, possibly from an
                    // SDK callback thread.
                    synchronized(this.pendingCallbacks) {
                        this.pendingCallbacks.add(callback);
                    }

                    YgLog.debug(TAG, "穿山甲初始化中，等待回调");
                }
            }

        } else {
            YgLog.debug(TAG, "穿山甲初始化，调用异步init()方法");
            // Falls back to the first entry of the "CSJ" app key list when no dedicated app id is
            // configured.
            String appId = sdkParams.getCsjAppId();
            if (TextUtils.isEmpty(appId)) {
                List<String> appIds = sdkParams.getAppKeys("CSJ");
                if (appIds != null && appIds.size() > 0) {
                    appId = appIds.get(0);
                }
            }

            if (TextUtils.isEmpty(appId)) {
                YgLog.error(TAG, "穿山甲sdk 初始化失败，appid 为空");
                // Failing through finishInit resets the flag, so a later initAsync call can try
                // again.
                this.finishInit(false, "穿山甲sdk 初始化失败，appid 为空", callback);
            } else {
                TTAdConfig.Builder builder = (new TTAdConfig.Builder()).appId(appId).appName(sdkParams.getAppName()).titleBarTheme(1).allowShowNotify(true).debug(sdkParams.isDebug()).directDownloadNetworkType(new int[]{4, 3, 5, 2}).supportMultiProcess(true);
                builder.customController(new CnjCustomController(context));
                TTAdSdk.init(context, builder.build());
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // Marked before finishInit so that a caller arriving while the flag is
                        // still set already sees isInitialized() as true.
                        CsjSdkAdapter.this.markInitialized();
                        YgLog.debug(TAG, "穿山甲异步初始化完成");
                        CsjSdkAdapter.this.finishInit(true, (String)null, callback);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        String fullMassage = String.format(Locale.CHINA, "csj sdk 初始化失败, %d : %s", code, msg);
                        YgLog.error(TAG, fullMassage);
                        CsjSdkAdapter.this.finishInit(false, fullMassage, callback);
                    }
                });
            }
        }
    }

    /**
     * Order matters: the flag is reset first, then the starting callback runs, then each queued
     * callback is invoked under the lock, and the set is emptied so that no callback fires twice.
     */
    public final void finishInit(boolean success, String msg, InitCallback callback) {
        this.initializing.set(false);
        if (callback != null) {
            callback.onInit(success, msg);
        }

        synchronized(this.pendingCallbacks) {
            if (this.pendingCallbacks.size() > 0) {
                Iterator<InitCallback> itor = this.pendingCallbacks.iterator();

                while(itor.hasNext()) {
                    itor.next().onInit(success, msg);
                }

                this.pendingCallbacks.clear();
            }

        }
    }

    @Override
    public String getSourceName() {
        return "CSJ";
    }

    /**
     * Passed to the SDK as its custom controller. It disallows location, phone state and Android
     * ID access, yet still supplies the IMEI-style device id, the OAID from the tracker and the
     * Android ID from DeviceInfo.
     */
    public static final class CnjCustomController extends TTCustomController {
        public Context appContext;

        public CnjCustomController(Context appContext) {
            // Keeps the application context rather than the caller's context, since the SDK may
            // hold this controller beyond an activity's life.
            this.appContext = appContext.getApplicationContext();
        }

        @Override
        public boolean isCanUseLocation() {
            return false;
        }

        @Override
        public String getDevImei() {
            return DeviceInfo.getDeviceId(this.appContext);
        }

        @Override
        public String getDevOaid() {
            return AdSdkFacade.getTracker().getOaid();
        }

        @Override
        public boolean alist() {
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public boolean isCanUseAndroidId() {
            return false;
        }

        @Override
        public String getAndroidId() {
            return DeviceInfo.getAndroidId(this.appContext);
        }
    }
}
