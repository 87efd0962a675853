/*
 * Carries one ad position's settings and its two lists of code-position items, adConfig and
 * bidConfigs, each item a PositionConfigItem. Every field is reached through a getter and setter
 * pair that reads or stores it as is, with no checks, copies or defaults beyond Java's own (0,
 * false, null). Only isAutoStrategy and isEmpty compute anything: the first tests autoStrategyType
 * and the second tests both item lists. PositionConfigItem repeats many of the position-level
 * fields, but the two sets of values are stored apart and nothing here copies one into the other.
 */
package com.talratra.guang.adcore.ad.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告位配置（配置服务 ruleList 的结果，fastjson 字段名即 JSON key）
 */
public class PositionConfigBean {
    /**
     * This is the position id at the bean level; the item class keeps its own id under the name
     * adPositionID.
     */
    private String adPosId;
    /**
     * Its accessors are named getVAdPosId and setVAdPosId, with a capital V.
     */
    private String vAdPosId;
    private String vadPosName;
    /**
     * cpAdPosId, adPosName and vadPosName are strings stored as given, and each is null when
     * absent.
     */
    private String cpAdPosId;
    private String adPosName;
    /**
     * This numeric type is paired with the text name in adPositionTypeName; both are set
     * independently, so they can disagree.
     */
    private int adPositionType;
    private String adPositionTypeName;
    /**
     * stgId and stgName are separate fields and are not checked against each other.
     */
    private String stgId;
    private String stgName;
    private String crowdId;
    private String moduleId;
    private String moduleName;
    /**
     * This is an int, unlike the double bidEcpmLimit, so it holds whole values only.
     */
    private int ecpmLimit;
    /**
     * muted is an int rather than a boolean, so any value may be stored; it is 0 when unset.
     */
    private int muted;
    private String ip;
    private String autoStrategyId;
    /**
     * Read by the instance isAutoStrategy; it stays 0, which means not automatic, when never set.
     */
    private int autoStrategyType;
    private int bidStrategyType;
    /**
     * The booleans here default to false when no setter runs.
     */
    private boolean usePresetCache;
    private String useLocalStgReason;
    private String limitStg;
    /**
     * Both limit lists may be null, so callers must check before iterating.
     */
    private List<String> limitAdId;
    private List<String> limitPlatform;
    private String predictId;
    /**
     * The values are boxed Doubles, so an entry can be null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Map<String, Double> predictEcpmMap;
    /**
     * showLimit and fillAdTargetNum are ints that default to 0; nothing here enforces a range.
     */
    private int showLimit;
    private double bidEcpmLimit;
    private int fillAdTargetNum;
    /**
     * These four flags have no logic attached in this class; outside it, each is reached only
     * through its is/set pair.
     */
    private boolean configFromCache;
    private boolean localCacheConfig;
    private boolean usePreStg;
    private boolean enableCache;
    private boolean algStrategy;
    private boolean bidStrategy;
    /**
     * adPoolId and adPoolName are stored separately, so setting one does not touch the other.
     */
    private String adPoolId;
    private String adPoolName;
    /**
     * Declared as ArrayList rather than List, so the setter needs an ArrayList; isEmpty reads this
     * list and bidConfigs.
     */
    private ArrayList<PositionConfigItem> adConfig;
    private ArrayList<PositionConfigItem> bidConfigs;

    public String getAdPosId() {
        return adPosId;
    }

