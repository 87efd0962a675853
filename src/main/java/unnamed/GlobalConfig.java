/*
 * Maps a JSON configuration document onto public fields through fastjson, with each @JSONField
 * name giving the JSON key that fills a field. The nested static classes are plain holders for
 * sub-objects and list items, and the top-level fields refer to them. Primitive fields fall back
 * to 0 or false when a key is absent, while boxed Double and Integer fields stay null. Nothing
 * here checks ranges or combinations, so readers of these fields must handle whatever the server
 * sends.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfig {

    public static class WaterfallConfig {
        public int minFillCount;
        public int timeoutMs;
        public int cacheSize;

        public int retryCount;

        public int priorityLevel;

    }

    /**
     * One entry of positionAdTypeConfigs; id is still read from JSON but is marked deprecated.
     */
    public static class GlobalConfigSource {

        @JSONField(name = "adType")
        public int adType;

        @JSONField(name = "expireTime")
        public int expireTime;

        @JSONField(name = "overTime")
        public int overTime;

        @JSONField(name = "id")
        @Deprecated
        public int id;

        /**
         * Only this factory sets the defaults (expireTime 30, overTime 5000); adType and id stay
         * 0. Objects that fastjson builds through the no-arg constructor get 0 for every field,
         * not these values.
         */
        public static GlobalConfigSource createDefault() {
            GlobalConfigSource entity = new GlobalConfigSource();
            entity.expireTime = 30;
            entity.overTime = 5000;
            return entity;
        }
    }

    /**
     * Pairs a position-type string with a list of per-platform bidding limits.
     */
    public static final class ImpressionLimit {
        @JSONField(name = "adPositionType")
        public String adPositionType;

        @JSONField(name = "platformLimits")
        public List<LimitedBidding> platformLimits;
    }

    /**
     * One item of ImpressionLimit.platformLimits; limitedTime is 0 when the key is missing.
     */
    public static final class LimitedBidding {
        @JSONField(name = "limitedBidding")
        public boolean limitedBidding;
        @JSONField(name = "limitedPlatform")
        public String limitedPlatform;

        @JSONField(name = "limitedTime")
        public int limitedTime;
    }

    // 广告缓存配置
    public static class AdCacheConfig {
        @JSONField(name = "shareStatus")
        public boolean shareStatus;

        @JSONField(name = "clientBid")
        public boolean clientBid;

        @JSONField(name = "clientBidPlatforms")
        public ArrayList<String> clientBidPlatforms;

        // 是否替换平台为流星
        @JSONField(name = "replaceToMeteor")
        public boolean replaceToMeteor;

        @JSONField(name = "mergeStatus")
        public boolean mergeStatus;

        @JSONField(name = "fillSkipRate")
        public int fillSkipRate;

        @JSONField(name = "fillAudience")
        public ArrayList<String> fillAudience;

        // 共享广告池 价格
        @JSONField(name = "shareEcpm")
        public Double shareEcpm;

        @JSONField(name = "freqTime")
        public int freqTime;

        // 高价废弃是否回传
        @JSONField(name = "highPriceBackendNotify")
        public int highPriceBackendNotify;

        @JSONField(name = "bidCacheStatus")
        public boolean bidCacheStatus;

        @JSONField(name = "freqAdIdCeil")
        public int freqAdIdCeil;

        // 第一个广告未展示回收功能
        @JSONField(name = "firstUnshowRecycleStatus")
        public int firstUnshowRecycleStatus;

        // 高价未展示回收功能
        @JSONField(name = "highPriceUnshowRecycleStatus")
        public int highPriceUnshowRecycleStatus;

        // 高价广告回收时效
        @JSONField(name = "highPriceCacheTime")
        public int highPriceCacheTime;

        /**
         * Each item names a platform and the position types its limitBid flag applies to.
         */
        @JSONField(name = "adReqRepeatNotShowConfigList")
        public List<PlatformBidConfig> adReqRepeatNotShowConfigList;

        @JSONField(name = "unusedSharePoolPositionList")
        public List<String> unusedSharePoolPositionList;

        @JSONField(name = "highPriceUnShowRecycleFields")
        public List<PositionEcpm> highPriceUnShowRecycleFields;

        @JSONField(name = "autoStrategyOn")
        public boolean autoStrategyOn;

        @JSONField(name = "fullUploadPosIdList")
        public List<String> fullUploadPosIdList;

        @JSONField(name = "fallbackBidding")
        public boolean fallbackBidding;

    }

    /**
     * One item of highPriceUnShowRecycleFields; ecpm is boxed and may be null.
     */
    public static class PositionEcpm {
        @JSONField(name = "positionType")
        public int positionType;
        @JSONField(name = "ecpm")
        public Double ecpm;
    }

    public static class PlatformBidConfig {
        @JSONField(name = "platform")
        public String platform;
        @JSONField(name = "limitBid")
        public boolean limitBid;

        // 投放的广告类型
        @JSONField(name = "adPositionTypeList")
        public List<Integer> adPositionTypeList;
    }

    /**
     * Item type shared by basePoolConfigList and highPoolConfigList; positionId holds a list of
     * ids, not one.
     */
    public static class PositionFilterItem {

        @JSONField(name = "adType")
        public int adType;

        @JSONField(name = "poolId")
        public String poolId;

        @JSONField(name = "positionId")
        public List<String> positionId;
    }

    /**
     * riskEcpm is a primitive, so a missing key reads as 0.0 and cannot be told apart from an
     * explicit zero.
     */
    public static class FallbackItem {

        @JSONField(name = "riskEcpm")
        public double riskEcpm;
    }

    /**
     * The JSON key waterfallParallelNum fills this field even though the Java name differs.
     */
    @JSONField(name = "waterfallParallelNum")
    public WaterfallConfig waterfallParallelConfig;

    @JSONField(name = "waterfallDropNum")
    public int waterfallDropNum;

    @JSONField(name = "faPrice")
    public String faPrice;

    @JSONField(name = "wiPrice")
    @Deprecated
    public String wiPrice;

    @JSONField(name = "newVersionWinPrice")
    public String newVersionWinPrice;

    @JSONField(name = "projectId")
    public String projectId;

    @JSONField(name = "ksMediaId")
    public String ksMediaId;

    @JSONField(name = "isUserMustang")
    public boolean isUserMustang;

    /**
     * Integer rather than int, so null marks a missing key.
     */
    @JSONField(name = "uploadRate")
    public Integer uploadRate;

    @JSONField(name = "ip")
    public String ip;

    /**
     * Items parsed here do not go through createDefault, so absent keys give 0, not 30 or 5000.
     */
    @JSONField(name = "positionAdTypeConfigs")
    public List<GlobalConfigSource> positionAdTypeConfigs;

    @JSONField(name = "closePositionList")
    public List<String> closePositionList;

    @JSONField(name = "impressionLimits")
    public List<ImpressionLimit> impressionLimits;

    @JSONField(name = "filterEventList")
    public List<String> filterEventList;

    @JSONField(name = "uploadMarkStatus")
    public int uploadMarkStatus;

    @JSONField(name = "uploadMissPosition")
    public List<String> uploadMissPosition;

    // 广告缓存配置
    @JSONField(name = "adReqFreqConfigDto")
    public AdCacheConfig adReqFreqConfigDto;

    @JSONField(name = "bidCacheLimit")
    public int bidCacheLimit;

    @JSONField(name = "bidCacheTime")
    public int bidCacheTime;

    // 应用源配置
    @JSONField(name = "appSourceConfig")
    public String appSourceConfig;

    @JSONField(name = "basePoolConfigList")
    public List<PositionFilterItem> basePoolConfigList;

    // 高价策略
    @JSONField(name = "highPoolConfigList")
    public List<PositionFilterItem> highPoolConfigList;

    // 预设策略超时时间
    @JSONField(name = "presetStrategyTimeout")
    public int presetStrategyTimeout;

    @JSONField(name = "riskShowEcpm")
    public FallbackItem riskShowEcpm;
}
