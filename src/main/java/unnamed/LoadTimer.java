/*
 * Holds one ad request's statistics as public mutable fields with getters and setters, plus a few
 * helpers. fromBean seeds a record from a position config, newRecord takes a copy for one report,
 * getRequestTake derives the request duration, and reportWinResult schedules a lost-bid postback.
 * Several setters and getters reach fields under other names, e.g. setFlowId fills mSessionId,
 * setTitle fills headline, getPlacementId reads adId. Several fields are written by more than one
 * setter, and the last write wins. The class implements Cloneable so that newRecord's clone call
 * succeeds.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The statistics of one ad request (a loader's adController, or a position's record): what the
 * loaders and positions set while loading and showing, and what AdStatistics reads to build the
 * Mustang_* events. Where a value is set under one name and read under another, both names use
 * one field.
 */
public class LoadTimer implements Cloneable {

    /**
     * Starts as an empty, non-null list that addImageUrl appends to; newRecord gives each copy its
     * own list, since a plain clone would share this one.
     */
    public List<String> imageUrls = new ArrayList<>();
    /**
     * Another record linked through setHolder and read back by getCachedAdHolder; a copy made by
     * newRecord points at the same holder.
     */
    public LoadTimer holder;
    public String sdkTypeName;
    public String loadInfo;
    /**
     * Stored by reference through setPredictEcpmMap, so the caller's later changes to the map show
     * here, and copies share it.
     */
    public Map<String, Double> predictEcpmMap;

