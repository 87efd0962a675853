/*
 * Groups the pool configs that arrived with and without errors, and the fallback pools in the same
 * two lists.
 */
package com.talratra.guang.adcore.ad.data;

import java.util.List;

/**
 * 高价值广告池配置（ratePoolConfig 的结果）
 */
public class HighEcpmPositionConfigBean {
    public List<SuccessPositionConfigItem> poolConfigs;
    public List<ErrorPositionConfigItem> errorPoolConfigs;
    public List<BottomAdPoolConfig.BottomAdPoolConfigItem> bottomAdPoolConfigs;
    public List<BottomAdPoolConfig.BottomAdPoolConfigItem> errorBottomAdPoolConfigs;

    /**
     * 一个高价值广告池：最少缓存数、每次填充数、填充间隔（秒）
     */
    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
        public int minCacheCount;
        public int stepCount;
        public int minDuration;
        public int maxDuration;
        /**
         * Boxed, so it can be null, unlike the int counts that default to 0.
         */
        public Double bidLimitEcpm;
        public String errorMsg;

        /**
         * Success means errorMsg is null or empty.
         */
        public boolean isSuccess() {
            return errorMsg == null || errorMsg.isEmpty();
        }
    }

    public static class SuccessPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    /**
     * 下发失败的广告池，errorMsg 说明原因
     */
    public static class ErrorPositionConfigItem extends HighEcpmPositionConfigItem {
        /**
         * Always false, whatever errorMsg holds, so items in the error list never count as
         * successful.
         */
        @Override
        public boolean isSuccess() {
            return false;
        }
    }
}
