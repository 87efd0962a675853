/*
 * Lazily created singleton that starts the Main device-ID SDK when an app key is configured,
 * fetches a query ID and then a device label, and hands the results to waiting work. The query ID
 * counts as valid if it has any non-'0' character after trimming. One failed attempt triggers one
 * retry, after which the manager is marked ready anyway. Runnables and label callbacks wait in
 * copy-on-write lists until ready is set or deviceLabel arrives, then drain on AsyncExecutor. A
 * new ID is uploaded to the account service once user info exists. Otherwise it waits in
 * pendingDeviceId for flushPendingUserId.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class ShuzilmIdManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile ShuzilmIdManager instance;
    public Context context;

    public int retryCount = 0;
    public AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * This is set to whatever the label callback passes, so a null result leaves requestLabel
     * callers queued.
     */
    public volatile String deviceLabel = null;
    public List<Runnable> pendingRunnables = new CopyOnWriteArrayList<>();
    public List<ApiCallback<String>> pendingCallbacks = new CopyOnWriteArrayList<>();


    public static ShuzilmIdManager getInstance() {
        if (instance == null) {
            synchronized (ShuzilmIdManager.class) {
                if (instance == null) {
                    instance = new ShuzilmIdManager();
                }
            }
        }
        return instance;
    }

    public void init(Application context, SdkParams params) {
        String appKey = params.getShuMengAppKey();
        // With no app key, the listener gets false and a null ID, and the method returns before
        // context is set. ready is never set on this path, so work queued through runWhenReady
        // stays queued.
        if (TextUtils.isEmpty(appKey)) {

            IdCallback queryIdCallback = params.getShumengInitListener();
            if (queryIdCallback != null) {
                queryIdCallback.onResult(false, null);
            }

            YgLog.warn(null, "\u672a\u914d\u7f6e\u6570\u76dfAppKey\uff0c\u4e0d\u521d\u59cb\u5316\u6570\u76dfSDK");
            return;
        }

        this.context = context;
        // onUserIdUpdated writes this ID after a successful upload, and it is applied as a tag
        // before the SDK starts.
        String cdid = new PrefsHelper(context, "scenesdkother").getString("key_cdid_record");
        if (!TextUtils.isEmpty(cdid)) {
            AdSdkFacade.withTag(cdid);
        }
        Main.init(context, appKey);
        Main.setConfig("pkglist", "1");
        Main.setConfig("cdlmt", "1");
        Main.setConfig("location", "1");

        fetchQueryId();

    }

    public void requestLabel(ApiCallback<String> callback) {
        if (deviceLabel != null) {
            if (callback != null) {
                AsyncExecutor.execute(() -> deliverLabel(callback));
            }
        } else {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        }

    }

    private void deliverLabel(ApiCallback callback) {
        callback.onSuccess(deviceLabel);
    }

    public void runWhenReady(Runnable r) {
        if (ready.get()) {
            if (r != null) {
                AsyncExecutor.execute(r);
            }
        } else {
            if (r != null) {
                pendingRunnables.add(r);
            }
        }
    }

    /**
     * 请求数盟id
     */
    public final void fetchQueryId() {
        final long startTime = SystemClock.elapsedRealtime();

        Main.getQueryID(context,
                AdSdkFacade.getChannelName(),
                buildQueryId(),
                1,
                (String queryId) -> {
                    handleQueryId(startTime, queryId);
                });
    }

    private void handleQueryId(final long startTime, String queryId) {

        boolean suc = false;
        // Examples: "000" has only zeros and counts as a failure, while " 0a1 " is trimmed and its
        // 'a' makes it a success.
        if (TextUtils.isEmpty(queryId)) {
            suc = false;
        } else {
            String trimQueryId = queryId.trim();
            char[] chars = trimQueryId.toCharArray();
            for (char aChar : chars) {
                if (aChar != '0') {
                    suc = true;
                    break;
                }
            }
        }

        YgLog.info("ygsdk_USER", "获取数盟ID：" + queryId);

        if (!suc) {
            YgLog.warnBanner("ygsdk_USER", "获取数盟ID失败，请检查1、网络是否可用；2、打包是否压缩so；3、是否在数盟平台配置该应用；4、更换包名新开通后需卸载重装");
            if (AdSdkFacade.isDebugMode() && DeviceInfo.isNetworkConnected(context)) {

                DialogHelper.showMessage(context, "获取数盟ID失败，请检查1、网络是否可用；2、打包是否压缩so；3、是否在数盟平台配置该应用；4、更换包名新开通后需卸载重装", true);
            }
            retryCount++;
            // retryCount starts at 0. The first failure makes it 1, so the fetch runs again and
            // returns without marking ready. The second failure makes it 2 and falls through as
            // finished with suc false. The count is never reset.
            if (retryCount <= 1) {
                fetchQueryId();
                return;
            }
        } else {
            YgLog.info("ygsdk_USER", "获取数盟ID成功");
            applyDeviceId(queryId);
        }

        // This measures only the current attempt, so after a retry the second attempt's time is
        // reported.
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;

        YgLog.info("ygsdk_USER", "获取数盟ID耗时：" + elapsedTime + "ms");
        EventReporter3.reportDuration("数盟", AdSdkFacade.getTracker().getCdid(), elapsedTime);

        // ready is set before the drain is scheduled, so later runWhenReady calls go straight to
        // the executor.
        ready.set(true);
        IdCallback idCallback = AdSdkFacade.getParams().getShumengInitListener();
        if (idCallback != null) {
            idCallback.onResult(suc, AdSdkFacade.getTracker().getCdid());
        }
        AsyncExecutor.execute(ShuzilmIdManager.this::runPendingTasks);
        SdkStatus.setQueryIdSuccess(suc);
        fetchDeviceLabel();

    }

    public final void fetchDeviceLabel() {
        final long startTime = SystemClock.elapsedRealtime();
        Main.getDeviceLabel(1, (String s) -> {
            handleDeviceLabel(startTime, s);
        });
    }

    private void handleDeviceLabel(long startTime, String s) {
        this.deviceLabel = s;
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        // This check only changes the log wording. The label is stored and passed on either way.
        boolean empty = isInvalidId(s);
        YgLog.debug("ygsdk_USER", "获取数盟标签" + (empty ? "为空" : "成功") + " : " + s + ", 耗时：" + elapsedTime + "ms");
        EventReporter3.reportDuration("数盟标签", s, elapsedTime);
        AsyncExecutor.execute(() -> notifyLabelCallbacks(s));
    }

    public final void applyDeviceId(String newId) {
        boolean equals = newId.equals(AdSdkFacade.getTracker().getCdid());
        // When the ID equals the tracker's current one, nothing is tagged or uploaded.
        if (!equals) {
            AdSdkFacade.withTag(newId);
            Object userInfo = ServiceLocator.getService(AccountService.class).getUserInfo();
            if (userInfo != null) {
                uploadUserId(newId);


            } else {
                // A later differing ID overwrites this value before it is flushed.
                pendingDeviceId = newId;
                YgLog.warn("ygsdk_USER", "数盟ID 等待user");
            }
        } else {
            YgLog.warn("ygsdk_USER", "数盟ID 没有发生变化，不更新用户字段");
        }
    }

    public String pendingDeviceId;

    public void flushPendingUserId() {
        if (!TextUtils.isEmpty(pendingDeviceId)) {
            uploadUserId(pendingDeviceId);
            // This is cleared as soon as the upload starts, not on success, so a failed upload is
            // not retried from here.
            pendingDeviceId = null;
        }
    }


    public final void uploadUserId(String deviceId) {
        ServiceLocator.getService(AccountService.class).updateDeviceId(
                deviceId, (JSONObject response) -> {
                    onUserIdUpdated(deviceId, response);
                }, (VolleyError error) -> {
                    onUserIdUpdateError(error);
                });
    }


    private void onUserIdUpdated(String deviceId, JSONObject response) {
        // The ID is stored only on success, so init reapplies it as a tag on the next start.
        new PrefsHelper(context, "scenesdkother").putString("key_cdid_record", deviceId);
        YgLog.info("ygsdk_USER", "更新用户数盟ID成功");
    }

    public static void onUserIdUpdateError(VolleyError error) {

        YgLog.info("ygsdk_USER", "更新用户数盟ID失败：" + error.networkResponse);
    }

    private void runPendingTasks() {

        if (pendingRunnables.size() > 0) {
            // Runs on the executor thread, taking each entry off the copy-on-write list until it is empty.
            while (!pendingRunnables.isEmpty()) {
                Runnable r = pendingRunnables.remove(0);
                r.run();
            }
        }

    }

    private void notifyLabelCallbacks(String label) {

        if (pendingCallbacks.size() > 0) {
            // Each queued callback receives the label passed in and is removed, so it fires only
            // once.
            while (!pendingCallbacks.isEmpty()) {
                ApiCallback<String> pendingCallback = pendingCallbacks.remove(0);
                pendingCallback.onSuccess(label);
            }
        }

    }

    public final boolean isInvalidId(String s) {
        // Only the exact string "0" counts as invalid here, so "00" passes, unlike the all-zero
        // test for query IDs.
        return TextUtils.isEmpty(s) || "0".equals(s);
    }

    public final String buildQueryId() {
        try {
            String deviceId = AdSdkFacade.getProductId() + AdSdkFacade.getDeviceId(context);
            CRC32 c = new CRC32();
            c.update(deviceId.getBytes());
            // The CRC32 value is an unsigned 32-bit number, and %08x left-pads it to eight hex
            // digits, so 0x1a2b becomes "00001a2b". The result is the checksum, then the raw
            // input, then the fixed suffix.
            String checksum = String.format("%08x", c.getValue()).toLowerCase();
            return checksum + deviceId + "-00-xmsm";
        } catch (Exception e) {
            // Any exception makes the method return null, which fetchQueryId passes to
            // Main.getQueryID unchanged.
            return null;
        }
    }


}
