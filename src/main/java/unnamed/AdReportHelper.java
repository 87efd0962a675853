/*
 * Looks up preset position strategies and hands out copies of their configs. The strategy list
 * loads lazily and only once, under the instance lock, either from init's background task or from
 * the first query. A null load result becomes an empty list. queryPreset gives a splash position
 * one preset per process when no config is cached, while queryBean and shouldReport look at any
 * position's presets.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预置策略（assets 中的 &lt;prefix&gt;_PRE_STG）的查询：物理位首次请求时优先用预置策略，
 * 配置请求失败且没有缓存时用作兜底。
 */
public class AdReportHelper {
    private static final AdReportHelper INSTANCE = new AdReportHelper();
    /**
     * queryPreset serves a preset only when the first matching strategy has this position type.
     */
    private static final int SPLASH = 1;

    /**
     * Stays null until the first getStrategies call, which sets it; later calls return the same
     * list.
     */
    private volatile List<PresetStrategyInfo.PositionStrategy> strategies;
    /**
     * Positions that queryPreset has already served, so none is served twice in a process.
     */
    private final Set<String> presetServed = ConcurrentHashMap.newKeySet();

    public static AdReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 在后台读取预置策略文件
     */
    public void init(Application application) {
        AsyncExecutor.execute(this::getStrategies);
    }

    private synchronized List<PresetStrategyInfo.PositionStrategy> getStrategies() {
        if (strategies == null) {
            List<PresetStrategyInfo.PositionStrategy> loaded = new PresetStrategyLoader().loadPresetStrategy(SdkEnv.getContext()).requestType;
            strategies = loaded != null ? loaded : Collections.emptyList();
        }
        return strategies;
    }

    private List<PresetStrategyInfo.PositionStrategy> findStrategies(String positionId) {
        List<PresetStrategyInfo.PositionStrategy> found = new ArrayList<>();
        // Matches keep the loaded order, so index 0 in queryBean is the first listed strategy that
        // names the position. Strategies without a config or an id list never match.
        for (PresetStrategyInfo.PositionStrategy strategy : getStrategies()) {
            if (strategy.adConfig != null && strategy.adPositionIdListList != null
                    && strategy.adPositionIdListList.contains(positionId)) {
                found.add(strategy);
            }
        }
        return found;
    }

    /**
     * 开屏物理位在本进程第一次请求、且没有缓存的配置时，命中预置策略（只命中一次）
     */
    public PresetResult queryPreset(String positionId, String slotKey) {
        // An empty id, an id present in the config cache, or a position already served all give a
        // miss.
        if (TextUtils.isEmpty(positionId) || AdConfigCache.containsAdId(positionId) || presetServed.contains(positionId)) {
            return new PresetResult(false, null);
        }
        List<PresetStrategyInfo.PositionStrategy> found = findStrategies(positionId);
        // Only the first match's type is checked. A stored position config also blocks the preset.
        if (found.isEmpty() || found.get(0).adPositionType != SPLASH || AdConfigCache.loadPositionConfig(positionId) != null) {
            return new PresetResult(false, null);
        }
        PresetResult result = queryBean(positionId, 0);
        if (result.hit) {
            presetServed.add(positionId);
            YgLog.debug("ygsdk_AD_LOAD", "物理位[" + positionId + "]（" + slotKey + "）命中预置策略");
        }
        return result;
    }

    /**
     * 物理位的第 index 条预置策略（副本）
     */
    public PresetResult queryBean(String positionId, int index) {
        List<PresetStrategyInfo.PositionStrategy> found = findStrategies(positionId);
        // A negative or past-the-end index gives a miss with a null bean, and so does any index
        // when the position has no strategies.
        if (index < 0 || index >= found.size()) {
            return new PresetResult(false, null);
        }
        // The fastjson round trip builds a separate PositionConfigBean, so edits to it leave the
        // shared preset unchanged.
        PositionConfigBean copy = JSON.parseObject(JSON.toJSONString(found.get(index).adConfig), PositionConfigBean.class);
        return new PresetResult(true, copy);
    }

    /**
     * 有预置策略的物理位，配置请求使用预置策略超时时间，超时后用预置策略
     */
    public boolean shouldReport(String positionId) {
        // True for any position named by a strategy that has a config, whatever its position type.
        return !findStrategies(positionId).isEmpty();
    }
}
