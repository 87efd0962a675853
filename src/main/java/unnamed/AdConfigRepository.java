/*
 * Saves the auto-strategy ecpm table as fastjson text in one MMKV instance, together with the time
 * it was saved, and writes the position show-count record into the same instance.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

/**
 * 自动策略 Ecpm 分段（二维表）和广告位展示次数的本地存储
 */
public class AdConfigRepository {
    public static final String CONFIG_AUTO_STRATEGY_CONFIG = "CONFIG_AUTO_STRATEGY_CONFIG";
    public static final String CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME = "CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME";
    private static final String POSITION_SHOW_COUNT_RECORD = "POSITION_SHOW_COUNT_RECORD";

    /**
     * 保存时记下时间，AutoStrategyManager.tryUseTimeCache 据此 2 小时内使用缓存
     */
    public static void saveAdShowStats(AdLoadResult result) {
        if (result == null) {
            return;
        }
        // The constant is used both as the MMKV instance id and as the key of the JSON entry.
        MMKV mmkv = KvStore.getMmkv(CONFIG_AUTO_STRATEGY_CONFIG);
        mmkv.encode(CONFIG_AUTO_STRATEGY_CONFIG, JSON.toJSONString(result));
        // Wall-clock milliseconds at the time of saving; the two-hour cache window is measured
        // against this value.
        mmkv.encode(CONFIG_AUTO_STRATEGY_CONFIG_LOCAL_TIME, System.currentTimeMillis());
    }

    public static AdLoadResult getAdShowStats() {
        // A missing entry, or JSON that fails to parse, gives null, so isStatsEnabled then returns
        // false.
        try {
            String json = KvStore.getMmkv(CONFIG_AUTO_STRATEGY_CONFIG).decodeString(CONFIG_AUTO_STRATEGY_CONFIG, null);
            return json == null ? null : JSON.parseObject(json, AdLoadResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存的二维表是否开启
     */
    public static boolean isStatsEnabled() {
        AdLoadResult result = getAdShowStats();
        return result != null && result.enable;
    }

    public static void savePositionShowCountRecord(AdLoadResult.PositionShowCountRecord record) {
        // Each call overwrites the single stored record; there is no history.
        KvStore.getMmkv(CONFIG_AUTO_STRATEGY_CONFIG).encode(POSITION_SHOW_COUNT_RECORD, JSON.toJSONString(record));
    }

    public static void savePositionShowCount(AdLoadResult.PositionShowCountRecord record) {
        // Queues the write through MainThreadHelper.post instead of writing in the caller.
        MainThreadHelper.post(() -> savePositionShowCountRecord(record));
    }
}
