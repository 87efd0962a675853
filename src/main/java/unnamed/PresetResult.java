/*
 * Both fields are final and set once; getBean hands back the same config instance the constructor
 * was given.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 预置策略查询结果：是否命中，以及命中的广告位配置（调用方可修改的副本）
 */
public class PresetResult {
    public final boolean hit;
    private final PositionConfigBean bean;

    public PresetResult(boolean hit, PositionConfigBean bean) {
        this.hit = hit;
        this.bean = bean;
    }

    public PositionConfigBean getBean() {
        return bean;
    }
}
