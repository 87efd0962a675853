/*
 * Holds one position's reporting values in public fields. Setters are named in the reporter's
 * terms and getters in the event's terms, so one field often has accessors with different names.
 * Several getters read the same field, and a few derive timings from startTime, currentTime and
 * preTakeTime. Every value is stored as given, with no checks.
 */
package unnamed;

/**
 * What a position's AdReporter gathers for its M_prepare / M_get / M_show events, and what
 * AdStatistics reads back when it builds them: one field per value, so each value set under the
 * reporter's name is read under the event's name.
 */
public class AdShowInfo {

    /**
     * Written by setEcpm.
     */
    public double adEcpmNumber;
    public double adEcpmReal;
    public int adPosType;
    public String adPosTypeName;
    public String adScene;
    /**
     * Written by setAdUnitId.
     */
    public String adposId;
    public String adposName;
    /**
     * Written by setAutoStrategyId and read by both getAutoStg and getAutoStrategyId.
     */
    public String autoStg;
    public int autoStgType;
    public double bidEcpm;
    public String bidRange;
    public String bidSourceId;
    public int bidType;
    /**
     * Written by setShowState.
     */
    public int cacheFlag;
    /**
     * Written by setCrowdId.
     */
    public String crowdPackId;
    /**
     * Written by setCurrentTime for each M_get; getRequestTakeValue subtracts startTime from it.
     */
    public long currentTime;
    public int errorType;
    /**
     * getFeedCount, getFeedType and getRequestingLevel all read this field, and setRequestingLevel
     * writes it.
     */
    public int requestingLevel;
    /**
     * Written by setFillLevel.
     */
    public int fillFeed;
    public int fillStage;
    /**
     * Written by setFillCompleted. getFillFlag hides it until preTakeTime is set.
     */
    public boolean isFill;
    public String label;
    /**
     * Written by setCurrentRequestId and read back as getLoaderKey.
     */
    public String currentRequestId;
    public String loaderRef;
    /**
     * Boxed so that null can mean no M_get yet in this cycle; getFillFlag and getFirstPreTake both
     * test it.
     */
    public Long preTakeTime;
    public String requestUuid;
    /**
     * Both setErrorCode and setStatusCode write this field, so the later call wins. getResultCode
     * and getStatusCode both read it.
     */
    public int resultCode;
    /**
     * Written by setErrorMessage.
     */
    public String resultInfo;
    public String sessionId;
    /**
     * Written by setShowTime. Both take-time getters use it as their base.
     */
    public long startTime;
    /**
     * Written by setRequestingStg.
     */
    public int stgFeed;
    public String stgId;
    public String stgName;
    /**
     * Written by setLoadStartTime.
     */
    public long unitTake;
    public String vAdposId;
    public String vAdposName;
    /**
     * Written by setAdShown and read by isSuccess.
     */
    public boolean success;
    public String adId;
    public double baseEcpm;
    public double bidPrice;
    public String channel;
    public int priority;
    public int retryCount;
    public int status;

    public double getAdEcpmNumber() {
        return adEcpmNumber;
    }

    public double getAdEcpmReal() {
        return adEcpmReal;
    }

    public int getAdPosType() {
        return adPosType;
    }

    public String getAdPosTypeName() {
        return adPosTypeName;
    }

    public String getAdScene() {
        return adScene;
    }

    public String getAdposId() {
        return adposId;
    }

    public String getAdposName() {
        return adposName;
    }

    public String getAutoStg() {
        return autoStg;
    }

    public int getAutoStgType() {
        return autoStgType;
    }

    /**
     * Reads the same field as getAutoStg.
     */
    public String getAutoStrategyId() {
        return autoStg;
    }

    public double getBidEcpm() {
        return bidEcpm;
    }

    public String getBidRange() {
        return bidRange;
    }

    public String getBidSourceId() {
        return bidSourceId;
    }

    public int getBidType() {
        return bidType;
    }

    public int getCacheFlag() {
        return cacheFlag;
    }

