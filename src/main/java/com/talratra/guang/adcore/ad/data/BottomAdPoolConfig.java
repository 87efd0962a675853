/*
 * Only a namespace for its nested item type.
 */
package com.talratra.guang.adcore.ad.data;

/**
 * 兜底广告池配置
 */
public class BottomAdPoolConfig {

    public static class BottomAdPoolConfigItem extends PositionConfigBean {
        public String errorMsg;

        /**
         * A null or empty errorMsg means success.
         */
        public boolean isSuccess() {
            return errorMsg == null || errorMsg.isEmpty();
        }
    }
}