    /**
     * Read by both getEcpm and getAdEcpmNumber; setEcpm turns a null into 0.0.
     */
    public double ecpm;
    public double adEcpmReal;
    public String adError;
    public String adId;
    public Object adLoader;
    public String adMode;
    public String adModule;
    public String adModuleName;
    public int adPosType;
    public String adPosTypeName;
    public int adSort;
    /**
     * Backs getSourceId, getSourceName and getAdSourceName; written by setSourceKey and, through
     * it, setSourceName.
     */
    public String sourceId;
    public String adSourcePluginSdkVersionName;
    public int adSourceSdkVersionCode;
    public String adSourceSdkVersionName;
    public String adStyle;
    public int adType;
    public String adTypeName;
    public int adWorkerHashCode;
    public String aderId;
    public String adnName;
    public String adpoolAdposId;
    public org.json.JSONObject adpoolExtra;
    public String adposDbId;
    public String adposId;
    public String adposName;
    public String advertiser;
    public String appDeveloperName;
    public String appId;
    public String appName;
    public String appPackageName;
    public String autoStg;
    public int autoStgType;
    public double baseEcpm;
    /**
     * Starts at -1 and no setter here writes it, so getBestWaiting gives -1 unless the public
     * field is set directly.
     */
    public long bestWaiting = -1;
    public double bidEcpm;
    public int bidNum;
    public double bidPrice;
    public String bidRange;
    public String bidSourceId;
    public String bidType;
    public int cacheCount;
    /**
     * This field, cachePlacementEcpm and currentPlacementEcpm start at -1.0 rather than 0, and no
     * setter here writes any of them.
     */
    public double cacheEcpm = -1.0;
    public double cachePlacementEcpm = -1.0;
    public String cachePlacementId;
    public int cachePlacementPriority;
    public String cachePoolStatus;
    /**
     * Boxed, so getCachePrice returns null until the field is set; unboxing that null into a
     * double throws NullPointerException.
     */
    public Double cachePrice;
    public String cacheSourceId;
    public long cacheTake;
    public int category;
    public String channel;
    /**
     * These three Boolean checks stay null until set, and hasAutoConfig does the same; callers
     * reading them as boolean must handle null.
     */
    public Boolean checkClickSamePosition;
    public Boolean checkSameResource;
    public Boolean checkShowWithView;
    public long clickTake;
    public long closeTake;
    public String codePosId;
    public int configResultCode;
    public String configResultMessage;
    public String contentId;
    public int count;
    public String crowdPackId;
    public String csjRequestId;
    public double currentPlacementEcpm = -1.0;
    public String currentPlacementId;
    public int currentPlacementPriority;
    public String currentSourceId;
    public int delay;
    public int ecpmLimit;
    public String fillAdpos;
    public int fillCount;
    public int fillType;
    public long finishRequestTime;
    public String fromId;
    public long getTake;
    public Boolean hasAutoConfig;
    public String headline;
    public int impressionOrder;
    public long impressionTake;
    public int impressionType;
    public long interval;
    public java.util.List<String> limitPlacement;
    public java.util.List<String> limitSourceId;
    public String limitStg;
    public int limitType;
    public long loadCost;
    public int loadMode;
    public long loadTime;
    public String localReasons;
    /**
     * Written by setFlowId and read by getMSessionId.
     */
    public String mSessionId;
    public String materialId;
    public long materialTake;
    public String mediation;
    public String mediationId;
    public double meteorEcpm;
    public String mustangSessionId;
    public String networkType;
    public long period;
    public String physicalPosId;
    public String placementRequestId;
    public String platformId;
    /**
     * A text value kept apart from predictId, which setPredictId and fromBean fill.
     */
    public String predictEcpm;
    public String predictId;
    public int preloadType;
    public double price;
    public long priceTake;
    /**
     * Text; setPriority(int) stores its decimal form through setPriorityText, e.g. 3 becomes "3".
     */
    public String priority;
    public Double promotionPrdEcpm;
    public int refCount;
    public String reflectionAbnormalClassName;
    /**
     * Read by both getReqSessionId and getRequestSessionId, written by setRequestSessionId.
     */
    public String reqSessionId;
    /**
     * Written by setSlotId and read by getRequestId; setRequestId writes csjRequestId instead and
     * leaves this field as it is.
     */
    public String requestId;
    public String requestKey;
    /**
     * Written by setRequestTime; it is a separate field from startRequestTime, which start and
     * setStartTime write.
     */
    public long requestStartTime;
    public String sceneAdId;
    /**
     * fromBean fills this from AdConfigCache's session id at the moment the record is made.
     */
    public String sessionId;
    public int showLimit;
    public String sourceLabel;
    public String sourceSessionId;
    public long startRequestTime;
    public int status;
    public String stgId;
    public String stgName;
    public String stgType;
    /**
     * Written by both setDescription and setDesc.
     */
    public String summary;
    public long take;
    public int targetFill;
    public long timeout;
    public int todayImpTimes;
    public int totalImpTimes;
    public int unitRequestNum;
    public int unitRequestType;
    public String vAdposId;
    public String vAdposName;
    public int weight;
    public int wfCount;
    public int wfNum;
    public String wfRange;
    /**
     * install is written by setAppInstalled, localConfig by setConfigFromCache and localStg by
     * setUsePresetCache.
     */
    public boolean bidSuccess;
    public boolean bidding;
    public boolean install;
    public boolean localConfig;
    public boolean localStg;
    public boolean nativeType;
    public boolean predict;
    public boolean share;
    public boolean singleShare;
    /**
     * From here to the end of this field block the fields have setters but no getters in this
     * class.
     */
    public int actionCode;
    public int adHash;
    public String adPosKey;
    public String adSource;
    public String adSourceKey;
    public String adUnitKey;
    public boolean algStrategy;
    public boolean autoPlay;
    public boolean autoPlayFlag;
    public String bidMode;
    public String bidStatus;
    public int cacheHash;
    public String cacheValue;
    /**
     * code and errorCode are separate fields, written by setCode and setErrorCode.
     */
    public int code;
    public String configSource;
    public int containerId;
    public long costTime;
    public String cpAdPosId;
    public int errorCode;
    public String errorMsg;
    public int fillTargetNum;
    public int flags;
    public String groupTag;
    public int hashCode;
    public String iconUrl;
    public int loadAttempt;
    public long loadEndTime;
    public int loadIndex;
    public String loadReason;
    public long loadStart;
    public long loadStartTime;
    public String loadStatus;
    /**
     * setLoadType(String) and setLoadSource write this text field; setLoadType(int) writes
     * loadTypeInt.
     */
    public String loadType;
    public int loadTypeInt;
    public long loadedTime;
    public int maxShowCount;
    public int posHash;
    public String positionCodeString;
    public String positionId;
    public String positionKey;
    /**
     * Written by setPositionType; setAdPositionType writes adPosType, a different field.
     */
    public int positionType;
    public String productId;
    public String requestTag;
    public String requestTypeString;
    public int retryCount;
    public long showTime;
    public String slotName;
    public String sourceRequestId;
    public int sourceType;
    /**
     * setStatus(String) writes this, while setStatus(int) writes status, which getStatus reads.
     */
    public String statusString;
    public String statusTag;
    public int strategyFlag;
    public long uptime;

    /**
     * Returns the same ecpm as getEcpm.
     */
    public double getAdEcpmNumber() {
        return ecpm;
    }

