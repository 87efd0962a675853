/*
 * Gathers app, device and attribution identifiers into one "launch_app" JSON event and posts it at
 * most once per process. Three triggers lead to posting: the device-id callback, the oaid
 * callback, and a 200 ms timer started by registerObserver. Each trigger goes through
 * postEventSafely, which moves the work off the main thread before calling postEvent. postEvent
 * builds a "header" object plus timing fields, then hands the result to JsonPoster on a new
 * thread. The static eventPosted flag turns every later trigger into a no-op.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.broadcast.common.EncryptionTools;
import com.bytedance.applog.convert.IPIDProvider;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EventReporter2 implements IdLoadCallback, AppLogObserver {
    public Context context;
    public AppLogInstance appLog;
    /**
     * Static value set by onOaidLoaded. It is read both as the readiness test in onIdLoaded and as
     * the "oaid" header field.
     */
    public static String oaid = "";
    public static final Boolean DEFAULT_POSTED = false;
    // Shared by all instances, so the launch event is posted at most once per process
    public static Boolean eventPosted = DEFAULT_POSTED;
    /**
     * A value of -1 means the matching callback has not fired yet. It is still sent as the string
     * "-1", for example when the timer posts first.
     */
    public long oaidCallbackTime = -1;
    public long didCallbackTime = -1;

    public EventReporter2(Context context, AppLogInstance appLog) {
        this.context = context;
        this.appLog = appLog;
    }


    @Override
    public void onIdLoaded(String installId, String uuid, String openudid) {
        Log.d("Convert:EventReporterV2", "onIdLoaded: ");
        this.didCallbackTime = System.currentTimeMillis();
        // Posts only once the oaid is also known. Whichever of the two id callbacks arrives second
        // triggers the event: with the device id at 100 ms and the oaid at 150 ms, onOaidLoaded is
        // the one that posts.
        if (appLog != null && !TextUtils.isEmpty(oaid)) {
            postEventSafely(context, appLog);
        }
    }

    @Override
    public void onOaidLoaded(IdLoadCallback.AdEventType event) {
        Log.d("Convert:EventReporterV2", "onOaidLoaded: ");
        EventReporter2.oaid = event.oaid;
        this.oaidCallbackTime = System.currentTimeMillis();
        // Mirror of onIdLoaded: the oaid has just arrived, so this posts only if a device id
        // already exists.
        if (appLog != null && !TextUtils.isEmpty(appLog.getDeviceId())) {
            postEventSafely(context, appLog);
        }
    }

    @Override
    public void onPostResult(boolean newUser, JSONObject result) {

    }

    @Override
    public void onDataSent(boolean isActivation, JSONObject jSONObject) {

    }

    @Override
    public void onInitDone(boolean isActivation, String sessionId, String refer, String arg4, String arg5, String arg6, String arg7) {
    }

    @Override
    public void onTokenChanged(String ssid, String token) {

    }

    public final void postEvent(Context context, AppLogInstance appLog) {
        synchronized (this){
            Log.d("Convert:EventReporterV2", "try post event");
            // Once set, the static flag stops every trigger from any instance, so only the first
            // caller builds the event.
            if (!eventPosted){
                String didStr = "";
                if (appLog!=null){
                    didStr = appLog.getDeviceId();
                }
                // Returning before the flag is set leaves eventPosted false, so a later trigger
                // can still post.
                if (context == null) {
                    Log.d("Convert:EventReporterV2", "context is null");
                    return;
                }
                // The flag is set before the request is built. If building throws, the catch below
                // only logs, and the event is never attempted again.
                eventPosted = true;
                try {
                    String packageName = context.getPackageName();
                    String anpi = IPIDProvider.getClientAnpi();
                    UniqueIdInfo uniqueIdInfo = DeviceInfo.getUniqueIdInfo(context);
                    String ttClid = uniqueIdInfo.clickId;
                    String ttClidSource = uniqueIdInfo.getClickIdSource();
                    String ttClidNature = uniqueIdInfo.clickIdNature;
                    // This local shadows the static field. The local value goes to "open_udid",
                    // while "oaid" at the later put reads the static field explicitly.
                    String oaid = OpenUdidProvider.getOpenUdid(context);
                    String channel = uniqueIdInfo.appChannel;
                    kotlin.Pair<String, String> pair = HeaderBuilder.build(context, appLog);

                    JSONObject headerParams = new JSONObject();
                    headerParams.put("app_package", packageName);

                    PackageManager manager = context.getPackageManager();
                    // If the package lookup fails, app_version and app_install_time are simply
                    // left out of the header.
                    try {
                        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                        headerParams.put("app_version", info.versionName);
                        headerParams.put("app_install_time", String.valueOf(info.firstInstallTime));
                    } catch (PackageManager.NameNotFoundException e) {

                    }

                    headerParams.put("client_tun", anpi);
                    headerParams.put("click_id", ttClid);
                    headerParams.put("sdk_version", "1.3.2.0");
                    headerParams.put("model", Build.MODEL);
                    headerParams.put("device_brand", Build.BRAND);
                    headerParams.put("device_id", didStr);
                    headerParams.put("open_udid", oaid);
                    headerParams.put("app_unique_id_source", pair.getFirst());
                    headerParams.put("app_unique_id", pair.getSecond());
                    headerParams.put("memory", String.valueOf(EncryptionTools.getMemoryInfo(context).totalMem));
                    headerParams.put("disk", String.valueOf(EncryptionTools.getDiskTotalBytes()));
                    headerParams.put("boot_time_sec", String.valueOf(EncryptionTools.getBootTimeMs()));
                    headerParams.put("os_version", Build.VERSION.SDK_INT + "");
                    headerParams.put("oaid", EventReporter2.oaid);
                    headerParams.put("os_name", "android");
                    headerParams.put("app_channel", channel);
                    headerParams.put("ipv6", IPIDProvider.getAllIPV6Address());
                    headerParams.put("click_id_source", ttClidSource);
                    headerParams.put("click_id_nature", ttClidNature);
                    headerParams.put("applog_sdk_version", AppLogVersion.getVersion());
                    headerParams.put("pkg_info", EncryptionTools.getZDataP(context));

                    JSONObject params = new JSONObject();
                    params.put("header", headerParams);
                    params.put("event_name", "launch_app");
                    params.put("local_time", String.valueOf(System.currentTimeMillis()));
                    params.put("sdk_init_time", String.valueOf(InitTimer.initTime));
                    params.put("oaid_callback_time", String.valueOf(oaidCallbackTime));
                    params.put("did_callback_time", String.valueOf(didCallbackTime));
                    params.put("event_version","2");

                    // Posting happens on its own thread, so postEvent releases the lock without
                    // waiting for JsonPoster to finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JsonPoster.post(params, "Convert:EventReporterV2");

                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                    String message = e.getMessage();
                    Log.d("Convert:EventReporterV2", "create request params failed"+message);
                }
            }
        }
    }

    /**
     * Subscribes this reporter to id and session callbacks. It uses the given instance when there
     * is one, and otherwise the static AppLogVersion listeners.
     */
    public void registerObserver() {
        if (null != appLog) {
            appLog.addObserver(this);
            appLog.addSessionObserver(this);
        } else {
            AppLogVersion.addListener(this);
            AppLogVersion.addSessionListener(this);
        }
        Log.d("Convert:EventReporterV2","set appLog observer");

        EventReporter2 reporter = this;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                reporter.postEventSafely(reporter.context,reporter.appLog);

            }
        };
        // The timer is a fallback. After 200 ms it tries to post even if neither id has arrived,
        // in which case device_id or oaid may be empty.
        Timer timer = new Timer();
        timer.schedule(task, 200);
    }

    // Keeps the posting work off the main thread
    public void postEventSafely(Context context, AppLogInstance appLog) {
        // Compares the current thread with the main looper's thread. Only calls made on the main
        // thread are moved to a new thread; calls from the timer or other background threads run
        // directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            final EventReporter2 reporter = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reporter.postEvent(context, appLog);
                }
            }).start();
        } else {
            postEvent(context, appLog);
        }
    }

}