    public String getCrowdPackId() {
        return crowdPackId;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getErrorType() {
        return errorType;
    }

    /**
     * Returns the same value as getFeedType and getRequestingLevel.
     */
    public int getFeedCount() {
        return requestingLevel;
    }

    public int getFeedType() {
        return requestingLevel;
    }

    public int getFillFeed() {
        return fillFeed;
    }

    public int getFillStage() {
        return fillStage;
    }

    public boolean getIsFill() {
        return isFill;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the id stored by setCurrentRequestId.
     */
    public String getLoaderKey() {
        return currentRequestId;
    }

    public String getLoaderRef() {
        return loaderRef;
    }

    public Long getPreTakeTime() {
        return preTakeTime;
    }

    public String getRequestUuid() {
        return requestUuid;
    }

    public int getRequestingLevel() {
        return requestingLevel;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatusCode() {
        return resultCode;
    }

    public int getStgFeed() {
        return stgFeed;
    }

    public String getStgId() {
        return stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public long getUnitTake() {
        return unitTake;
    }

    public String getVAdposId() {
        return vAdposId;
    }

    public String getVAdposName() {
        return vAdposName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAdId(String value) {
        this.adId = value;
    }

    public void setAdPosName(String value) {
        this.adposName = value;
    }

    public void setAdPositionType(int value) {
        this.adPosType = value;
    }

    public void setAdPositionTypeName(String value) {
        this.adPosTypeName = value;
    }

    public void setAdShown(boolean value) {
        this.success = value;
    }

    public void setAdUnitId(String value) {
        this.adposId = value;
    }

    public void setAutoStrategyId(String value) {
        this.autoStg = value;
    }

    public void setAutoStrategyType(int value) {
        this.autoStgType = value;
    }

    public void setBaseEcpm(double value) {
        this.baseEcpm = value;
    }

    public void setBidPrice(double value) {
        this.bidPrice = value;
    }

    public void setChannel(String value) {
        this.channel = value;
    }

    public void setCrowdId(String value) {
        this.crowdPackId = value;
    }

    public void setCurrentRequestId(String value) {
        this.currentRequestId = value;
    }

    public void setCurrentTime(long value) {
        this.currentTime = value;
    }

    public void setEcpm(double value) {
        this.adEcpmNumber = value;
    }

    public void setErrorCode(int value) {
        this.resultCode = value;
    }

    public void setErrorMessage(String value) {
        this.resultInfo = value;
    }

    public void setFillCompleted(boolean value) {
        this.isFill = value;
    }

    public void setFillLevel(int value) {
        this.fillFeed = value;
    }

    public void setLoadStartTime(long value) {
        this.unitTake = value;
    }

    public void setLoaderRef(String value) {
        this.loaderRef = value;
    }

    public void setPreTakeTime(Long value) {
        this.preTakeTime = value;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setRequestUuid(String value) {
        this.requestUuid = value;
    }

    public void setRequestingLevel(int value) {
        this.requestingLevel = value;
    }

    public void setRequestingStg(int value) {
        this.stgFeed = value;
    }

    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    public void setShowState(int value) {
        this.cacheFlag = value;
    }

    public void setShowTime(long value) {
        this.startTime = value;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public void setStatusCode(int value) {
        this.resultCode = value;
    }

    public void setStgId(String value) {
        this.stgId = value;
    }

    public void setStgName(String value) {
        this.stgName = value;
    }

    public void setVAdPosId(String value) {
        this.vAdposId = value;
    }

    public void setVadPosName(String value) {
        this.vAdposName = value;
    }

    /** is_fill of an impression: the fill state, or null before any M_get of this cycle. */
    public Boolean getFillFlag() {
        // For example, with isFill true but preTakeTime null the result is null. Once
        // setPreTakeTime stores any value, the stored isFill comes through.
        return preTakeTime != null ? isFill : null;
    }

    /** The level of the waterfall that the event reports as its feed. */
    public int getFeed(int level) {
        // Returns its argument unchanged and reads no field.
        return level;
    }

    /** Time from M_prepare to the first M_get of the cycle. */
    public long getFirstPreTake() {
        // For example, setShowTime(1000) and then setPreTakeTime(1250) give 250. A null
        // preTakeTime gives 0 instead of unboxing null.
        return preTakeTime != null ? preTakeTime - startTime : 0;
    }

    /**
     * Same result as getFirstPreTake.
     */
    public long getPreTake() {
        return getFirstPreTake();
    }

    /** Time from M_prepare to this M_get. */
    public long getRequestTakeValue() {
        // For example, startTime 1000 and currentTime 1400 give 400. Both fields are primitives,
        // so there is no null case here.
        return currentTime - startTime;
    }
}