    public double getAdEcpmReal() {
        return adEcpmReal;
    }

    public String getAdError() {
        return adError;
    }

    public String getAdId() {
        return adId;
    }

    public Object getAdLoader() {
        return adLoader;
    }

    public String getAdMode() {
        return adMode;
    }

    public String getAdModule() {
        return adModule;
    }

    public String getAdModuleName() {
        return adModuleName;
    }

    public int getAdPosType() {
        return adPosType;
    }

    public String getAdPosTypeName() {
        return adPosTypeName;
    }

    public int getAdSort() {
        return adSort;
    }

    /**
     * Reads sourceId, as getSourceId and getSourceName do.
     */
    public String getAdSourceName() {
        return sourceId;
    }

    public String getAdSourcePluginSdkVersionName() {
        return adSourcePluginSdkVersionName;
    }

    public int getAdSourceSdkVersionCode() {
        return adSourceSdkVersionCode;
    }

    public String getAdSourceSdkVersionName() {
        return adSourceSdkVersionName;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public int getAdWorkerHashCode() {
        return adWorkerHashCode;
    }

    public String getAderId() {
        return aderId;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdpoolAdposId() {
        return adpoolAdposId;
    }

    public org.json.JSONObject getAdpoolExtra() {
        return adpoolExtra;
    }

    public String getAdposDbId() {
        return adposDbId;
    }

    public String getAdposId() {
        return adposId;
    }

    public String getAdposName() {
        return adposName;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getAppDeveloperName() {
        return appDeveloperName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAutoStg() {
        return autoStg;
    }

    public int getAutoStgType() {
        return autoStgType;
    }

    public double getBaseEcpm() {
        return baseEcpm;
    }

    public long getBestWaiting() {
        return bestWaiting;
    }

    public double getBidEcpm() {
        return bidEcpm;
    }

    public int getBidNum() {
        return bidNum;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public String getBidRange() {
        return bidRange;
    }

    public String getBidSourceId() {
        return bidSourceId;
    }

    public String getBidType() {
        return bidType;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public double getCacheEcpm() {
        return cacheEcpm;
    }

    public double getCachePlacementEcpm() {
        return cachePlacementEcpm;
    }

    public String getCachePlacementId() {
        return cachePlacementId;
    }

    public int getCachePlacementPriority() {
        return cachePlacementPriority;
    }

    public String getCachePoolStatus() {
        return cachePoolStatus;
    }

    public Double getCachePrice() {
        return cachePrice;
    }

    public String getCacheSourceId() {
        return cacheSourceId;
    }

    public long getCacheTake() {
        return cacheTake;
    }

    public int getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public Boolean getCheckClickSamePosition() {
        return checkClickSamePosition;
    }

    public Boolean getCheckSameResource() {
        return checkSameResource;
    }

    public Boolean getCheckShowWithView() {
        return checkShowWithView;
    }

    public long getClickTake() {
        return clickTake;
    }

    public long getCloseTake() {
        return closeTake;
    }

    public String getCodePosId() {
        return codePosId;
    }

    public int getConfigResultCode() {
        return configResultCode;
    }

    public String getConfigResultMessage() {
        return configResultMessage;
    }

    public String getContentId() {
        return contentId;
    }

    public int getCount() {
        return count;
    }

    public String getCrowdPackId() {
        return crowdPackId;
    }

    public String getCsjRequestId() {
        return csjRequestId;
    }

    public double getCurrentPlacementEcpm() {
        return currentPlacementEcpm;
    }

    public String getCurrentPlacementId() {
        return currentPlacementId;
    }

    public int getCurrentPlacementPriority() {
        return currentPlacementPriority;
    }

    public String getCurrentSourceId() {
        return currentSourceId;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Reads appDeveloperName, the same as getAppDeveloperName.
     */
    public String getDeveloperName() {
        return appDeveloperName;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public String getFillAdpos() {
        return fillAdpos;
    }

    public int getFillCount() {
        return fillCount;
    }

    public int getFillType() {
        return fillType;
    }

    public long getFinishRequestTime() {
        return finishRequestTime;
    }

    public String getFromId() {
        return fromId;
    }

    public long getGetTake() {
        return getTake;
    }

    public Boolean getHasAutoConfig() {
        return hasAutoConfig;
    }

    public String getHeadline() {
        return headline;
    }

    public int getImpressionOrder() {
        return impressionOrder;
    }

    public long getImpressionTake() {
        return impressionTake;
    }

    public int getImpressionType() {
        return impressionType;
    }

    public long getInterval() {
        return interval;
    }

    public java.util.List<String> getLimitPlacement() {
        return limitPlacement;
    }

    public java.util.List<String> getLimitSourceId() {
        return limitSourceId;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public int getLimitType() {
        return limitType;
    }

    public long getLoadCost() {
        return loadCost;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public String getLocalReasons() {
        return localReasons;
    }

    public String getMSessionId() {
        return mSessionId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public long getMaterialTake() {
        return materialTake;
    }

    public String getMediation() {
        return mediation;
    }

    public String getMediationId() {
        return mediationId;
    }

    public double getMeteorEcpm() {
        return meteorEcpm;
    }

    public String getMustangSessionId() {
        return mustangSessionId;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Reads appPackageName, the same as getAppPackageName.
     */
    public String getPackageName() {
        return appPackageName;
    }

    public long getPeriod() {
        return period;
    }

    public String getPhysicalPosId() {
        return physicalPosId;
    }

    /**
     * Reads adId, the same as getAdId.
     */
    public String getPlacementId() {
        return adId;
    }

    public String getPlacementRequestId() {
        return placementRequestId;
    }

    public String getPlatformId() {
        return platformId;
    }

    /**
     * Reads adposId, the same as getAdposId.
     */
    public String getPosId() {
        return adposId;
    }

    public String getPredictEcpm() {
        return predictEcpm;
    }

    public String getPredictId() {
        return predictId;
    }

    public int getPreloadType() {
        return preloadType;
    }

    public double getPrice() {
        return price;
    }

    public long getPriceTake() {
        return priceTake;
    }

    public String getPriority() {
        return priority;
    }

    public Double getPromotionPrdEcpm() {
        return promotionPrdEcpm;
    }

    public int getRefCount() {
        return refCount;
    }

    public String getReflectionAbnormalClassName() {
        return reflectionAbnormalClassName;
    }

    public String getReqSessionId() {
        return reqSessionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequestKey() {
        return requestKey;
    }

    /**
     * Reads reqSessionId, the same as getReqSessionId.
     */
    public String getRequestSessionId() {
        return reqSessionId;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    /**
     * Reads sourceId, the same as getSourceId.
     */
    public String getSourceName() {
        return sourceId;
    }

    public String getSourceSessionId() {
        return sourceSessionId;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStgId() {
        return stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public String getStgType() {
        return stgType;
    }

    public String getSummary() {
        return summary;
    }

    public long getTake() {
        return take;
    }

    public int getTargetFill() {
        return targetFill;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getTodayImpTimes() {
        return todayImpTimes;
    }

    public int getTotalImpTimes() {
        return totalImpTimes;
    }

    public int getUnitRequestNum() {
        return unitRequestNum;
    }

    public int getUnitRequestType() {
        return unitRequestType;
    }

    public String getVAdposId() {
        return vAdposId;
    }

    public String getVAdposName() {
        return vAdposName;
    }

    public int getWeight() {
        return weight;
    }

    public int getWfCount() {
        return wfCount;
    }

    public int getWfNum() {
        return wfNum;
    }

    public String getWfRange() {
        return wfRange;
    }

    public boolean isBidSuccess() {
        return bidSuccess;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isInstall() {
        return install;
    }

    public boolean isLocalConfig() {
        return localConfig;
    }

    public boolean isLocalStg() {
        return localStg;
    }

    public boolean isNativeType() {
        return nativeType;
    }

    public boolean isPredict() {
        return predict;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isSingleShare() {
        return singleShare;
    }

    public void setActionCode(int value) {
        this.actionCode = value;
    }

    public void setAdHash(int value) {
        this.adHash = value;
    }

    public void setAdId(String value) {
        this.adId = value;
    }

    /**
     * Writes appPackageName, as setPackageName does; the last call wins.
     */
    public void setAdPackageName(String value) {
        this.appPackageName = value;
    }

    public void setAdPosKey(String value) {
        this.adPosKey = value;
    }

    /**
     * Writes adposName, which getAdposName reads.
     */
    public void setAdPosName(String value) {
        this.adposName = value;
    }

    public void setAdPositionType(int value) {
        this.adPosType = value;
    }

    public void setAdPositionTypeName(String value) {
        this.adPosTypeName = value;
    }

    public void setAdSource(String value) {
        this.adSource = value;
    }

    public void setAdSourceKey(String value) {
        this.adSourceKey = value;
    }

    public void setAdStyleText(String value) {
        this.adStyle = value;
    }

    public void setAdType(int value) {
        this.adType = value;
    }

    public void setAdTypeName(String value) {
        this.adTypeName = value;
    }

    public void setAdUnitKey(String value) {
        this.adUnitKey = value;
    }

    public void setAlgStrategy(boolean value) {
        this.algStrategy = value;
    }

    public void setAppId(String value) {
        this.appId = value;
    }

    public void setAppInstalled(boolean value) {
        this.install = value;
    }

    public void setAutoPlay(boolean value) {
        this.autoPlay = value;
    }

    public void setAutoPlayFlag(boolean value) {
        this.autoPlayFlag = value;
    }

    /**
     * Writes autoStg, which getAutoStg reads.
     */
    public void setAutoStrategyId(String value) {
        this.autoStg = value;
    }

    public void setAutoStrategyType(int value) {
        this.autoStgType = value;
    }

    public void setBaseEcpm(double value) {
        this.baseEcpm = value;
    }

    /**
     * Writes bidEcpm, which getBidEcpm reads.
     */
    public void setBidEcpmValue(double value) {
        this.bidEcpm = value;
    }

    public void setBidMode(String value) {
        this.bidMode = value;
    }

    public void setBidPrice(Double value) {
        // A null price is stored as 0.0, so a missing price and a zero price read the same
        // afterwards.
        this.bidPrice = value != null ? value : 0.0;
    }

    public void setBidStatus(String value) {
        this.bidStatus = value;
    }

    public void setBidSuccess(boolean value) {
        this.bidSuccess = value;
    }

    public void setCacheCount(int value) {
        this.cacheCount = value;
    }

    public void setCacheHash(int value) {
        this.cacheHash = value;
    }

    public void setCacheValue(String value) {
        this.cacheValue = value;
    }

    public void setCategory(int value) {
        this.category = value;
    }

    public void setCode(int value) {
        this.code = value;
    }

    public void setCodePosId(String value) {
        this.codePosId = value;
    }

    /**
     * Writes localConfig, which isLocalConfig reads.
     */
    public void setConfigFromCache(boolean value) {
        this.localConfig = value;
    }

    public void setConfigSource(String value) {
        this.configSource = value;
    }

    public void setContainerId(int value) {
        this.containerId = value;
    }

    public void setCostTime(long value) {
        this.costTime = value;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setCpAdPosId(String value) {
        this.cpAdPosId = value;
    }

    /**
     * Writes crowdPackId, which getCrowdPackId reads.
     */
    public void setCrowdId(String value) {
        this.crowdPackId = value;
    }

    public void setDelay(int value) {
        this.delay = value;
    }

    public void setDescription(String value) {
        this.summary = value;
    }

    public void setEcpm(Double value) {
        // e.g. null gives 0.0 and 12.5 gives 12.5; getEcpm and getAdEcpmNumber both see the
        // result.
        this.ecpm = value != null ? value : 0.0;
    }

    public void setEcpmLimit(int value) {
        this.ecpmLimit = value;
    }

    public void setEndTime(long value) {
        // setEndTime and setFinishTime both write finishRequestTime, which getRequestTake
        // subtracts from.
        this.finishRequestTime = value;
    }

    public void setErrorCode(int value) {
        this.errorCode = value;
    }

    public void setErrorMessage(String value) {
        this.cachePoolStatus = value;
    }

    public void setErrorMsg(String value) {
        this.errorMsg = value;
    }

    public void setFillTargetNum(int value) {
        this.fillTargetNum = value;
    }

    public void setFinishTime(long value) {
        this.finishRequestTime = value;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public void setFlowId(String value) {
        // Writes mSessionId, read by getMSessionId; it does not change sessionId.
        this.mSessionId = value;
    }

    public void setGroupTag(String value) {
        this.groupTag = value;
    }

    public void setHashCode(int value) {
        this.hashCode = value;
    }

    public void setIconUrl(String value) {
        this.iconUrl = value;
    }

    public void setLimitPlacement(List<String> value) {
        this.limitPlacement = value;
    }

    public void setLimitSourceId(List<String> value) {
        this.limitSourceId = value;
    }

    public void setLimitStg(String value) {
        this.limitStg = value;
    }

    public void setLimitType(int value) {
        this.limitType = value;
    }

    public void setLoadAttempt(int value) {
        this.loadAttempt = value;
    }

    public void setLoadCost(long value) {
        this.loadCost = value;
    }

    public void setLoadEndTime(long value) {
        this.loadEndTime = value;
    }

    public void setLoadIndex(int value) {
        this.loadIndex = value;
    }

    public void setLoadReason(String value) {
        this.loadReason = value;
    }

    public void setLoadStart(long value) {
        this.loadStart = value;
    }

    public void setLoadStartTime(long value) {
        this.loadStartTime = value;
    }

    public void setLoadStatus(String value) {
        this.loadStatus = value;
    }

    public void setLoadTime(long value) {
        this.loadTime = value;
    }

    public void setLoadType(String value) {
        this.loadType = value;
    }

    public void setLoadType(int value) {
        this.loadTypeInt = value;
    }

    public void setLoadedTime(long value) {
        this.loadedTime = value;
    }

    public void setLocalStgReason(String value) {
        // setLocalStgReason and setUseLocalStgReason both write localReasons.
        this.localReasons = value;
    }

    public void setMaxShowCount(int value) {
        this.maxShowCount = value;
    }

    public void setModuleId(String value) {
        // Writes adModule, which getAdModule reads; the module name goes to adModuleName.
        this.adModule = value;
    }

    public void setModuleName(String value) {
        this.adModuleName = value;
    }

    public void setPhysicalPosId(String value) {
        this.physicalPosId = value;
    }

    public void setPosHash(int value) {
        this.posHash = value;
    }

    public void setPosId(String value) {
        this.adposId = value;
    }

    public void setPositionCode(String value) {
        this.positionCodeString = value;
    }

    public void setPositionId(String value) {
        this.positionId = value;
    }

    public void setPositionKey(String value) {
        this.positionKey = value;
    }

    public void setPositionType(int value) {
        this.positionType = value;
    }

    public void setPredictId(String value) {
        this.predictId = value;
    }

    public void setPriceOverride(double value) {
        // Writes meteorEcpm, read by getMeteorEcpm; ecpm and price stay as they are.
        this.meteorEcpm = value;
    }

    public void setProductId(String value) {
        this.productId = value;
    }

    public void setRequestKey(String value) {
        this.requestKey = value;
    }

    public void setRequestSessionId(String value) {
        this.reqSessionId = value;
    }

    public void setRequestTag(String value) {
        this.requestTag = value;
    }

    public void setRequestTime(long value) {
        this.requestStartTime = value;
    }

    public void setRequestType(String value) {
        this.requestTypeString = value;
    }

    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    public void setSceneAdId(String value) {
        // setSceneAdId and setSceneId both write sceneAdId.
        this.sceneAdId = value;
    }

    public void setSceneId(String value) {
        this.sceneAdId = value;
    }

    public void setSdkName(String value) {
        // Writes mediation, which getMediation reads.
        this.mediation = value;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    public void setShowTime(long value) {
        this.showTime = value;
    }

    public void setSlotName(String value) {
        this.slotName = value;
    }

    public void setSourceKey(String value) {
        this.sourceId = value;
    }

    public void setSourceLabel(String value) {
        this.sourceLabel = value;
    }

    public void setSourceRequestId(String value) {
        this.sourceRequestId = value;
    }

    public void setSourceType(int value) {
        this.sourceType = value;
    }

    public void setStartTime(long value) {
        this.startRequestTime = value;
    }

    public void setStatus(String value) {
        this.statusString = value;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public void setStatusTag(String value) {
        this.statusTag = value;
    }

    public void setStgId(String value) {
        this.stgId = value;
    }

    public void setStgName(String value) {
        this.stgName = value;
    }

    public void setStrategyFlag(int value) {
        this.strategyFlag = value;
    }

    public void setTitle(String value) {
        // Writes headline, which getHeadline reads.
        this.headline = value;
    }

    public void setUptime(long value) {
        this.uptime = value;
    }

    public void setUseLocalStgReason(String value) {
        this.localReasons = value;
    }

    public void setUsePresetCache(boolean value) {
        // Writes localStg, which isLocalStg reads.
        this.localStg = value;
    }

    public void setVAdPosId(String value) {
        // setVAdPosId and setEffectivePositionId both write vAdposId.
        this.vAdposId = value;
    }

    public void setVadPosName(String value) {
        this.vAdposName = value;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    /** Position fields of a config, for the records that a position reports itself. */
    public static LoadTimer fromBean(PositionConfigBean bean) {
        // The bean must not be null, or its first getter throws NullPointerException; every other
        // field keeps its declared default.
        LoadTimer timer = new LoadTimer();
        timer.setAdposId(bean.getAdPosId());
        timer.setAdPosName(bean.getAdPosName());
        // The config's type goes to adPosType, not positionType.
        timer.setAdPositionType(bean.getAdPositionType());
        timer.setAdPositionTypeName(bean.getAdPositionTypeName());
        timer.setVAdPosId(bean.getVAdPosId());
        timer.setVadPosName(bean.getVadPosName());
        timer.setCpAdPosId(bean.getCpAdPosId());
        timer.setStgId(bean.getStgId());
        timer.setStgName(bean.getStgName());
        timer.setCrowdId(bean.getCrowdId());
        timer.setModuleId(bean.getModuleId());
        timer.setModuleName(bean.getModuleName());
        timer.setEcpmLimit(bean.getEcpmLimit());
        timer.setShowLimit(bean.getShowLimit());
        timer.setAutoStrategyId(bean.getAutoStrategyId());
        timer.setAutoStrategyType(bean.getAutoStrategyType());
        // The preset-cache and config-from-cache flags land in localStg and localConfig.
        timer.setUsePresetCache(bean.isUsePresetCache());
        timer.setUseLocalStgReason(bean.getUseLocalStgReason());
        timer.setConfigFromCache(bean.isConfigFromCache());
        timer.setPredictId(bean.getPredictId());
        // Taken from AdConfigCache when this method runs, not from the bean.
        timer.setSessionId(AdConfigCache.getSessionId());
        return timer;
    }

    public void setAdposId(String value) {
        this.adposId = value;
    }

    public void setShowLimit(int value) {
        this.showLimit = value;
    }

    /** Shows of this position type today, taken when the ad shows. */
    public void attachPosition(int todayShows) {
        this.todayImpTimes = todayShows;
    }

    /** Shows of this position type in all, taken when the ad shows. */
    public void bindLoader(int totalShows) {
        this.totalImpTimes = totalShows;
    }

    public void addImageUrl(String url) {
        imageUrls.add(url);
    }

    public LoadTimer getCachedAdHolder() {
        return holder;
    }

    public void setHolder(LoadTimer value) {
        this.holder = value;
    }

    public void setPriorityText(String value) {
        this.priority = value;
    }

    public void setSdkTypeName(String value) {
        this.sdkTypeName = value;
    }

    public void setPredictEcpmMap(Map<String, Double> value) {
        this.predictEcpmMap = value;
    }

    /** A copy for one report, so later changes to this record do not reach it. */
    public LoadTimer newRecord() {
        try {
            // The clone is shallow: strings and numbers are copied, but holder, predictEcpmMap,
            // the limit lists, adpoolExtra and callbackInfo are shared with this record.
            LoadTimer copy = (LoadTimer) clone();
            // Only the image-URL list is replaced, so later addImageUrl calls on this record do
            // not reach the copy.
            copy.imageUrls = new ArrayList<>(imageUrls);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone does not throw here; the checked exception
            // is rewrapped only to satisfy the compiler.
            throw new IllegalStateException(e);
        }
    }

    public void start(long time) {
        // Writes the same field as setStartTime.
        this.startRequestTime = time;
    }

    public long getRequestTake() {
        // e.g. start 1000 and finish 1350 give 350; if the finish time was never set, the result
        // is the negative of the start time.
        return finishRequestTime - startRequestTime;
    }

    /** This ad lost the bid to one at winnerEcpm: reported as a lost Bid_result_postback. */
    public void reportWinResult(double winnerEcpm) {
        // The cast drops the fraction, e.g. 123.9 is passed as 123; false marks this record's ad
        // as the loser.
        AdStatistics.scheduleBidResult(this, false, (int) winnerEcpm);
    }

    public void setInterval(long value) {
        this.interval = value;
    }

    public void setPeriod(long value) {
        this.period = value;
    }

    public void setRefCount(int value) {
        this.refCount = value;
    }

    public void setTimeout(long value) {
        this.timeout = value;
    }

    public void setNetworkType(String value) {
        this.networkType = value;
    }

    public void setLoadInfo(String value) {
        this.loadInfo = value;
    }

    // ---- what AbstractAdLoader2 sets under its own names ----

    /** How long the shown ad waited in its cache. */
    public void setCacheDuration(long value) {
        // Written into cacheTake, which getCacheTake reads.
        this.cacheTake = value;
    }

    /** The request id of the position the ad was loaded for. */
    public void setSlotId(String value) {
        // Written into requestId, which getRequestId reads.
        this.requestId = value;
    }

    public void setPriority(int value) {
        // Stored as text, e.g. 2 becomes "2".
        setPriorityText(String.valueOf(value));
    }

    public void setPrice(double value) {
        this.price = value;
    }

    public void setTimeoutValue(long value) {
        // Same as setTimeout.
        setTimeout(value);
    }

    public void setTag(String value) {
        // Writes requestTag through setRequestTag.
        setRequestTag(value);
    }

    public void setLoadSource(String value) {
        // Goes to the String overload, so loadType changes and loadTypeInt does not.
        setLoadType(value);
    }

    public void setLoadInfo(String key, String name) {
        // e.g. "k" and "n" give "k:n"; a null part appears as "null" through string concatenation.
        setLoadInfo(key + ":" + name);
    }

    public void setListenerName(String value) {
        // Writes adModuleName, as setModuleName does.
        setModuleName(value);
    }

    /** The bid listener's video-finished and clicked states. */
    public boolean listenerVideoFinished;
    /**
     * Like listenerVideoFinished, this has no getter and is written only by setListenerInfo.
     */
    public boolean listenerClicked;

    public void setListenerInfo(boolean videoFinished, boolean clicked) {
        // Both states are replaced together, so callers pass the current value of each.
        this.listenerVideoFinished = videoFinished;
        this.listenerClicked = clicked;
    }

    public void setSourceName(String value) {
        // Writes sourceId, the field that getSourceId, getSourceName and getAdSourceName read.
        setSourceKey(value);
    }

    public void setSourceTag(String value) {
        // Writes sourceLabel, which getSourceLabel reads.
        setSourceLabel(value);
    }

    public void setRetryDelay(int value) {
        // Writes delay, which getDelay reads.
        setDelay(value);
    }

    /** The load stats of the position whose ad was closed. */
    public AdShowInfo callbackInfo;

    public void setCallbackInfo(AdShowInfo value) {
        // Stored by reference; a copy from newRecord shares the same AdShowInfo.
        this.callbackInfo = value;
    }

    // ---- what the CSJ S2S loader reads off its ad object, and what a bid report carries ----

    public void setRequestId(String value) {
        // Writes csjRequestId, read by getCsjRequestId; the position request id in requestId comes
        // from setSlotId.
        this.csjRequestId = value;
    }

    /**
     * No getter here; set only by setTagId.
     */
    public String tagId;

    public void setTagId(String value) {
        this.tagId = value;
    }

    public void setClassName(String value) {
        // Writes reflectionAbnormalClassName, which getReflectionAbnormalClassName reads.
        this.reflectionAbnormalClassName = value;
    }

    public void setAppName(String value) {
        this.appName = value;
    }

    public void setDeveloperName(String value) {
        // Writes appDeveloperName, which both getAppDeveloperName and getDeveloperName read.
        this.appDeveloperName = value;
    }

    public void setPackageName(String value) {
        // Writes appPackageName, as setAdPackageName does; getPackageName and getAppPackageName
        // both read it.
        this.appPackageName = value;
    }

    public void setDesc(String value) {
        // Writes summary, as setDescription does.
        this.summary = value;
    }

    public void setPluginVersion(String value) {
        // Writes adSourcePluginSdkVersionName, which getAdSourcePluginSdkVersionName reads.
        this.adSourcePluginSdkVersionName = value;
    }

    public void setAdPosition(String value) {
        // Writes adPosKey, which has no getter here.
        setAdPosKey(value);
    }

    public void setAdPosId(String value) {
        // Writes adposId, as setPosId and setAdposId do; getAdposId and getPosId read it.
        setAdposId(value);
    }

    public void setEffectivePositionId(String value) {
        // Writes vAdposId, as setVAdPosId does.
        this.vAdposId = value;
    }

    public void setSourcePosId(String value) {
        // Writes cpAdPosId, the same field fromBean fills from the config.
        setCpAdPosId(value);
    }

    public void setAdUnitId(String value) {
        // Writes physicalPosId, which getPhysicalPosId reads.
        setPhysicalPosId(value);
    }

    /**
     * These two have no getters here and are written only by setPriceUnit.
     */
    public String pricePosParam;
    public String priceRequestParam;

    public void setPriceUnit(String posParam, String requestParam) {
        // Both values are replaced together; passing null clears the matching field.
        this.pricePosParam = posParam;
        this.priceRequestParam = requestParam;
    }
}
