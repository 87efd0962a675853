/*
 * Holds one ad-position config request, built through the nested Builder and read through getters.
 * The builder's setters keep values under their own names, and the private constructor copies them
 * into request fields with different names: requestType becomes productId, physicalPosId becomes
 * positionId, ecpm becomes cachePrice, poolType becomes stgType, and listener becomes callback.
 * The session id is not set on the builder but read from AdConfigCache when the request is built.
 * Static helpers classify a bid strategy type, and isBidStage detects a second-stage request by
 * its non-empty bid config list.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一次广告位配置请求（AdConfigLoader2.loadWithPresetStrategy）：物理位、产品位、加载原因、缓存价格，
 * 结果交给 callback（没有 callback 时只刷新缓存的配置）
 */
public class AdLoadRequest {
    private final String productId;
    private final String positionId;
    private final int adPositionType;
    private final String loadReason;
    /**
     * Boxed Double, so it stays null when setEcpm is never called.
     */
    private final Double cachePrice;
    private final int stgType;
    private final int bidStrategyType;
    private final AdLoadListener callback;
    private final boolean preload;
    private final String sessionId;
    private Map<String, Double> maxBidEcpmMap;
    private ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs;

    private AdLoadRequest(Builder builder) {
        productId = builder.requestType;
        positionId = builder.physicalPosId;
        adPositionType = builder.adPositionType;
        loadReason = builder.loadReason;
        cachePrice = builder.ecpm;
        stgType = builder.poolType;
        bidStrategyType = builder.bidStrategyType;
        callback = builder.listener;
        preload = builder.preload;
        maxBidEcpmMap = builder.maxBidEcpmMap;
        bidConfigs = builder.bidConfigs;
        // Read when build() runs, not when the builder is created, so a builder used after the
        // session changes yields a request with the new session id.
        sessionId = AdConfigCache.getSessionId();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 实时Bid算法策略（请求分两段）
     */
    public static boolean isBidStrategyType(int bidStrategyType) {
        // Any positive type counts as real-time bid. Zero, which is the builder default when
        // setBidStrategyType is never called, and negative values mean the normal strategy; for
        // example 1 gives true and 0 gives false.
        return bidStrategyType > 0;
    }

    public static String bidStrategyName(int bidStrategyType) {
        // Uses the same test to pick a display name: 2 gives "实时Bid算法" and 0 gives "普通".
        return isBidStrategyType(bidStrategyType) ? "实时Bid算法" : "普通";
    }

    public String getProductId() {
        return productId;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * Returns the same value as getPositionId; no separate position code is stored.
     */
    public String getPositionCode() {
        return positionId;
    }

    /**
     * 预置策略按加载原因匹配（例如首次开屏）
     */
    public String getSlotKey() {
        // The slot key is simply the load reason, so it is null when setLoadReason was never
        // called.
        return loadReason;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getFirstAdPositionType() {
        return adPositionType;
    }

    public Double getCachePrice() {
        return cachePrice;
    }

    public int getStgType() {
        return stgType;
    }

    public int getRealTimeBidType() {
        return bidStrategyType;
    }

    public AdLoadListener getCallback() {
        return callback;
    }

    public boolean isPreload() {
        return preload;
    }

    public Map<String, Double> getMaxBidEcpmMap() {
        return maxBidEcpmMap;
    }

    public ArrayList<PositionConfigBean.PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    /**
     * Bid实时算法第二段：带着第一段的Bid代码位再次请求
     */
    public boolean isBidStage() {
        // A null list and an empty list both mean a first-stage request. The list is the builder's
        // own instance, not a copy, so items the caller adds to it after build() still change this
        // answer.
        return bidConfigs != null && !bidConfigs.isEmpty();
    }

    /**
     * Every field starts at its Java default (null, 0 or false) until its setter runs, and each
     * setter returns this so calls chain. build() may be called repeatedly; each call makes a new
     * request that shares the same map and list references.
     */
    public static class Builder {
        private String requestType;
        private String physicalPosId;
        private int adPositionType;
        private String loadReason;
        private Double ecpm;
        private int poolType;
        private int bidStrategyType;
        private AdLoadListener listener;
        private boolean preload;
        private Map<String, Double> maxBidEcpmMap;
        private ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs;

        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setPhysicalPosId(String physicalPosId) {
            this.physicalPosId = physicalPosId;
            return this;
        }

        public Builder setAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
            return this;
        }

        public Builder setLoadReason(String loadReason) {
            this.loadReason = loadReason;
            return this;
        }

        public Builder setEcpm(Double ecpm) {
            this.ecpm = ecpm;
            return this;
        }

        public Builder setPoolType(int poolType) {
            this.poolType = poolType;
            return this;
        }

        public Builder setBidStrategyType(int bidStrategyType) {
            this.bidStrategyType = bidStrategyType;
            return this;
        }

        public Builder setListener(AdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setMaxBidEcpmMap(Map<String, Double> maxBidEcpmMap) {
            this.maxBidEcpmMap = maxBidEcpmMap;
            return this;
        }

        public Builder setBidConfigs(ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs) {
            this.bidConfigs = bidConfigs;
            return this;
        }

        public AdLoadRequest build() {
            return new AdLoadRequest(this);
        }
    }
}
