package unnamed;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.LifeCycleLoader;
import com.talratra.guang.pack.view.NativeInteractionDialog;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AdSource extends LifeCycleLoader {
    public static volatile String cacheKey = "";

    public boolean nativeExpressRenderSuccess;

    public boolean bidEnabled;

    @Deprecated
    public boolean isDestroyed;

    public int positionIndex;

    public String sourceName;

    public AdListener adCallback;

    public boolean adLoadStatus;

    @Nullable
    public AdPositionLoader adCache;

    public boolean autoRefresh;

    public int cacheCount;

    public boolean closed;

    public AbstractAdLoader2 parentLoader;

    public int failCount;

    public boolean exposed;

    public boolean finished;

    public int retryCount;

    public long loadStartTime;

    public long expireTime;

    public String adSlotId;

    public AdLoadDelegate loadDelegate;

    public boolean hasShown;

    public Double ecpm;

    public boolean hasLoadedOnce;

    public NativeInteractionDialog interactionDialog;

    public boolean isReleased;

    public AdPoolRequest adLoaderCallback;

    public volatile boolean destroyed;

    public boolean dismissed;

    public boolean isCancelled;

    public AbstractAdLoader2 positionLoader;

    public boolean isBidding;

    public boolean adLoaded;

    public int loadType;

    @Deprecated
    public boolean isLegacyMode;

    public boolean preloadEnabled;

    public AdLoaderGroup.Entry groupEntry;

    public NativeAdBinder<?> adData;

    public String logTag = "ygsdk";

    public volatile int loadState = 0;

    public int pendingCount = 0;

    public int loadAttempts = 0;

    public int priorityLevel = -1;

    public int cacheTimeoutSeconds = 30;

    public AtomicBoolean destroyFlag = new AtomicBoolean(false);

    public int loadStage;

    public double bidPrice;

    public boolean isBestPosition;

    public boolean debugEnabled;

    public Application application;

    public Context context;

    public AdSourceInfo sourceConfig;

    public int adType;

    public WeakReference<AdListener> listenerRef;

    public AdListener adEventHandler;

    public AdContainerHolder positionInfo;

    public String productAdId;

    public String sceneAdId;

    public String codePosition;

    public int adStyle;

    public int errorClickRateValue;

    public int screenCountDown;

    public String positionId;

    public long bestWaiting;

    public boolean isAutoLoadEnabled;

    public int adPosType;

    public final String recordShowCountKey;

    public final int adProperty;

    public boolean autoPlay;

    public final String ipAddress;

    public PositionConfigBean.PositionConfigItem positionConfig;

    public String positionCode;

    public String subAdId;

    public long cacheTime;

    public Double ecpm2;

    public String requestUuid;

    public Double baseEcpm;

    public int priorityS;

    public int weight;

    public final Handler mainHandler;

    public String sessionId;

    public LoadTimer adController;

    public AdCacheManager adCacheManager;

    public final int muted;

    public final boolean shakeEnabled;

    public AdStateHolder loadTracker;

    public final AtomicBoolean loadingFlag;

    /**
     * Builds the per-source load state and its reporting record from one position config item. The
     * adLoaderConfig argument must not be null, because it is read straight away. The adSdkConfig
     * argument must not be null either, because getSourceKey and getSourceName are called on it.
     * The loaderCallback argument may be null, and then no position key is set on the record.
     */
    public AdSource(Context context,
                    AdSourceInfo adSdkConfig,
                    PositionConfigBean.PositionConfigItem adLoaderConfig,
                    AdListener adControl,
                    AdContainerHolder loaderCallback, String sceneId) {
        this.loadStage = 1;
        this.bidPrice = -99.0;
        this.isBestPosition = false;
        this.debugEnabled = false;
        this.application = AdSdkFacade.getApplication();
        this.context = context;
        this.sourceConfig = adSdkConfig;
        this.adType = adLoaderConfig.getAdType();
        this.listenerRef = new WeakReference<>(adControl);
        this.adEventHandler = new AdListenerAdapter(adControl);
        this.positionInfo = loaderCallback;
        this.productAdId = adLoaderConfig.getAdProductID();
        this.sceneAdId = sceneId;
        this.codePosition = adLoaderConfig.getVAdPosId();
        this.adStyle = adLoaderConfig.getAdStyle();
        this.errorClickRateValue = adLoaderConfig.getErrorClickRate();
        this.screenCountDown = adLoaderConfig.getScreenAdCountDown();
        this.positionId = adLoaderConfig.getAdId();
        this.bestWaiting = adLoaderConfig.getBestWaiting();
        this.isAutoLoadEnabled = PositionConfigBean.isAutoStrategy(adLoaderConfig.getAutoStrategyType());
        this.adPosType = adLoaderConfig.getAdPositionType();
        this.recordShowCountKey = adLoaderConfig.getRecordShowCountKey();
        this.adProperty = adLoaderConfig.getProperty();
        this.autoPlay = adLoaderConfig.isOpenShare();
        this.ipAddress = adLoaderConfig.getIp();
        this.positionConfig = adLoaderConfig;
        String[] parts = resolveAdIds(adLoaderConfig.getAdId());
        this.positionCode = parts[0];
        this.subAdId = parts[1];
        this.cacheTime = 0L;
        Double rawThirdEcpm = adLoaderConfig.getThirdEcpm();
        double effectiveEcpm = rawThirdEcpm != null ? adLoaderConfig.getThirdEcpm().doubleValue() : 0.0;
        // The third-party ecpm is scaled by 100000. A null value becomes 0.0, so ecpm2 is then
        // 0.0. A value of 1.5 gives 150000.0.
        this.ecpm2 = effectiveEcpm * 100000.0;
        this.requestUuid = UUID.randomUUID().toString();
        this.baseEcpm = adLoaderConfig.getEcpmPrice();
        this.priorityS = adLoaderConfig.getPriorityS();
        this.weight = adLoaderConfig.getWeightL();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // startLoad runs before adController, adCacheManager, loadTracker and loadingFlag are
        // assigned. Anything it calls that reads those fields still sees null here.
        startLoad();
        LoadTimer controller = new LoadTimer();
        controller.setProductId(productAdId);
        controller.setSceneAdId(sceneAdId);
        controller.setAutoPlay(autoPlay);
        controller.setAutoPlayFlag(autoPlay);
        controller.setCpAdPosId(adLoaderConfig.getCpAdPosId());
        controller.setVAdPosId(adLoaderConfig.getVAdPosId());
        controller.setVadPosName(adLoaderConfig.getVadPosName());
        controller.setAdPosName(adLoaderConfig.getAdPosName());
        controller.setAdPositionType(adLoaderConfig.getAdPositionType());
        controller.setAdPositionTypeName(adLoaderConfig.getAdPositionTypeName());
        controller.setSourceKey(adSdkConfig.getSourceKey());
        controller.setAdId(positionId);
        controller.setSdkName("Mustang");
        controller.setSceneId(sceneAdId);
        // A priorityS of 0 marks a bidding source and is recorded as "bid". Any other value is
        // recorded as its number, so 3 becomes "3".
        controller.setPriorityText(priorityS == 0 ? "bid" : String.valueOf(priorityS));
        controller.setWeight(adLoaderConfig.getWeightL());
        controller.setAdType(adType);
        int styleValue = adStyle;
        // Only a positive style is written as text. A style of 0 or less leaves the field as an
        // empty string.
        controller.setAdStyleText(styleValue > 0 ? String.valueOf(styleValue) : "");
        controller.setUsePresetCache(adLoaderConfig.isUsePresetCache());
        controller.setSdkTypeName(TextUtils.equals(adSdkConfig.getSourceName(), "commonad")
                ? "通用广告" : "SDK广告");
        double thirdEcpm = adLoaderConfig.getThirdEcpm() != null ? adLoaderConfig.getThirdEcpm().doubleValue() : 0.0;
        controller.setEcpm(thirdEcpm);
        // Properties 5 and 2 report the third-party ecpm as the bid price. All other properties
        // report the configured base ecpm, which may be null.
        if (adProperty == 5 || adProperty == 2) {
            controller.setBidPrice(thirdEcpm);
        } else {
            controller.setBidPrice(baseEcpm);
        }
        controller.setLoadType("1");
        controller.setStgId(adLoaderConfig.getStgId());
        controller.setStgName(adLoaderConfig.getStgName());
        controller.setCrowdId(adLoaderConfig.getCrowdId());
        controller.setModuleId(adLoaderConfig.getModuleId());
        controller.setModuleName(adLoaderConfig.getModuleName());
        controller.setAdTypeName(adLoaderConfig.getAdTypeName());
        controller.setCacheCount(getCacheCount());
        controller.setSourceLabel(getSourceLabel());
        controller.setEcpmLimit(adLoaderConfig.getEcpmLimit());
        controller.setMaxShowCount(adLoaderConfig.getMaxShowCount());
        controller.setAutoStrategyId(adLoaderConfig.getAutoStrategyId());
        controller.setAutoStrategyType(adLoaderConfig.getAutoStrategyType());
        controller.setStrategyFlag(adLoaderConfig.getAutoStrategyType());
        controller.setLocalStgReason(adLoaderConfig.getUseLocalStgReason());
        if (loaderCallback != null) {
            controller.setPositionKey(loaderCallback.getPositionKey());
        }
        this.sessionId = SessionManager.getSessionId();
        controller.setSessionId(sessionId);
        // Bid mode reported for this source: c2s, s2s or c2c
        if (isRewardType() || isNativeType()) {
            boolean s2sPilot;
            // For the GDT source, the global bid type decides whether this counts as s2s. For
            // other sources, renderability decides.
            if ("GDT".equals(adSdkConfig.getSourceName())) {
                s2sPilot = 1 == AutoStrategyManager.getInstance().getBidType();
            } else {
                s2sPilot = isRenderable();
            }
            if (s2sPilot) {
                // With no config, the key "EMPTY" is used for the full-upload lookup instead of a
                // null key.
                String sourceKey = getConfig() != null ? getConfig().getSourceKey() : "EMPTY";
                // Sources that are not on the full-upload list always report s2s. Sources on the
                // list report c2s only while the closed flag is set.
                if (AutoStrategyManager.getInstance().isFullUploadPos(sourceKey)) {
                    if (isClosedFlag()) {
                        controller.setBidMode("c2s");
                    } else {
                        controller.setBidMode("s2s");
                    }
                } else {
                    controller.setBidMode("s2s");
                }
            } else {
                controller.setBidMode("c2c");
            }
        }
        this.adController = controller;
        this.adCacheManager = new AdCacheManager();
        String srcKey = adSdkConfig.getSourceKey();
        adCacheManager.setSourceKey(srcKey);
        adCacheManager.setAdPosType(this.adPosType);
        adCacheManager.setBaseEcpm(this.baseEcpm);
        adCacheManager.setStgId(adLoaderConfig.getStgId());
        adCacheManager.setSessionId(sessionId);
        adCacheManager.setAdId(positionId);
        // Position type 6 is excluded from cache reporting. All other types keep the manager's
        // default reportable setting.
        if (this.adPosType == 6) {
            adCacheManager.setReportable(false);
        }
        muted = adLoaderConfig.getMuted();
        shakeEnabled = adLoaderConfig.isShakeStatus();
        this.loadTracker = new AdStateHolder();
        loadingFlag = new AtomicBoolean(false);
    }

    private void reportTimeoutEvent(boolean flag, String code) {
        prepareTimeoutReport();
        AdTimeoutReporter.reportResult(adSlotId, positionId, sourceConfig.getSourceKey());
    }

    /**
     * Handles a load timeout. Reward sources that are renderable are treated as an S2S price
     * timeout with code 511, and all others get code 500. The timeout is reported before the load
     * is cancelled, and the failure text is built as "code-msg", for example "511-S2S获取价格超时".
     */
    private void onLoadTimeout() {
        int code;
        String msg;
        boolean isBidTimeout = isRewardType() && isRenderable();
        code = isBidTimeout ? 511 : 500;
        msg = isBidTimeout ? "S2S获取价格超时" : "广告源加载超时";
        AdTimeoutReporter.reportTimeout(adSlotId, positionId, sourceConfig.getSourceKey(), code, msg);

        cancelLoad();
        reportLoadFailure(code + "-" + msg);
        // isCancelled is set only after cancelLoad and the failure report have run. Code in those
        // calls that checks the flag still sees it as false.
        isCancelled = true;
        YgLog.debug(logTag, "代码位[" + positionId + "],下标[" + positionIndex + "], " + "填充超时");
    }

    /**
     * A shorter timeout path. It always uses code 500, it sends no separate timeout report, and it
     * writes no log.
     */
    private void onFillTimeout() {
        cancelLoad();
        reportLoadFailure("500-广告源加载超时");
        isCancelled = true;
    }

    /**
     * Replaces this source's style with the style of the cached callback's own position. The first
     * ad config is preferred, and the first bid config is used when there are no ad configs. A
     * missing callback, a missing position config, empty lists or a style of 0 or less leave
     * adStyle unchanged.
     */
    public final void fixCachedAdStyle() {
        AdPositionLoader cachedCb = getAdCallback();
        String cachedPosId = "";
        int styleFromCb = -1;
        if (cachedCb != null) {
            cachedPosId = cachedCb.getPositionKey();
            PositionConfigBean posCfg = AdConfigCache.getPositionConfig(cachedPosId);
            if (posCfg != null) {
                if (posCfg.getAdConfig() != null && posCfg.getAdConfig().size() > 0) {
                    styleFromCb = posCfg.getAdConfig().get(0).getAdStyle();
                } else if (posCfg.getBidConfigs() != null && posCfg.getBidConfigs().size() > 0) {
                    styleFromCb = posCfg.getBidConfigs().get(0).getAdStyle();
                }
            }
        }
        if (styleFromCb > 0) {
            YgLog.debug(logTag,
                    "修正缓存广告 positionId：" + positionId + "，广告位Id: " + sceneAdId + ", adStyle："
                    + adStyle + ", 为当前广告位自己的配置, 广告位Id: " + cachedPosId
                    + ", adStyle: " + styleFromCb
            );
            // The record and the field are updated together so that reported style text matches
            // the style in use.
            adController.setAdStyleText(String.valueOf(styleFromCb));
            adStyle = styleFromCb;
        }
    }

}
