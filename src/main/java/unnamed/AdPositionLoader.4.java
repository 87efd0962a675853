package unnamed;

import android.content.Context;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 广告位加载
 */
public class AdPositionLoader {

    public String selectedSource;
    public long loadStartTime;
    public AdEventListener adListener;
    public AdLoadConfig loadConfig;
    public AbstractAdLoader2 pendingAd;
    public long lastLoadTime;
    public LoadingGroup adPoolManager;
    public AdPoolRequest adLoaderCallback;
    public boolean loadedFromCache;
    public AdTracker adTracker;
    public int retryCount = 0;
    public boolean cancelled = false;
    public AbstractAdLoader2 bidResult = null;
    public Context context;
    public final String adUnitId;
    public AdContainerHolder workerParams;
    public AdLoadCallback loadCallback;
    public String logTag;
    public final AdReporter adFlowController;
    public volatile boolean released;

    public void initDefaults() {
        clearLoadingFlag();
        addFlagState(2048);
        addFlagState(2);
        commitFlagState();
    }

    /**
     * 获取某来源的开关
     */
    public boolean isSourceEnabled(String source) {
        return getOrCreateEntry(source).isEnabled();
    }

    /**
     * 根据各组的请求数计算加载模式（串行/并行/串并行/混合串并行）并记录到该来源
     */
    public final void updateLoadMode(String source) {
        // Walks the group chain once: any group with fewer than 2 requests marks serial, any with
        // 2 or more marks parallel, and the walk stops early once both are seen. An empty chain
        // leaves both false.
        LoadingGroup group = adPoolManager;
        // The mixed flag comes only from the type of the first group, not from the groups walked
        // later.
        boolean isHunheMode = group instanceof AbstractWaterfallAd;
        boolean isBingxingMode = false;
        boolean isChuanxingMode = false;

        for (; group != null; group = group.nextGroup()) {
            if (group.getRequestCount() < 2) {
                if (!isChuanxingMode) {
                    isChuanxingMode = true;
                }
            } else if (!isBingxingMode) {
                isBingxingMode = true;
            }
            if (isChuanxingMode && isBingxingMode) {
                break;
            }
        }
        // Examples: all groups at 1 request and a non-waterfall head gives "串行"; a waterfall head
        // whose groups are all at 1 request gives "并行"; any group at 2 or more with a waterfall
        // head gives "混合串并行".
        String str = isBingxingMode ? isHunheMode ? "混合串并行" : "串并行"
                : isHunheMode ? "并行" : "串行";
        getOrCreateEntry(source).setLoadMode(str);
    }

    /**
     * 用缓存广告构建加载组并开始加载
     */
    public final void loadFromCachedAd(PositionConfigBean bean, AbstractAdLoader2 cachedAd, String tag) {
        ParameterAdLoaderStratifyGroup params = new ParameterAdLoaderStratifyGroup();
        params.setAdPositionLoader(this);
        params.setAdUnitId(adUnitId);
        params.setAdListener(adListener);
        params.setContext(context);
        params.setWorkerParams(workerParams);
        params.setStgId(bean.getStgId());
        params.setAdPositionType(bean.getAdPositionType());
        params.setLoadTag(tag);
        // Any nonzero priority collapses to 1, so only priority 0 keeps flag 0.
        params.setPriorityFlag(cachedAd.getPriority() == 0 ? 0 : 1);
        AdPositionLoader owner = cachedAd.getOwner();
        // The cached ad may belong to another loader; that owner is marked as served from cache
        // before this loader replaces its own group chain.
        if (owner != null) {
            owner.loadedFromCache = true;
            // Only a plain request records where the config came from ("0" local, "1" otherwise);
            // a shared request instead takes this position's module and position fields, and a
            // cache-only request changes nothing.
            if (!owner.isCacheRequest() && !owner.isSharedRequest()) {
                if (bean.isLocalCacheConfig()) {
                    cachedAd.getAdLoaderField().setConfigSource("0");
                } else {
                    cachedAd.getAdLoaderField().setConfigSource("1");
                }
            } else if (owner.isSharedRequest()) {
                cachedAd.getAdLoaderField().setModuleId(bean.getModuleId());
                cachedAd.getAdLoaderField().setModuleName(bean.getModuleName());
                cachedAd.getAdLoaderField().setAdPosName(bean.getAdPosName());
                cachedAd.getAdLoaderField().setAdPositionType(bean.getAdPositionType());
                cachedAd.getAdLoaderField().setAdPositionTypeName(bean.getAdPositionTypeName());
            }
        }
        // This replaces any existing group chain with one built around the single cached ad, so
        // updateLoadMode run afterwards sees only that group.
        adPoolManager = AdConfigFactory.createCacheGroup(params, cachedAd);
        loadedFromCache = true;
        appendLog("广告源：" + cachedAd.getAdSource().getSourceName());
        appendLog("策略中的优先级：" + cachedAd.getPriority());
        appendLog("优先级中的权重：" + cachedAd.getWeight());
        appendLog("是否从缓存获取：true");
        appendLog("广告源ID：" + cachedAd.getSourceId());
        // The config is recorded before load() so that flow callbacks fired during loading can
        // already see it.
        adFlowController.applyMShowConfig(bean);
        adPoolManager.load();
    }