    /**
     * Stores the value as given, with no null or format check.
     */
    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    /**
     * Returns 0 when never set, which can't be told apart from an explicit 0.
     */
    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Returns the whole-number limit; bidEcpmLimit is read through getBidEcpmLimit instead.
     */
    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAutoStrategyId() {
        return autoStrategyId;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public int getBidStrategyType() {
        return bidStrategyType;
    }

    public void setBidStrategyType(int bidStrategyType) {
        this.bidStrategyType = bidStrategyType;
    }

    public boolean isUsePresetCache() {
        return usePresetCache;
    }

    public void setUsePresetCache(boolean usePresetCache) {
        this.usePresetCache = usePresetCache;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this bean.
     */
    public List<String> getLimitAdId() {
        return limitAdId;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes show up here.
     */
    public void setLimitAdId(List<String> limitAdId) {
        this.limitAdId = limitAdId;
    }

    public List<String> getLimitPlatform() {
        return limitPlatform;
    }

    public void setLimitPlatform(List<String> limitPlatform) {
        this.limitPlatform = limitPlatform;
    }

    public String getPredictId() {
        return predictId;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    /**
     * Returns the stored map itself, or null when never set.
     */
    public Map<String, Double> getPredictEcpmMap() {
        return predictEcpmMap;
    }

    public void setPredictEcpmMap(Map<String, Double> predictEcpmMap) {
        this.predictEcpmMap = predictEcpmMap;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    /**
     * Returns 0.0 when never set.
     */
    public double getBidEcpmLimit() {
        return bidEcpmLimit;
    }

    public void setBidEcpmLimit(double bidEcpmLimit) {
        this.bidEcpmLimit = bidEcpmLimit;
    }

    public int getFillAdTargetNum() {
        return fillAdTargetNum;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    /**
     * configFromCache and localCacheConfig are two separate flags; setting one leaves the other as
     * it was.
     */
    public boolean isConfigFromCache() {
        return configFromCache;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public boolean isLocalCacheConfig() {
        return localCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        this.localCacheConfig = localCacheConfig;
    }

    public boolean isUsePreStg() {
        return usePreStg;
    }

    public void setUsePreStg(boolean usePreStg) {
        this.usePreStg = usePreStg;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public boolean isBidStrategy() {
        return bidStrategy;
    }

    public void setBidStrategy(boolean bidStrategy) {
        this.bidStrategy = bidStrategy;
    }

    public String getAdPoolId() {
        return adPoolId;
    }

    public void setAdPoolId(String adPoolId) {
        this.adPoolId = adPoolId;
    }

    public String getAdPoolName() {
        return adPoolName;
    }

    public void setAdPoolName(String adPoolName) {
        this.adPoolName = adPoolName;
    }

    /**
     * Returns the waterfall list as stored, possibly null; use isEmpty to test both lists at once.
     */
    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    /**
     * Replacing this list can change isEmpty's answer: setting a one-item list makes it false.
     */
    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    public ArrayList<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    /**
     * Passing null here leaves isEmpty to depend on adConfig alone.
     */
    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }
    /**
     * 自动策略类型大于0即为自动策略
     */
    public static boolean isAutoStrategy(int autoStrategyType) {
        return autoStrategyType > 0;
    }

    public boolean isAutoStrategy() {
        return isAutoStrategy(autoStrategyType);
    }

    /**
     * 没有任何瀑布流和Bid代码位即为空配置
     */
    public boolean isEmpty() {
        // Null and empty count the same: adConfig null with bidConfigs empty gives true, while one
        // item in either list gives false.
        return (adConfig == null || adConfig.isEmpty()) && (bidConfigs == null || bidConfigs.isEmpty());
    }

    /**
     * 广告位下的一个代码位配置
     */
    public static class PositionConfigItem {
        /**
         * adId, adPlatform and the adType/adTypeName pair are plain stored values; adType and
         * adTypeName are set separately and are not kept in step.
         */
        private String adId;
        private String adPlatform;
        private int adType;
        private String adTypeName;
        private int adStyle;
        /**
         * priorityS and weightL are plain ints that default to 0 when unset.
         */
        private int priorityS;
        private int weightL;
        /**
         * thirdEcpm and ecpmPrice are boxed Doubles, so unset means null rather than 0.0.
         */
        private Double thirdEcpm;
        private Double ecpmPrice;
        /**
         * This int count defaults to 0; recordShowCountKey is a separate string field with no link
         * to it in this class.
         */
        private int maxShowCount;
        private String recordShowCountKey;
        /**
         * This is the only long field here, so it can hold values beyond int range.
         */
        private long bestWaiting;
        private int errorClickRate;
        private int screenAdCountDown;
        private int property;
        /**
         * openShare and shakeStatus default to false.
         */
        private boolean openShare;
        private boolean shakeStatus;
        private String adProductID;
        /**
         * Spelled adPositionID here, unlike adPosId on the enclosing bean; its accessors are
         * getAdPositionID and setAdPositionID.
         */
        private String adPositionID;
        private String vAdPosId;
        private String vadPosName;
        private String cpAdPosId;
        private String adPosName;
        private int adPositionType;
        private String adPositionTypeName;
        private String stgId;
        private String stgName;
        private String crowdId;
        private String moduleId;
        private String moduleName;
        private int ecpmLimit;
        private int muted;
        private String ip;
        private String autoStrategyId;
        /**
         * This is the same kind of int as the bean's autoStrategyType but stored per item; pass it
         * to PositionConfigBean.isAutoStrategy to test it.
         */
        private int autoStrategyType;
        private int bidStrategyType;
        private boolean usePresetCache;
        private String useLocalStgReason;

        /**
         * Returns null when the id was never set.
         */
        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdTypeName() {
            return adTypeName;
        }

        public void setAdTypeName(String adTypeName) {
            this.adTypeName = adTypeName;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public int getWeightL() {
            return weightL;
        }

        public void setWeightL(int weightL) {
            this.weightL = weightL;
        }

        /**
         * May return null, and unboxing the result into a double without a check throws
         * NullPointerException.
         */
        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        /**
         * Follows the same null rule as getThirdEcpm.
         */
        public Double getEcpmPrice() {
            return ecpmPrice;
        }

        public void setEcpmPrice(Double ecpmPrice) {
            this.ecpmPrice = ecpmPrice;
        }

        /**
         * Returns 0 when never set; this class does not compare it with any count of shows.
         */
        public int getMaxShowCount() {
            return maxShowCount;
        }

        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public String getRecordShowCountKey() {
            return recordShowCountKey;
        }

        public void setRecordShowCountKey(String recordShowCountKey) {
            this.recordShowCountKey = recordShowCountKey;
        }

        /**
         * Returns a long, and narrowing it to int can lose high bits.
         */
        public long getBestWaiting() {
            return bestWaiting;
        }

        public void setBestWaiting(long bestWaiting) {
            this.bestWaiting = bestWaiting;
        }

        public int getErrorClickRate() {
            return errorClickRate;
        }

        public void setErrorClickRate(int errorClickRate) {
            this.errorClickRate = errorClickRate;
        }

        public int getScreenAdCountDown() {
            return screenAdCountDown;
        }

        public void setScreenAdCountDown(int screenAdCountDown) {
            this.screenAdCountDown = screenAdCountDown;
        }

        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public boolean isOpenShare() {
            return openShare;
        }

        public void setOpenShare(boolean openShare) {
            this.openShare = openShare;
        }

        public boolean isShakeStatus() {
            return shakeStatus;
        }

        public void setShakeStatus(boolean shakeStatus) {
            this.shakeStatus = shakeStatus;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        /**
         * Getter for adPositionID, which is not the same field as the enclosing bean's getAdPosId.
         */
        public String getAdPositionID() {
            return adPositionID;
        }

        public void setAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
        }

        public String getVAdPosId() {
            return vAdPosId;
        }

        public void setVAdPosId(String vAdPosId) {
            this.vAdPosId = vAdPosId;
        }

        public String getVadPosName() {
            return vadPosName;
        }

        public void setVadPosName(String vadPosName) {
            this.vadPosName = vadPosName;
        }

        public String getCpAdPosId() {
            return cpAdPosId;
        }

        public void setCpAdPosId(String cpAdPosId) {
            this.cpAdPosId = cpAdPosId;
        }

        public String getAdPosName() {
            return adPosName;
        }

        public void setAdPosName(String adPosName) {
            this.adPosName = adPosName;
        }

        /**
         * This type is stored per item, apart from the bean's adPositionType.
         */
        public int getAdPositionType() {
            return adPositionType;
        }

        public void setAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
        }

        public String getAdPositionTypeName() {
            return adPositionTypeName;
        }

        public void setAdPositionTypeName(String adPositionTypeName) {
            this.adPositionTypeName = adPositionTypeName;
        }

        public String getStgId() {
            return stgId;
        }

        public void setStgId(String stgId) {
            this.stgId = stgId;
        }

        public String getStgName() {
            return stgName;
        }

        public void setStgName(String stgName) {
            this.stgName = stgName;
        }

        public String getCrowdId() {
            return crowdId;
        }

        public void setCrowdId(String crowdId) {
            this.crowdId = crowdId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public int getEcpmLimit() {
            return ecpmLimit;
        }

        public void setEcpmLimit(int ecpmLimit) {
            this.ecpmLimit = ecpmLimit;
        }

        public int getMuted() {
            return muted;
        }

        public void setMuted(int muted) {
            this.muted = muted;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getAutoStrategyId() {
            return autoStrategyId;
        }

        public void setAutoStrategyId(String autoStrategyId) {
            this.autoStrategyId = autoStrategyId;
        }

        /**
         * Returns 0 when never set, which PositionConfigBean.isAutoStrategy reports as false.
         */
        public int getAutoStrategyType() {
            return autoStrategyType;
        }

        public void setAutoStrategyType(int autoStrategyType) {
            this.autoStrategyType = autoStrategyType;
        }

        public int getBidStrategyType() {
            return bidStrategyType;
        }

        public void setBidStrategyType(int bidStrategyType) {
            this.bidStrategyType = bidStrategyType;
        }

        public boolean isUsePresetCache() {
            return usePresetCache;
        }

        public void setUsePresetCache(boolean usePresetCache) {
            this.usePresetCache = usePresetCache;
        }

        public String getUseLocalStgReason() {
            return useLocalStgReason;
        }

        /**
         * Like the other setters in the item, this only stores the value.
         */
        public void setUseLocalStgReason(String useLocalStgReason) {
            this.useLocalStgReason = useLocalStgReason;
        }
    }
}
