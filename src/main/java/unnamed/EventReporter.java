/*
 * Sends a single launch_app event per process once the device id is known. OAID, id and init
 * callbacks each retry sendLaunchEvent, which returns early until a device id and a context are
 * present, then sets the static eventPosted flag, gathers app, device and identifier data into a
 * JSON header, and posts the body on a new thread. Calls made on the main thread move to a worker
 * thread first, since building the event does package lookups and can wait up to five seconds for
 * UAID data.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ad.common.uaid.identity.UAIDDelegate;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;
import com.bytedance.applog.convert.IPIDProvider;

import org.json.JSONObject;

public class EventReporter implements IdLoadCallback, AppLogObserver {
    private static final String TAG = "Convert:EventReporter";
    public static final Boolean defaultFalse = false;
    /**
     * Static, so after any instance posts, later calls on every instance return early.
     */
    public static Boolean eventPosted = defaultFalse;
    public boolean includeUaid;
    public AppLogInstance appLog;
    public Context context;
    /**
     * Static and written by onOaidLoaded; if it is still null when the header is built,
     * JSONObject.put removes the key, so the header carries no oaid.
     */
    public static String oaid;
    /**
     * Wall-clock times of the OAID and id callbacks; -1 means that callback had not fired when the
     * event was built, and both go into the body as strings.
     */
    public long oaidCallbackTime = -1;
    public long didCallbackTime = -1;

    public EventReporter(Context context, AppLogInstance appLog, boolean includeUaid) {
        this.includeUaid = includeUaid;
        this.context = context;
        this.appLog = appLog;
    }

    /**
     * With an instance, registers on it as both observer and listener; without one, registers
     * through the static AppLogVersion hooks instead.
     */
    public void registerObserver() {
        if (appLog != null) {
            appLog.addObserver(this);
            appLog.addListener(this);
        } else {
            AppLogVersion.addObserver(this);
            AppLogVersion.addAsyncObserver(this);
        }
        Log.d(TAG,"set appLog observer");
    }

    @Override
    public void onOaidLoaded(IdLoadCallback.AdEventType result) {
        Log.d(TAG, "onOaidLoaded: ");
        oaid = result.oaid;
        // The time is recorded before the send, so this callback's timestamp can appear in the
        // same event it triggers.
        oaidCallbackTime = System.currentTimeMillis();
        sendLaunchEventAsync(context, appLog);
    }

    @Override
    public void onIdLoaded(String did, String iid, String ssid) {
        Log.d(TAG, "onIdLoaded: ");
        didCallbackTime = System.currentTimeMillis();
        sendLaunchEventAsync(context, appLog);
    }

    @Override
    public void onInitDone(boolean newUser, String deviceId, String installId, String ttWebId, String abSdkVer, String abVid, String abGroup) {
        sendLaunchEventAsync(context, appLog);
    }

    @Override
    public void onTokenChanged(String ssid, String token) {
        // do nothing
    }

    @Override
    public void onPostResult(boolean newUser, JSONObject result) {

    }

    @Override
    public void onDataSent(boolean newUser, JSONObject result) {

    }


    /**
     * On the main thread the work moves to a new thread; on any other thread it runs in place,
     * still under the instance lock in sendLaunchEvent.
     */
    public void sendLaunchEventAsync(final Context context, final AppLogInstance appLog) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postLaunchEvent(EventReporter.this, context, appLog);
                }
            }).start();
        } else {
            sendLaunchEvent(context, appLog);
        }
    }

    public final void sendLaunchEvent(Context context, AppLogInstance appLog) {
        // The lock serializes callbacks that arrive together on this instance, so only one of them
        // passes the flag check and builds the event.
        synchronized (this) {
            Log.d(TAG, "try post event");
            if (eventPosted) {
                return;
            }
            String did = appLog != null ? appLog.getDeviceId() : null;
            if (TextUtils.isEmpty(did)) {
                Log.d(TAG, "did is empty");
                return;
            }
            if (context == null) {
                Log.d(TAG, "context is null");
                return;
            }
            // The flag is set before the body is built, so a failure below is only logged and no
            // later callback tries again.
            eventPosted = true;

            try {
                String packageName = context.getPackageName();

                String clientTun = IPIDProvider.getClientAnpi();

                UniqueIdInfo idInfo = DeviceInfo.getUniqueIdInfo(context);
                String clickId = idInfo.clickId;
                String clickIdSource = idInfo.getClickIdSource();
                String clickIdNature = idInfo.clickIdNature;

                String openUdid = OpenUdidProvider.getOpenUdid(context);

                String appChannel = idInfo.appChannel;

                kotlin.Pair<String, String> idType = HeaderBuilder.build(context, appLog);
                String appUniqueId = idType.getSecond();

                JSONObject header = new JSONObject();
                header.put("app_package", packageName);

                // A missing package entry just leaves out app_version and app_install_time; the
                // rest of the header is still sent.
                try {
                    PackageInfo packageInfo = context.getPackageManager().
                            getPackageInfo(context.getPackageName(), 0);

                    header.put("app_version", packageInfo.versionName);
                    header.put("app_install_time", String.valueOf(packageInfo.firstInstallTime));
                } catch (PackageManager.NameNotFoundException e) {

                }

                header.put("client_tun", clientTun);
                header.put("click_id", clickId);

                header.put("sdk_version", "1.3.2.0");
                header.put("model", Build.MODEL);
                header.put("device_brand", Build.BRAND);

                header.put("device_id", did);
                header.put("open_udid", openUdid);
                header.put("app_unique_id_source", idType.getFirst());
                header.put("app_unique_id", appUniqueId);

                header.put("memory", String.valueOf(EncryptionTools.getMemoryInfo(context).totalMem));

                header.put("disk", String.valueOf(EncryptionTools.getDiskTotalBytes()));
                header.put("boot_time_sec", String.valueOf(EncryptionTools.getBootTimeMs()));
                header.put("os_version", Build.VERSION.SDK_INT + "");
                header.put("ipv6", IPIDProvider.getAllIPV6Address());
                header.put("oaid", oaid);
                header.put("os_name", "android");
                header.put("app_channel", appChannel);
                header.put("click_id_source", clickIdSource);
                header.put("click_id_nature", clickIdNature);

                header.put("pkg_info", EncryptionTools.getZDataP(context));

                if (includeUaid) {
                    // Can block for up to 5000 ms, one reason the send is moved off the main
                    // thread.
                    UaidInfo uaidInfo1 = UAIDDelegate.INSTANCE.getUAIDInfoSync(context, 5000L);
                    // The info object's string form is parsed as JSON, so a toString that is not
                    // JSON throws into the outer catch and nothing is posted.
                    JSONObject taInfo = new JSONObject(uaidInfo1.toString());
                    header.put("u_t", taInfo);
                }

                header.put("applog_sdk_version", AppLogVersion.getVersion());

                final JSONObject body = new JSONObject();
                body.put("header", header);
                body.put("event_name", "launch_app");
                body.put("local_time", String.valueOf(System.currentTimeMillis()));
                body.put("sdk_init_time", String.valueOf(InitTimer.initTime));

                body.put("oaid_callback_time", String.valueOf(oaidCallbackTime));
                body.put("did_callback_time", String.valueOf(didCallbackTime));

                // Posting runs on its own thread, so the lock is released without waiting for the
                // network call.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JsonPoster.post(body, TAG);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "create request params failed" + e.getMessage());
            }
        }
    }

    /**
     * Static bridge called by the worker thread in sendLaunchEventAsync; it adds nothing beyond
     * the instance call.
     */
    public static void postLaunchEvent(EventReporter eventReporter, Context context, AppLogInstance appLog) {
        eventReporter.sendLaunchEvent(context, appLog);
    }

}
