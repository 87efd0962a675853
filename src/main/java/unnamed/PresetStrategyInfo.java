/*
 * A plain holder that the preset strategy reader fills in; every field is public and unchecked
 * here.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * 预置策略文件的读取结果
 */
public class PresetStrategyInfo {
    /**
     * 各广告位的预置策略；文件不存在或解析失败时为 null
     */
    public List<PositionStrategy> requestType;
    /**
     * Both flags stay false until the reader sets them.
     */
    public boolean strategyExistence;
    public boolean loadResult;

    /**
     * 一条预置策略：适用的物理位和它们的配置
     */
    public static class PositionStrategy {
        public PositionConfigBean adConfig;
        public List<String> adPositionIdListList;
        public int adPositionType;
    }
}
