package unnamed;

/**
 * 广告位配置请求：AdPositionLoader 发给配置加载器的参数和回调。
 */
public class AdLoadRequest {

    public String requestType;
    public String physicalPosId;
    public int adPositionType;
    public String loadReason;
    /** 当前缓存广告的ecpm，没有时为 null */
    public Double ecpm;
    public int poolType;
    public int bidStrategyType;
    public AdLoadListener listener;
    public boolean preload;

    public static Builder builder() {
        return new Builder();
    }

    /** 是否是bid策略类型 */
    public static boolean isBidStrategyType(int bidStrategyType) {
        return bidStrategyType > 0;
    }

    public static String bidStrategyName(int bidStrategyType) {
        return isBidStrategyType(bidStrategyType) ? "Bid(" + bidStrategyType + ")" : "瀑布流";
    }

    public String getPositionId() {
        return physicalPosId;
    }

    public AdLoadListener getCallback() {
        return listener;
    }

    public String getSessionId() {
        return requestType;
    }

    public int getFirstAdPositionType() {
        return adPositionType;
    }

    public String getLoadReason() {
        return loadReason;
    }

    public Double getCachePrice() {
        return ecpm;
    }

    public int getPoolType() {
        return poolType;
    }

    public int getStgType() {
        return bidStrategyType;
    }

    public boolean isPreload() {
        return preload;
    }

    public static final class Builder {
        private final AdLoadRequest request = new AdLoadRequest();

        public Builder setRequestType(String requestType) {
            request.requestType = requestType;
            return this;
        }

        public Builder setPhysicalPosId(String physicalPosId) {
            request.physicalPosId = physicalPosId;
            return this;
        }

        public Builder setAdPositionType(int adPositionType) {
            request.adPositionType = adPositionType;
            return this;
        }

        public Builder setLoadReason(String loadReason) {
            request.loadReason = loadReason;
            return this;
        }

        public Builder setEcpm(Double ecpm) {
            request.ecpm = ecpm;
            return this;
        }

        public Builder setPoolType(int poolType) {
            request.poolType = poolType;
            return this;
        }

        public Builder setBidStrategyType(int bidStrategyType) {
            request.bidStrategyType = bidStrategyType;
            return this;
        }

        public Builder setListener(AdLoadListener listener) {
            request.listener = listener;
            return this;
        }

        public Builder setPreload(boolean preload) {
            request.preload = preload;
            return this;
        }

        public AdLoadRequest build() {
            return request;
        }
    }
}
