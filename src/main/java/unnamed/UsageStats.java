/*
 * Keeps per-user counters and flags in one shared instance, loaded from the MMKV store named USER
 * when that instance is created. reportLaunch bumps the stored launch count on its first call in a
 * process, and requestPredict sends a one-time upload whose flag is set before the request,
 * cleared on failure and persisted only on success.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用情况统计
 *
 */
public final class UsageStats {
    /**
     * 获取实例
     *
     * @return UsageStats 实例
     */
    public static UsageStats getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * 实例
         */
        public static final UsageStats INSTANCE = new UsageStats();

        public static UsageStats getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 应用启动次数
     */
    public final AtomicLong launchCount;

    /**
     * Incremented at most once per process by reportLaunch and persisted under
     * KEY_OPERATION_COUNT_MUSTANG; launchCount follows it.
     */
    public final AtomicLong operationCount;
    /**
     * 本次进程已经执行了操作上报
     */
    public final AtomicBoolean operationReported;

    /**
     * 预测参数是否已经发送到服务器
     */
    public final AtomicBoolean predictUploaded;

    public UsageStats() {
        launchCount = new AtomicLong(0);
        operationCount = new AtomicLong(0);
        operationReported = new AtomicBoolean(false);
        predictUploaded = new AtomicBoolean(false);
        MMKV kvStore = KvStore.getMmkv("USER");
        // Missing keys give false and 0, so a fresh install starts with zero launches and no
        // upload recorded.
        predictUploaded.set(kvStore.decodeBool("KEY_UPLOAD_PREDICT", false));
        operationCount.set(kvStore.decodeLong("KEY_OPERATION_COUNT_MUSTANG", 0));
        // The launch count is the one that reportLaunch counts.
        launchCount.set(operationCount.get());
    }

    /**
     * 获取应用启动次数
     *
     * @return Long 应用启动次数
     */
    public long getLaunchCount() {
        YgLog.debug("ygsdk_USER", "获取启动次数：" + launchCount);
        return launchCount.get();
    }

    /**
     * 记录应用启动次数
     */
    public void reportLaunch() {
        if (operationReported.get()) { // 已经执行过操作上报
            return;
        }
        operationReported.set(true);
        // Example: a stored count of 4 becomes 5 here and is written back, so the next process
        // starts from 5.
        long cc = operationCount.incrementAndGet();
        launchCount.set(cc);
        // 保存到kv中
        KvStore.getMmkv("USER").encode("KEY_OPERATION_COUNT_MUSTANG", cc);
        // 记录到日志
        YgLog.debug("ygsdk_USER", "记录启动次数-内部：" + cc);
    }

    /**
     * 已上传自动策略算法参数
     */
    public boolean isPredictUploaded() {
        return predictUploaded.get();
    }

    /**
     * 设置是否已上传自动策略算法参数
     */
    public void setPredictUploaded(boolean uploaded) {
        this.predictUploaded.set(uploaded);
        // 保存到kv中
        KvStore.getMmkv("USER").encode("KEY_UPLOAD_PREDICT", uploaded);
        // 记录到日志
        YgLog.debug("ygsdk_USER", "已上传自动算法策略用户属性");
    }

    /**
     * 上报自动策略算法参数
     */
    public void requestPredict() {
        // Setting the flag before sending makes further calls return early while the request is in
        // flight; the value stays only in memory until onPredictSuccess persists it.
        if (!getInstance().isPredictUploaded()) {
            predictUploaded.set(true);
        } else {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("is_predict", true);
            ApiClient.getInstance().uploadPredict(data, UsageStats::onPredictSuccess, this::onPredictError);
        } catch (JSONException ex) {
            // A JSON failure is rethrown unchecked to the caller.
            throw new RuntimeException(ex);
        }
    }

    /**
     * 自动策略算法 请求失败
     */
    private void onPredictError(VolleyError ex) {
        // Clearing only the in-memory flag lets a later requestPredict try again; the store is
        // untouched.
        predictUploaded.set(false);
    }

    /**
     * 自动策略算法 请求成功
     */
    public static void onPredictSuccess(JSONObject data) {
        // Static, so it updates the shared instance through getInstance, storing the flag and
        // logging.
        getInstance().setPredictUploaded(true);
    }
}
