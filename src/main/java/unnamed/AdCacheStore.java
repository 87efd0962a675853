/*
 * Holds the bottom-pool config items in a singleton and uses them in two ways. save merges the
 * success and error items into one new list and replaces the volatile reference whole, so
 * refreshPool keeps looping over the list it started with even if a save happens meanwhile.
 * isBottomPoolEnabled checks a position against the filter rules in the global config from
 * AdConfigCache. refreshPool looks each successful pool up in AdPoolManager's bottom pool and, if
 * the pool is empty, creates an AdPositionLoader for it with that item's config.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.BottomAdPoolConfig;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 兜底广告池管理：保存 ratePoolConfig 下发的兜底池配置，判断广告位是否使用兜底池，并填充兜底池。
 */
public final class AdCacheStore {

    /**
     * Log tag shared by the debug and info lines of this class.
     */
    private static final String TAG = "ygsdk_AD_BOTTOM_POOL";

    private static final AdCacheStore INSTANCE = new AdCacheStore();

    /** 下发的兜底池配置（成功与失败项） */
    public volatile List<BottomAdPoolConfig.BottomAdPoolConfigItem> configItems = Collections.emptyList();

    public static AdCacheStore getInstance() {
        return INSTANCE;
    }

    /**
     * A null config keeps the previous items. Success items come first, then error items, and a
     * null list on either side adds nothing.
     */
    public void save(HighEcpmPositionConfigBean config) {
        if (config == null) {
            return;
        }
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> items = new ArrayList<>();
        if (config.bottomAdPoolConfigs != null) {
            items.addAll(config.bottomAdPoolConfigs);
        }
        if (config.errorBottomAdPoolConfigs != null) {
            items.addAll(config.errorBottomAdPoolConfigs);
        }
        // A new list is published instead of changing the old one, so readers of configItems never
        // see a list while it is being filled.
        configItems = items;
    }

    /**
     * 根据全局配置的兜底池过滤规则（basePoolConfigList）判断广告位是否使用兜底池：
     * 没有过滤规则时使用，列出的广告位不使用。
     */
    public boolean isBottomPoolEnabled(String positionId, PositionConfigBean positionConfig) {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        // With no position config, no global config, or an empty rule list, every position uses
        // the bottom pool.
        if (positionConfig == null || globalConfig == null || globalConfig.basePoolConfigList == null
                || globalConfig.basePoolConfigList.isEmpty()) {
            return true;
        }
        int positionType = positionConfig.getAdPositionType();
        for (GlobalConfig.PositionFilterItem item : globalConfig.basePoolConfigList) {
            // Only the first rule whose adType matches the position's type decides; later rules
            // for the same type are never read.
            if (item.adType == positionType) {
                // A rule with a null positionId lets every position of its type use the pool.
                // Example: a rule for type 3 listing "p1" gives false for "p1" and true for "p2".
                boolean enabled = item.positionId == null || !item.positionId.contains(positionId);
                YgLog.debug(TAG, "检查当前广告位：" + positionId + ", 类型：" + positionType + ", 是否启用兜底池: " + enabled);
                return enabled;
            }
        }
        // A position type with no matching rule uses the bottom pool.
        return true;
    }

    /** 对每个下发成功且池中无广告的兜底池，发起一次兜底池填充。 */
    public void refreshPool() {
        for (BottomAdPoolConfig.BottomAdPoolConfigItem item : configItems) {
            String poolId = item.getAdPoolId();
            // Error items and items without a pool id are skipped, so only successful items with
            // an id can start a fill.
            if (!item.isSuccess() || poolId == null) {
                continue;
            }
            // A pool that already has ads is left as it is; only empty pools get a fill.
            if (AdPoolManager.getBottomPool().getAdCount(poolId, true) > 0) {
                YgLog.debug(TAG, "兜底池[" + poolId + "]有缓存，不需要填充");
                continue;
            }
            YgLog.info(TAG, "开始填充兜底池：" + poolId);
            // Each pool gets its own new request and an empty AdContainerHolder, which has no
            // container, render provider or position set.
            AdPositionLoader loader = new AdPositionLoader(AdSdkFacade.getApplication(), new AdPoolRequest(poolId),
                    new AdContainerHolder());
            loader.setPoolConfig(new BottomAdPoolItemHolder(item));
        }
    }
}
