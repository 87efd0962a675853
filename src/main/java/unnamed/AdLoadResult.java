/*
 * Bound by fastjson using the explicit field names, and stored and read back by
 * AdConfigRepository.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * 自动策略 Ecpm 分段（二维表）：按广告位类型的 ecpm 分段；enable 为二维表开关
 */
public class AdLoadResult {
    @JSONField(name = "enable")
    public boolean enable;

    @JSONField(name = "ecpmSegments")
    public Map<String, List<Double>> ecpmSegments;

    /**
     * 广告位当天的展示次数记录
     */
    public static class PositionShowCountRecord {
        /**
         * Maps position keys to show counts; creationTime records when this record was made.
         */
        @JSONField(name = "positionShowCountMap")
        public Map<String, Integer> positionShowCounts;

        @JSONField(name = "creationTime")
        public long creationTime;
    }
}
