/*
 * Builds and holds the table of ad network sources for the SDK. The singleton's constructor calls
 * initAdSources, which adds each network through addSource only when all its ids from SdkParams
 * are non-empty. Each source is created by createSource as a built-in source, a custom adapter
 * wrapper or a placeholder. Names whose source is real and passes checkSdkVersion are stored
 * upper-cased in mInitializedSources, so addCustomSources and initDynamicSources skip them.
 * Server-side per-network ids sit in a static, lazily filled map guarded by the class lock, and
 * the mLoadOrder sources are preloaded at most once, only for a guest user.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdSourceManager {

    private static final String TAG = "ygsdk_AD_SOURCE";

    // 广告顺序，规定请求优先级
    public final String[] mLoadOrder = {"CSJ"};

    /**
     * Set after the first pass of loadPreloadSources, whether or not each init finished, so later
     * calls return at once.
     */
    public boolean mDispatched = false;

    /**
     * Created only by getInstance; requireInstance throws while it is still null.
     */
    public static AdSourceManager sInstance;

    /**
     * 广告sdk信息
     */
    public static final Map<String, AdSourceDefinition> sSourceInfos = new HashMap<>();

    /**
     * Double-checked creation under the class lock; only the first call's params are used, and
     * params given to later calls are ignored.
     */
    public static AdSourceManager getInstance(SdkParams sdkParams) {
        if (sInstance == null) {
            synchronized (AdSourceManager.class) {
                if (sInstance == null) {
                    sInstance = new AdSourceManager(sdkParams);
                }
            }
        }

        return sInstance;
    }

    /**
     * Creates the sources from the params at full init; a later call keeps the first instance.
     */
    public static void init(SdkParams sdkParams) {
        getInstance(sdkParams);
    }

    /**
     * The server's per-network ids (appSourceConfig), keyed by upper-cased platform; read from
     * AdConfigCache on first use after reset. Static, so they can be read before init.
     */
    private static Map<String, AdSourceIDConfig> sSourceIdConfigs;

    /**
     * Replaces the cached id map with a fresh read from AdConfigCache, under the same class lock
     * as reset and getSourceIdConfigs.
     */
    public static synchronized void refreshCache() {
        sSourceIdConfigs = AdConfigCache.getAdSourceIdConfigMap();
    }

    public static synchronized void reset() {
        sSourceIdConfigs = null;
    }

    /**
     * Refills lazily after reset. getSourceIdConfig and initDynamicSources call methods on the
     * result directly, so they need the cache to return a non-null map.
     */
    public static synchronized Map<String, AdSourceIDConfig> getSourceIdConfigs() {
        if (sSourceIdConfigs == null) {
            refreshCache();
        }
        return sSourceIdConfigs;
    }

    @Nullable
    public static AdSourceIDConfig getSourceIdConfig(String sourceName) {
        // Upper-cases the key so mixed-case names find the same entry; a null sourceName throws
        // from toUpperCase.
        return getSourceIdConfigs().get(sourceName.toUpperCase());
    }

    /**
     * Unlike getInstance this never creates the manager; it fails fast when init has not run yet.
     */
    public static AdSourceManager requireInstance() {
        if (sInstance == null) {
            throw new RuntimeException("SourceManager is not initialized!");
        }

        return sInstance;
    }

    /**
     * SDK供应商
     */
    public SdkParams mAdSdkProvider;
    /**
     * 广告源容器
     */
    public Map<String, AdSourceInfo> mSources;
    /**
     * 已经初始化的广告供应商
     */
    public Set<String> mInitializedSources;

    /**
     * mInitializedSources must exist before initAdSources runs, because addSource writes into it.
     */
    public AdSourceManager(SdkParams sdkParams) {
        mAdSdkProvider = sdkParams;
        mInitializedSources = new HashSet<>();

        initAdSources();
    }

    /**
     * 注册自定义的sdk
     */
    public static void registerSourceInfo(AdSourceDefinition sourceInfo) {
        if (sourceInfo == null || TextUtils.isEmpty(sourceInfo.sourceName)) {
            return;
        }

        sSourceInfos.put(sourceInfo.sourceName, sourceInfo);
    }

    /**
     * Clears and reuses the existing map, so a second call rebuilds every entry;
     * mInitializedSources is not cleared, so names recorded earlier stay marked.
     */
    public final void initAdSources() {

        // 清理广告源
        if (mSources == null) {
            mSources = new HashMap<>();
        } else {
            mSources.clear();
        }

        // 优量汇(广点通）
        addSource("GDT", mAdSdkProvider.getGdtAppId());

        // CSJ(字节、穿山甲、头条、Pangle)
        addSource("CSJ", mAdSdkProvider.getCsjAppId());

        // CSJMediation
        addSource("CSJMediation", mAdSdkProvider.getCsjMediationAppId());

        // mobvista
        addSource("mobvista",
                mAdSdkProvider.getMobvistaAppId(), mAdSdkProvider.getMobvistaAppKey());

        // 快手
        addSource("KuaiShou",
                mAdSdkProvider.getKuaiShouAppId());

        // Sigmob
        addSource("Sigmob",
                mAdSdkProvider.getSigmobAppId(),
                mAdSdkProvider.getSigmobAppKey());

        // 百度
        addSource("baidu",
                mAdSdkProvider.getBaiduAppId());

        // Mustang
        addSource("Mustang",
                mAdSdkProvider.getMustangAppKey());

        // bingomobi
        addSource("bingomobi",
                mAdSdkProvider.getBingomobiAppId());

        // 友盟
        addSource("Umeng",
                mAdSdkProvider.getUmAppKey(),
                mAdSdkProvider.getUmAppSecret());

        // oppo
        addSource("OPPO",
                mAdSdkProvider.getOppoAppId());

        // vivo
        addSource("VIVO",
                mAdSdkProvider.getVivoAppId());

        // huawei
        addSource("HUAWEI", "Huawei");

        // BeiZi
        addSource("BeiZi",
                mAdSdkProvider.getBeiZiAppId());

        // zhongjian
        addSource("ZhongJian",
                mAdSdkProvider.getZhongJianAppId());

        // tanx
        addSource("tanx",
                mAdSdkProvider.getTanxAppId(),
                mAdSdkProvider.getTanxAppKey());

        // IQIYI
        addSource("IQIYI",
                mAdSdkProvider.getIqiyiAppId());

        // meteor
        addSource("meteor",
                mAdSdkProvider.getMeteorAppId());

        // 飞梭
        addSource("FeiSuo",
                mAdSdkProvider.getFeiSuoAppId(), mAdSdkProvider.getFeiSuoAppToken());

        // Runs after the built-in networks are in mSources, because loadPreloadSources looks them
        // up there; custom sources are added afterwards, so they are not yet in the map when
        // preloading runs.
        if (isMediationEnabled()) {
            loadPreloadSources();
        }
        // 自定义广告源
        addCustomSources();
    }

    // 游客模式才启用 predefined source 的预加载
    public final boolean isMediationEnabled() {
        // Returns false while the facade has no params, since preloading passes those params to
        // each source's init.
        if (AdSdkFacade.getParams() == null)
            return false;

        return !LoginStateManager.getInstance().isLoggedIn();
    }

    /**
     * For each name in mLoadOrder found in mSources, calls init with the facade's application and
     * params unless the source is already initialized or initializing; the state is checked again
     * while holding the lock on the name string, so two threads do not both start init.
     */
    public void loadPreloadSources() {
        if (mDispatched) {
            return;
        }

        for (String source : mLoadOrder) {
            AdSourceInfo adSource = getSource(source);
            if (adSource != null && !adSource.isInitialized()) {
                synchronized (source) {
                    if (!adSource.isInitialized() && !adSource.isInitializing()) {
                        adSource.init(AdSdkFacade.getApplication(), AdSdkFacade.getParams());
                    }
                }
            }
        }

        mDispatched = true;
    }

    /**
     * 添加广告源
     *
     * @param sourceName 广告源声明
     * @param ids        广告源初始化ID列表
     * @return 添加是否成功
     */
    public final boolean addSource(String sourceName, String... ids) {
        // One empty id rejects the whole network before any source is created, for example a
        // two-id network with its app id set and its key empty.
        if (hasEmptyId(ids)) {
            return false;
        }
        // A placeholder counts as failure. Only a real source that passes checkSdkVersion gets its
        // upper-cased name recorded for later duplicate checks.
        boolean isSuccess = loadSource(sourceName);
        if (isSuccess && checkSdkVersion(sourceName)) {
            mInitializedSources.add(sourceName.toUpperCase());
        }
        return isSuccess;

    }

    /**
     * 创建指定的广告源
     *
     * @param sourceName 广告源
     */
    public AdSourceInfo createSource(String sourceName) {
        // Checks the built-in registry first, then custom adapters by name. When neither knows the
        // name it returns a PlaceholderAdSource, never null, so loadSource can always store an
        // entry.
        AdSourceInfo adSourceInfo = BuiltInSourceRegistry.getSourceInfo(sourceName);
        if (adSourceInfo != null) {
            YgLog.info("ygsdk_AD_LOAD", "add source: " + sourceName);
        } else {
            CustomAdapter customSource = CustomSourceProvider.getSourceByName(sourceName);
            if (customSource != null) {
                YgLog.info("ygsdk_AD_LOAD", "add customSource: " + sourceName);

                adSourceInfo = new CustomSourceAdapter(customSource);
            } else {
                YgLog.error("ygsdk_AD_LOAD", "配置了" + sourceName + "广告ID,但" + sourceName + "广告相关SDK依赖 不存在====" + sourceName + "广告初始化失败");
                adSourceInfo = new PlaceholderAdSource(sourceName);
            }
        }

        return adSourceInfo;
    }

    /**
     * Null or zero-length ids count as having no empty id, so addSource goes ahead; otherwise one
     * null or empty string is enough to return true.
     */
    public final boolean hasEmptyId(String... ids) {
        if (ids == null || ids.length == 0) {
            return false;
        }
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static AdSourceDefinition getCustomSource(String sourceName) {
        // Exact-case lookup in the registry filled by registerSourceInfo; null when the name is
        // absent.
        return sSourceInfos.get(sourceName);
    }

    /**
     * 根据广告源声明，加载相应的广告源
     */
    public final boolean loadSource(String sourceName) {
        // Stores even a placeholder, overwriting any earlier entry with the same name, and reports
        // success only for a non-placeholder.
        AdSourceInfo source = createSource(sourceName);
        mSources.put(sourceName, source);

        return !(source instanceof PlaceholderAdSource);
    }

    /**
     * 加载自定义广告源
     */
    public final void addCustomSources() {
        // Adapters with an empty name are skipped with a warning, and names already recorded
        // (compared upper-cased) are not added again.
        List<CustomAdapter> customSources = CustomSourceProvider.getCustomSources();

        for (CustomAdapter customSource : customSources) {
            String sourceName = customSource.getSourceName();
            if (TextUtils.isEmpty(sourceName)) {
                YgLog.warn(TAG, "自定义广告源：" + customSource.getClass().getCanonicalName()
                        + ", 返回SourceName 不能为空！");
                continue;
            }

            if (!mInitializedSources.contains(sourceName.toUpperCase())) {
                // The literal id "Empty" is there only so hasEmptyId lets the custom source
                // through.
                addSource(sourceName, "Empty");
            } else {
                YgLog.warn(TAG, "");
            }
        }
    }

    /**
     * Walks the server id map and adds each network whose key is not already in
     * mInitializedSources; keys are compared as stored against the upper-cased recorded names.
     */
    public void initDynamicSources() {
        Map<String, AdSourceIDConfig> sources = getSourceIdConfigs();
        Iterator<String> adSources = sources.keySet().iterator();

        while (adSources.hasNext()) {
            String aSource = adSources.next();
            AdSourceIDConfig adSourceInfo = sources.get(aSource);

            if (mInitializedSources.contains(aSource) || adSourceInfo == null) {
                YgLog.debug(TAG, "adSource : " + aSource + ", 已初始化过，不覆盖 ");
                continue;
            }

            // Ids are collected in the order appId, appKey, appSecret with empty ones dropped, so
            // a config with only appId and appSecret gives the two-element array [appId,
            // appSecret].
            List<String> appInfos = new ArrayList<>();
            if (!TextUtils.isEmpty(adSourceInfo.appId)) {
                appInfos.add(adSourceInfo.appId);
            }
            if (!TextUtils.isEmpty(adSourceInfo.appKey)) {
                appInfos.add(adSourceInfo.appKey);
            }
            if (!TextUtils.isEmpty(adSourceInfo.appSecret)) {
                appInfos.add(adSourceInfo.appSecret);
            }

            String[] ad = appInfos.toArray(new String[0]);

            if (AdSdkFacade.isDebugMode()) {
                YgLog.debug(TAG, "开始动态初始化 adSource : " + aSource + " " + adSourceInfo.toString());
                YgLog.debug(TAG, "开始动态初始化 adSource : " + aSource + " " + Arrays.toString(ad));
            }

            // Names with a class in sSourceClasses are built by reflection; all others go through
            // addSource under the platform name.
            if (sSourceClasses.containsKey(aSource)) {
                YgLog.debug(TAG, "非组件化广告源");
                addSourceFromClass(adSourceInfo.platform, ad);
            } else {
                YgLog.debug(TAG, "组件化的广告源");
                addSource(adSourceInfo.platform, ad);
            }
        }
    }

    /**
     * Outside debug mode it returns true with no checks. In debug mode a missing SDK config also
     * returns true; otherwise the version-code comparison can throw a RuntimeException naming
     * sdkVersionName.
     */
    public final boolean checkSdkVersion(String sourceName) {
        if (AdSdkFacade.isDebugMode()) {
            AdSourceDefinition group = AdLoadUtils.getSdkConfig(sourceName);
            AdSourceDefinition def = AdLoadUtils.getSdkConfig(sourceName);

            if (group == null) {
                return true;
            }

            if (group.sdkVersionCode < def.sdkVersionCode) {
                throw new RuntimeException("请升级" + sourceName + "广告sdk版本至" + def.sdkVersionName);
            }
        }

        return true;
    }

    /**
     * Classes that addSourceFromClass builds by reflection instead of through createSource; each
     * needs a no-arg constructor for newInstance.
     */
    public static final Map<String, Class<? extends AdSourceInfo>> sSourceClasses = new HashMap<>();

    /**
     * Throws when type has no registered class. Otherwise it creates an instance only when all ids
     * are non-empty, and a failed newInstance is logged and leaves both collections unchanged.
     */
    public final void addSourceFromClass(String type, String... ids) {
        AdSourceInfo source = null;
        Class<? extends AdSourceInfo> mClass = sSourceClasses.get(type);
        if (mClass == null) {
            throw new IllegalArgumentException("sourceClass not found");
        }

        if (!hasEmptyId(ids)) {
            try {
                source = mClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                YgLog.warn(null, mClass.getSimpleName() + ".newInstance() failed");
            }
        } else {
            YgLog.warn(null, "check source: " + mClass.getSimpleName() + " ids empty");
        }

        if (source != null) {
            // The map key is the instance's own getSourceName, while the recorded name is type
            // upper-cased.
            mSources.put(source.getSourceName(), source);
            mInitializedSources.add(type.toUpperCase());

            YgLog.info(null, "add source: " + source.getClass().getSimpleName());
        }
    }

    /**
     * Exact-case lookup by the name a source was stored under; null for unknown names.
     */
    public AdSourceInfo getSource(String key) {
        return mSources.get(key);
    }
}