    /**
     * 获取某来源的优先级值
     */
    public int getPriorityValue(String source) {
        return getOrCreateEntry(source).getPriority();
    }

    /**
     * 设置某来源的广告对象
     */
    public void setSourceMode(String source, AbstractAdLoader2 loader) {
        getAdLoader().putAdResult(source, loader);
    }

    public final void releaseAd(AbstractAdLoader2 ad) {
        if (ad == null) {
            return;
        }
        ad.markReleased();
        ad.destroyAd();
    }

    /**
     * 依次从高价广告池、共享广告池、普通广告池查询缓存广告，取其中较优者
     */
    public final AbstractAdLoader2 loadAd(PositionConfigBean stgBean, boolean isCached) {
        String cacheKey = getPriorityText();
        String poolType = getLoadModeName();
        String sourceTypeName = getSourceName();
        boolean isRewardMode;
        // A pending reward on the position turns off the high-eCPM pool for this call only; the
        // shared and normal pools are still queried.
        if (getAdPositionOrNull() != null && getAdPositionOrNull().isRewardPending()) {
            isRewardMode = true;
        } else {
            isRewardMode = false;
        }
        AbstractAdLoader2 highAd;
        if (!isRewardMode && HighEcpmPoolManager.getInstance().isHighEcpmEnabled(adUnitId, stgBean)) {
            YgLog.debug(logTag, "支持从高价广告池获取广告");
            highAd = AdPoolManager.getHighEcpmPool().getHighEcpmProvider(poolType, false);
            if (highAd != null) {
                YgLog.debug(logTag, "高价广告池中查询广告 " + highAd.getSourceId());
                YgLog.debug(logTag, "高价广告池中查询广告ECPM " + highAd.getEcpm());
            } else {
                YgLog.debug(logTag, "高价广告池无缓存广告");
                // An empty high-eCPM pool asks for a refill of this pool type, but the refill
                // cannot serve the current call.
                HighEcpmPoolManager.getInstance().fillPoolType(poolType);
            }
        } else {
            if (isRewardMode) {
                YgLog.debug(logTag, "本次加载，AdWorker 参数指定 不从高价广告池查询广告");
            } else {
                YgLog.debug(logTag, "不支持从高价广告池查询广告");
            }
            highAd = null;
        }
        // This lookup runs before the readiness check; a shared ad found here can still be
        // discarded below.
        AbstractAdLoader2 sharedAd = AdPoolManager.getSharedPool()
                .getSharedProvider(sourceTypeName, getPriorityOf(), getWeightOf(), false);
        // 检查共享广告池中是否具备物理位或虚拟位的广告
        boolean isSharedReady = AdPoolManager.getSharedPool().isReadySomething(cacheKey, sourceTypeName);

        if (sharedAd != null) {
            YgLog.debug(logTag, "共享广告池中查询广告 " + sharedAd.getSourceId());
            YgLog.debug(logTag, "共享广告池中查询广告ECPM " + sharedAd.getEcpm());
        } else {
            YgLog.debug(logTag, "共享广告池无缓存广告");
        }
        AbstractAdLoader2 normalAd;
        if (stgBean.isEnableCache()) {
            YgLog.debug(logTag, "广告池配置支持缓存");
            normalAd = AdPoolManager.getNormalPool().getCached(cacheKey);
            if (normalAd != null) {
                YgLog.debug(logTag, "普通广告池中查询广告 " + normalAd.getSourceId());
                YgLog.debug(logTag, "普通广告池中查询广告ECPM " + normalAd.getEcpm());
            } else {
                YgLog.debug(logTag, "普通广告池无缓存广告");
            }
        } else {
            YgLog.debug(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
            normalAd = null;
        }
        // The normal ad is compared last, against the better of the high and shared ads.
        AbstractAdLoader2 loader = selectHigher(normalAd, selectHigher(highAd, sharedAd));

        // 普通缓存和共享广告都为空，直接走实时请求
        if (highAd == null && normalAd == null && !isSharedReady) {
            YgLog.info(logTag, "普通缓存为空 且 共享池没有该物理位或虚拟位的缓存，继续走实时请求");
            loader = null;
        }

        if (loader != null) {
            // A high-eCPM ad that loses still has its result reported and is given the winner's
            // eCPM as its base.
            if (highAd != null && loader != highAd) {
                highAd.getAdLoaderField().reportWinResult(highAd.getEcpm());
                double ecpm = loader.getEcpm();
                highAd.getAdLoaderField().setBaseEcpm(ecpm);
            }
            YgLog.debug(logTag, "最终加载的缓存广告位 " + loader.getSourceId());
            // A non-cached load marks the chosen ad as loaded at once.
            if (!isCached) {
                loader.markLoaded();
            }
            // selectedSource records which key served the ad, so later steps can tell which pool
            // it came from.
            if (loader.isFromHighEcpmPool()) {
                selectedSource = poolType;
            } else if (loader.isFromSharedPool()) {
                selectedSource = sourceTypeName;
            } else {
                selectedSource = cacheKey;
            }
            return loader;
        }
        return null;
    }

    public void resetOnDestroy() {
        clearLoadingFlag();
        addFlagState(512);
        addFlagState(2);
        commitFlagState();
    }
}
