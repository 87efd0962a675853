/*
 * Holds the settings an app hands to an ad SDK at start-up: app identity, credentials for each ad
 * source, channel strings, privacy and tracking switches, and callback objects. Instances come
 * from the nested builder, whose build() replaces each option not marked as set with the value of
 * the matching static default method and then passes every value to the constructor in a fixed
 * order. Most credential getters do not return their field directly; they pass it to
 * getAdSourceValue, which prefers a non-empty value from the map returned by
 * AdSourceManager.getSourceIdConfigs(). A few getters derive values: getBannerIntervalTime clamps
 * the interval and writes it back, and getActivityChannelValue parses the channel string.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.talratra.guang.base.log.LogConfigE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is public and mutable, so any holder of an instance can change a setting after
 * build(). Getters read the fields at call time, and the ad source getters also read the config
 * map at call time, so their results can change between calls.
 */
public class SdkParams {

    /**
     * When the builder's netMode(...) is never called, build() stores 1 from defaultNetMode().
     * getNetMode returns this field unchanged.
     */
    public int netMode;
    public boolean isDebug;
    public boolean enableHttpsCapture;
    public String xiaomiAppId;
    /**
     * Credential fields such as this one hold only the local value. Their getters, for example
     * getGdtAppId, hand it to getAdSourceValue, which can replace it with a remote value, so
     * reading the field directly skips that override.
     */
    public String gdtAppId;
    public String csjAppId;
    public String csjMediationAppId;
    public String baiduAppId;
    public String baiduAppKey;
    public String prdid;
    public String policyPageUrl;
    public String agreementPageUrl;
    public String channel;
    /**
     * Free-form string. getActivityChannelValue parses it on every call, and setActivityChannel
     * can replace it after construction.
     */
    public String activityChannel;
    public String appName;
    public String appPackageName;
    public String appVersion;
    public int appVersionCode;
    public int appPversionCode;
    public String wxAppId;
    public String wxSecret;
    public AdSdkFacade.TaskCallback gotoLoginHandler;
    public String mobvistaAppId;
    public String mobvistaAppKey;
    public String bingomobiAppId;
    public String kuaiShouAppId;
    public String kuaiShouAppKey;
    public String kuaiShouAppWebKey;
    public String sigmobAppId;
    public String sigmobAppKey;
    public String iqiyiAppId;
    public String umAppKey;
    public String umAppSecret;
    public String oceanAppId;
    public boolean needInitOaid;
    /**
     * Unless the builder marks these as set, build() fills this field and xiaomiChannel with the
     * literals "65" and "68" from their default methods. The getters return them as plain strings.
     */
    public String yingyongbaoChannel;
    public String xiaomiChannel;
    public List<String> privacyDelayCallbackChannels;
    public boolean needRequestIMEI;
    public boolean enableInnerTrack;
    public String mustangAppKey;
    public String mustangSecurityKey;
    public String oppoAppId;
    public String vivoAppId;
    public String splashSlogan;
    public String beiZiAppId;
    public String zhongJianAppId;
    public String meteorAppId;
    public String feiSuoAppId;
    public String feiSuoAppToken;
    public boolean enableLocationAttribution;
    public boolean forceNatureUser;
    /**
     * Still taken by the constructor, filled by build() (false by default) and printed by the
     * builder's toString.
     */
    @Deprecated
    public boolean useTTCustomImei;
    public String shuMengAppKey;
    public String csjGameAppId;
    public String csjGameMinimumAdId;
    public String tanxAppId;
    public String tanxAppKey;
    public boolean useLocalAndroid;
    public boolean canWriteLogFile;
    /**
     * When the builder leaves this unset, build() stores -1 from defaultMaxAdCacheMinute().
     * getMaxAdCacheMinute returns it without checking it.
     */
    public int maxAdCacheMinute;
    public boolean supportGroupPackages;
    public boolean enableProductId;
    public String listenUsageTimeActivityFullName;
    public boolean enableAidRiskManagement;
    public Class<? extends ThirdPartyStatisticsClass> thirdPartyStatisticsClass;
    public Class<? extends ExtraRewardParamCreator> beforeLogoutHint;
    public IdCallback shumengInitListener;
    public PrivacyPolicyListener privacyPolicyListener;
    public Class<? extends Activity> mainActivityClass;
    public AdResultCallback customAttributionController;
    public String companyName;
    public String privacyCategory;
    public boolean privacySupportExit;
    public boolean enablePerformanceMode;
    /**
     * Null unless the builder marks it set, because defaultLogConfig() returns null. A reader of
     * getLogConfig must allow for null.
     */
    public LogConfigE[] logConfig;
    public boolean enableAdClickStatisticsInstall;
    public int privacyMode;
    public List<String> privacyActivityChannel;
    public int privacyDialogStyle;
    public RewardVerifier extraRewardParamCreator;
    public boolean existsLoginModule;
    /**
     * When not marked set in the builder, this is a new empty ArrayList for each built instance,
     * so two instances never share the default list.
     */
    public List<CustomAdapter> customAdapters;
    public boolean enableMTrack;
    public boolean privacyPureMode;
    public ShuMengInitListenerStub customHeartbeatController;
    /**
     * Raw value as passed to the constructor. It is normalized only when getBannerIntervalTime is
     * called, and that getter then writes the result back here.
     */
    public int bannerIntervalTime;
    /**
     * Stored by reference. getMaskKeywords and getPositionIds both return this same array, so
     * changes made through either one are seen by both.
     */
    public String[] maskKeywords;
    /**
     * Lists keyed by source id, read through getAppKeys. When not marked set in the builder, this
     * defaults to a new empty HashMap.
     */
    public Map<String, List<String>> mAppKeys;

    /**
     * Positive values are clamped to the range 30..120; anything else becomes 0.
     */
    public int getBannerIntervalTime() {
        // Works on a copy so the comparisons use the value as it was on entry, then overwrites the
        // field. For example, 10 becomes 30, 200 becomes 120, 60 stays 60, and -5 or 0 becomes 0.
        // After the first call the field already holds the normalized value, so later calls return
        // it unchanged.
        int interval = this.bannerIntervalTime;
        if (interval > 0) {
            if (interval < 30) {
                this.bannerIntervalTime = 30;
            } else if (interval > 120) {
                this.bannerIntervalTime = 120;
            }
        } else {
            this.bannerIntervalTime = 0;
        }
        return this.bannerIntervalTime;
    }

    /**
     * Prefers the value delivered by the ad source config over the local one.
     * keyType: -1 always local, 0 appId, 1 appKey, 2 appSecret.
     */
    public final String getAdSourceValue(String localValue, String sourceName, int keyType) {
        // Returns before the config map is read, so AdSourceManager is not consulted at all for
        // keyType -1.
        if (keyType == -1) {
            return localValue;
        }
        // The map is fetched on every call, so a config that arrives after construction takes
        // effect on the next getter call without rebuilding the params.
        Map<String, AdSourceIDConfig> configMap = AdSourceManager.getSourceIdConfigs();
        // Map keys are compared in upper case, so callers may pass mixed case. For example,
        // "mobvista" looks up "MOBVISTA" and "CSJMediation" looks up "CSJMEDIATION".
        String key = sourceName.toUpperCase();
        if (configMap.containsKey(key)) {
            AdSourceIDConfig config = configMap.get(key);
            // A key present in the map but mapped to null passes containsKey, so this check sends
            // that case to the local fallback.
            if (config != null) {
                String configValue = null;
                // Selects a config field by keyType: 0 gives appId, 1 gives appKey, 2 gives
                // appSecret. Any other value except -1 leaves configValue null, which ends on the
                // local branch below.
                if (keyType != 0) {
                    if (keyType != 1) {
                        if (keyType == 2) {
                            configValue = config.appSecret;
                        }
                    } else {
                        configValue = config.appKey;
                    }
                } else {
                    configValue = config.appId;
                }
                // TextUtils.isEmpty treats null and "" alike, so an entry whose selected field is
                // blank never overrides the local value.
                if (!TextUtils.isEmpty(configValue)) {
                    // Debug log under the ygsdk_AD_SOURCE tag with the source name appended,
                    // written only when the remote value wins. The second log call below marks the
                    // local path.
                    YgLog.debug("ygsdk_AD_SOURCE",
                            "\u521d\u59cb\u5316\u5e7f\u544a\u6e90\u4f7f\u7528\u914d\u7f6e\u4e0b\u53d1\uff0c" + sourceName);
                    return configValue;
                }
            }
        }
        // Reached when the key is absent, the entry is null, keyType is unmatched or the remote
        // value is empty. The local value is returned as is, even when it is itself null or empty.
        YgLog.debug("ygsdk_AD_SOURCE",
                "\u521d\u59cb\u5316\u5e7f\u544a\u6e90\u4f7f\u7528\u672c\u5730\u914d\u7f6e\uff0c" + sourceName);
        return localValue;
    }

    /**
     * The parameter order must match the argument list in SdkParamsBuilder.build() exactly. Many
     * neighbouring parameters are Strings or booleans, so two swapped arguments still compile and
     * silently swap settings. Every argument is assigned as given, with no validation or copying
     * here, and bannerIntervalTime is stored unclamped.
     */
    public SdkParams(int netMode, boolean isDebug, boolean enableHttpsCapture, String xiaomiAppId, String gdtAppId, String csjAppId, String csjMediationAppId, String baiduAppId, String baiduAppKey, String prdid, String policyPageUrl, String agreementPageUrl, String channel, String activityChannel,
                     String appName, String appPackageName, String appVersion, int appVersionCode, int appPversionCode, String wxAppId, String wxSecret,
                     AdSdkFacade.TaskCallback gotoLoginHandler, String mobvistaAppId, String mobvistaAppKey, String bingomobiAppId, String kuaiShouAppId, String kuaiShouAppKey,
                     String kuaiShouAppWebKey, String sigmobAppId, String sigmobAppKey, String iqiyiAppId, String umAppKey, String umAppSecret, String oceanAppId,
                     boolean needInitOaid, String yingyongbaoChannel, String xiaomiChannel, List<String> privacyDelayCallbackChannels, boolean needRequestIMEI, boolean enableInnerTrack,
                     String mustangAppKey, String mustangSecurityKey, String oppoAppId, String vivoAppId, String splashSlogan, String beiZiAppId, String zhongJianAppId,
                     String meteorAppId, String feiSuoAppId, String feiSuoAppToken, boolean enableLocationAttribution, boolean forceNatureUser, boolean useTTCustomImei,
                     String shuMengAppKey, String csjGameAppId, String csjGameMinimumAdId, String tanxAppId, String tanxAppKey, boolean useLocalAndroid, boolean canWriteLogFile,
                     int maxAdCacheMinute, boolean supportGroupPackages, boolean enableProductId, String listenUsageTimeActivityFullName,
                     boolean enableAidRiskManagement, Class<? extends ThirdPartyStatisticsClass> thirdPartyStatisticsClass, Class<? extends ExtraRewardParamCreator> beforeLogoutHint,
                     IdCallback shumengInitListener, PrivacyPolicyListener privacyPolicyListener, Class<? extends Activity> mainActivityClass, AdResultCallback customAttributionController,
                     String companyName, String privacyCategory, boolean privacySupportExit, boolean enablePerformanceMode, LogConfigE[] logConfig,
                     boolean enableAdClickStatisticsInstall, int privacyMode, List<String> privacyActivityChannel, int privacyDialogStyle, RewardVerifier extraRewardParamCreator,
                     boolean existsLoginModule, List<CustomAdapter> customAdapters, boolean enableMTrack, boolean privacyPureMode,
                     ShuMengInitListenerStub customHeartbeatController, int bannerIntervalTime, String[] maskKeywords, Map<String, List<String>> mAppKeys) {
        this.netMode = netMode;
        this.isDebug = isDebug;
        this.enableHttpsCapture = enableHttpsCapture;
        this.xiaomiAppId = xiaomiAppId;
        this.gdtAppId = gdtAppId;
        this.csjAppId = csjAppId;
        this.csjMediationAppId = csjMediationAppId;
        this.baiduAppId = baiduAppId;
        this.baiduAppKey = baiduAppKey;
        this.prdid = prdid;
        this.policyPageUrl = policyPageUrl;
        this.agreementPageUrl = agreementPageUrl;
        this.channel = channel;
        this.activityChannel = activityChannel;
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.appPversionCode = appPversionCode;
        this.wxAppId = wxAppId;
        this.wxSecret = wxSecret;
        this.gotoLoginHandler = gotoLoginHandler;
        this.mobvistaAppId = mobvistaAppId;
        this.mobvistaAppKey = mobvistaAppKey;
        this.bingomobiAppId = bingomobiAppId;
        this.kuaiShouAppId = kuaiShouAppId;
        this.kuaiShouAppKey = kuaiShouAppKey;
        this.kuaiShouAppWebKey = kuaiShouAppWebKey;
        this.sigmobAppId = sigmobAppId;
        this.sigmobAppKey = sigmobAppKey;
        this.iqiyiAppId = iqiyiAppId;
        this.umAppKey = umAppKey;
        this.umAppSecret = umAppSecret;
        this.oceanAppId = oceanAppId;
        this.needInitOaid = needInitOaid;
        this.yingyongbaoChannel = yingyongbaoChannel;
        this.xiaomiChannel = xiaomiChannel;
        this.privacyDelayCallbackChannels = privacyDelayCallbackChannels;
        this.needRequestIMEI = needRequestIMEI;
        this.enableInnerTrack = enableInnerTrack;
        this.mustangAppKey = mustangAppKey;
        this.mustangSecurityKey = mustangSecurityKey;
        this.oppoAppId = oppoAppId;
        this.vivoAppId = vivoAppId;
        this.splashSlogan = splashSlogan;
        this.beiZiAppId = beiZiAppId;
        this.zhongJianAppId = zhongJianAppId;
        this.meteorAppId = meteorAppId;
        this.feiSuoAppId = feiSuoAppId;
        this.feiSuoAppToken = feiSuoAppToken;
        this.enableLocationAttribution = enableLocationAttribution;
        this.forceNatureUser = forceNatureUser;
        this.useTTCustomImei = useTTCustomImei;
        this.shuMengAppKey = shuMengAppKey;
        this.csjGameAppId = csjGameAppId;
        this.csjGameMinimumAdId = csjGameMinimumAdId;
        this.tanxAppId = tanxAppId;
        this.tanxAppKey = tanxAppKey;
        this.useLocalAndroid = useLocalAndroid;
        this.canWriteLogFile = canWriteLogFile;
        this.maxAdCacheMinute = maxAdCacheMinute;
        this.supportGroupPackages = supportGroupPackages;
        this.enableProductId = enableProductId;
        this.listenUsageTimeActivityFullName = listenUsageTimeActivityFullName;
        this.enableAidRiskManagement = enableAidRiskManagement;
        this.thirdPartyStatisticsClass = thirdPartyStatisticsClass;
        this.beforeLogoutHint = beforeLogoutHint;
        this.shumengInitListener = shumengInitListener;
        this.privacyPolicyListener = privacyPolicyListener;
        this.mainActivityClass = mainActivityClass;
        this.customAttributionController = customAttributionController;
        this.companyName = companyName;
        this.privacyCategory = privacyCategory;
        this.privacySupportExit = privacySupportExit;
        this.enablePerformanceMode = enablePerformanceMode;
        this.logConfig = logConfig;
        this.enableAdClickStatisticsInstall = enableAdClickStatisticsInstall;
        this.privacyMode = privacyMode;
        this.privacyActivityChannel = privacyActivityChannel;
        this.privacyDialogStyle = privacyDialogStyle;
        this.extraRewardParamCreator = extraRewardParamCreator;
        this.existsLoginModule = existsLoginModule;
        this.customAdapters = customAdapters;
        this.enableMTrack = enableMTrack;
        this.privacyPureMode = privacyPureMode;
        this.customHeartbeatController = customHeartbeatController;
        this.bannerIntervalTime = bannerIntervalTime;
        this.maskKeywords = maskKeywords;
        this.mAppKeys = mAppKeys;
    }

    /**
     * The static default methods are called only by build(), and only for an option whose Set flag
     * in the builder is false. Changing a returned value changes what every build without that
     * option produces.
     */
    public static int defaultNetMode() {
        return 1;
    }

    public static boolean defaultPrivacyPureMode() {
        return false;
    }

    public static boolean defaultEnableMTrack() {
        return false;
    }

    public static int defaultPrivacyDialogStyle() {
        return 0;
    }

    /**
     * Returns a new list on each call, so each built instance gets its own default list.
     */
    public static List<CustomAdapter> defaultCustomAdapters() {
        return new ArrayList<>();
    }

    public static boolean defaultUseTTCustomImei() {
        return false;
    }

    public static boolean defaultForceNatureUser() {
        return false;
    }

    public static int defaultBannerIntervalTime() {
        return 0;
    }

    public static boolean defaultEnableProductId() {
        return false;
    }

    /**
     * A new builder starts with every Set flag false, so every option that has a flag begins on
     * its default.
     */
    public static SdkParamsBuilder builder() {
        return new SdkParamsBuilder();
    }

    public static boolean defaultNeedInitOaid() {
        return true;
    }

    /**
     * Returns a new map on each call, so getAppKeys on a default-built instance returns null for
     * every source id.
     */
    public static Map<String, List<String>> defaultMAppKeys() {
        return new HashMap<>();
    }

    public static boolean defaultEnableAidRiskManagement() {
        return false;
    }

    /**
     * The -1 literal is passed through to getMaxAdCacheMinute as is.
     */
    public static int defaultMaxAdCacheMinute() {
        return -1;
    }

    public static boolean defaultSupportGroupPackages() {
        return false;
    }

    public static boolean defaultExistsLoginModule() {
        return true;
    }

    public static int defaultPrivacyMode() {
        return 0;
    }

    /**
     * These literal channel strings, "65" here and "68" in defaultXiaomiChannel, are returned
     * unchanged.
     */
    public static String defaultYingyongbaoChannel() {
        return "65";
    }

    public static boolean defaultPrivacySupportExit() {
        return false;
    }

    /**
     * Null default, so a built instance carries no log config unless the builder marks one as set.
     */
    public static LogConfigE[] defaultLogConfig() {
        return null;
    }

    public static boolean defaultCanWriteLogFile() {
        return false;
    }

    public static String defaultXiaomiChannel() {
        return "68";
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getMaskKeywords() {
        return this.maskKeywords;
    }

    public boolean isEnableAdClickStatisticsInstall() {
        return this.enableAdClickStatisticsInstall;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getIqiyiAppId() {
        // Resolves through the "IQIYI" config entry's appId and falls back to the iqiyiAppId field
        // when that value is absent or empty.
        return getAdSourceValue(this.iqiyiAppId, "IQIYI", 0);
    }

    public boolean isPrivacyPureMode() {
        return this.privacyPureMode;
    }

    /**
     * Whether the SDK shows its own privacy dialog (set by the app's useLocalAndroid(true)).
     */
    public boolean isUseLocalAndroid() {
        return this.useLocalAndroid;
    }

    /**
     * The package name the SDK registers the app under (appPackageName).
     */
    public String getBundleId() {
        return this.appPackageName;
    }

    /**
     * Builds a new HashMap on each call from the current field values, so a later setEnableMTrack
     * is reflected in the next map. Edits to the returned map do not write back to these params.
     */
    public Map<String, Boolean> getFeatureConfig() {
        // FeatureSwitch's view of the SDK's feature switches, by field name.
        Map<String, Boolean> features = new HashMap<>();
        features.put("enableAidRiskManagement", enableAidRiskManagement);
        features.put("enablePerformanceMode", enablePerformanceMode);
        features.put("enableHttpsCapture", enableHttpsCapture);
        features.put("enableMTrack", enableMTrack);
        features.put("enableInnerTrack", enableInnerTrack);
        return features;
    }

    /**
     * The activity channel as a number, or -1 when it is unset or not numeric.
     */
    public int getActivityChannelValue() {
        // Examples: "12" gives 12, null or "" gives -1, and "abc" or " 12" makes parseInt throw
        // NumberFormatException, which also gives -1.
        try {
            return TextUtils.isEmpty(this.activityChannel) ? -1 : Integer.parseInt(this.activityChannel);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getUmAppKey() {
        // Resolves through the "Umeng" entry's appId (keyType 0), falling back to the umAppKey
        // field.
        return getAdSourceValue(this.umAppKey, "Umeng", 0);
    }

    public int getNetMode() {
        return this.netMode;
    }

    public boolean isEnableHttpsCapture() {
        return this.enableHttpsCapture;
    }

    public List<String> getAppKeys(String sourceId) {
        // Returns null for any source id not in the map. With the default empty map, every lookup
        // returns null.
        return this.mAppKeys.get(sourceId);
    }

    public boolean isCanWriteLogFile() {
        return this.canWriteLogFile;
    }

    public AdSdkFacade.TaskCallback getGotoLoginHandler() {
        return this.gotoLoginHandler;
    }

    public List<String> getPrivacyActivityChannel() {
        return this.privacyActivityChannel;
    }

    public String getMobvistaAppKey() {
        // Uses keyType 1, so the value comes from the "MOBVISTA" entry's appKey, with the
        // mobvistaAppKey field as fallback.
        return getAdSourceValue(this.mobvistaAppKey, "mobvista", 1);
    }

    public String getZhongJianAppId() {
        // Resolves the "ZHONGJIAN" entry's appId, falling back to the zhongJianAppId field.
        return getAdSourceValue(this.zhongJianAppId, "ZhongJian", 0);
    }

    public boolean isNeedRequestIMEI() {
        return this.needRequestIMEI;
    }

    public LogConfigE[] getLogConfig() {
        return this.logConfig;
    }

    public String getListenUsageTimeActivityFullName() {
        return this.listenUsageTimeActivityFullName;
    }

    public boolean isEnableMTrack() {
        return this.enableMTrack;
    }

    public String getActivityChannel() {
        return this.activityChannel;
    }

    public Class<? extends ThirdPartyStatisticsClass> getThirdPartyStatisticsClass() {
        return this.thirdPartyStatisticsClass;
    }

    public boolean isEnableLocationAttribution() {
        return this.enableLocationAttribution;
    }

    public AdResultCallback getCustomAttributionController() {
        return this.customAttributionController;
    }

    public String getMustangSecurityKey() {
        return this.mustangSecurityKey;
    }

    public String getFeiSuoAppId() {
        // Resolves the "FEISUO" entry's appId. getFeiSuoAppToken reads a different field of the
        // same entry.
        return getAdSourceValue(this.feiSuoAppId, "FeiSuo", 0);
    }

    public boolean isExistsLoginModule() {
        return this.existsLoginModule;
    }

    public String getSigmobAppKey() {
        // Uses keyType 1, giving the "SIGMOB" entry's appKey or the local sigmobAppKey.
        return getAdSourceValue(this.sigmobAppKey, "Sigmob", 1);
    }

    public String getTanxAppKey() {
        // Uses keyType 1, giving the "TANX" entry's appKey or the local tanxAppKey.
        return getAdSourceValue(this.tanxAppKey, "tanx", 1);
    }

    public boolean isSupportGroupPackages() {
        return this.supportGroupPackages;
    }

    public String getXiaomiChannel() {
        return this.xiaomiChannel;
    }

    public String getMustangAppKey() {
        return this.mustangAppKey;
    }

    public IdCallback getShumengInitListener() {
        return this.shumengInitListener;
    }

    public String getPrdid() {
        return this.prdid;
    }

    public String getPrivacyCategory() {
        return this.privacyCategory;
    }

    public List<String> getPrivacyDelayCallbackChannels() {
        return this.privacyDelayCallbackChannels;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return this.mainActivityClass;
    }

    public void setActivityChannel(String activityChannel) {
        // The next getActivityChannelValue call parses this new string. Nothing else is updated
        // here.
        this.activityChannel = activityChannel;
    }

    public String getOppoAppId() {
        // Resolves the "OPPO" entry's appId, falling back to the oppoAppId field.
        return getAdSourceValue(this.oppoAppId, "OPPO", 0);
    }

    public boolean isEnablePerformanceMode() {
        return this.enablePerformanceMode;
    }

    public String getBaiduAppId() {
        // Resolves the "BAIDU" entry's appId. The baiduAppKey field has no resolving getter here
        // and stays local.
        return getAdSourceValue(this.baiduAppId, "baidu", 0);
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getWxAppId() {
        return this.wxAppId;
    }

    public String getShuMengAppKey() {
        // Not routed through getAdSourceValue, so the config map never changes this key. A null or
        // empty field yields the fixed literal instead of null.
        return TextUtils.isEmpty(this.shuMengAppKey)
                ? "YOUR_SHUMENG_APP_KEY"
                : this.shuMengAppKey;
    }

    public boolean isDebug() {
        return this.isDebug;
    }

    public boolean isEnableInnerTrack() {
        return this.enableInnerTrack;
    }

    public String getBingomobiAppId() {
        // Resolves the "BINGOMOBI" entry's appId, falling back to the bingomobiAppId field.
        return getAdSourceValue(this.bingomobiAppId, "bingomobi", 0);
    }

    public String getUmAppSecret() {
        // Uses keyType 1 under "Umeng", so the remote value comes from that entry's appKey field,
        // with the local umAppSecret as fallback.
        return getAdSourceValue(this.umAppSecret, "Umeng", 1);
    }

    public String getBeiZiAppId() {
        // Resolves the "BEIZI" entry's appId, falling back to the beiZiAppId field.
        return getAdSourceValue(this.beiZiAppId, "BeiZi", 0);
    }

    public int getAppPversionCode() {
        return this.appPversionCode;
    }

    public String getMobvistaAppId() {
        // Uses keyType 0, the appId of the same "MOBVISTA" entry that getMobvistaAppKey reads with
        // keyType 1.
        return getAdSourceValue(this.mobvistaAppId, "mobvista", 0);
    }

    public void setEnableMTrack(boolean enableMTrack) {
        // Also changes the enableMTrack entry of the next getFeatureConfig map.
        this.enableMTrack = enableMTrack;
    }

    public String getSigmobAppId() {
        // Uses keyType 0 under "Sigmob", the counterpart of getSigmobAppKey.
        return getAdSourceValue(this.sigmobAppId, "Sigmob", 0);
    }

    public String getPolicyPageUrl() {
        return this.policyPageUrl;
    }

    public PrivacyPolicyListener getPrivacyPolicyListener() {
        return this.privacyPolicyListener;
    }

    public String getSdkInfo() {
        // Delegates to the static AdSdkFacade.getSdkInfo() and reads no field of this instance.
        return AdSdkFacade.getSdkInfo();
    }

    public boolean isPrivacySupportExit() {
        return this.privacySupportExit;
    }

    public RewardVerifier getExtraRewardParamCreator() {
        return this.extraRewardParamCreator;
    }

    public String getCsjMediationAppId() {
        // Resolves the "CSJMEDIATION" entry's appId, a separate key from the "CSJ" one used by
        // getCsjAppId.
        return getAdSourceValue(this.csjMediationAppId, "CSJMediation", 0);
    }

    public boolean isNeedInitOaid() {
        return this.needInitOaid;
    }

    public String getWxSecret() {
        return this.wxSecret;
    }

    public String getGdtAppId() {
        // Resolves the "GDT" entry's appId, falling back to the gdtAppId field.
        return getAdSourceValue(this.gdtAppId, "GDT", 0);
    }

    public String getAgreementPageUrl() {
        return this.agreementPageUrl;
    }

    public String getFeiSuoAppToken() {
        // The only caller in this class that passes keyType 2, so the remote value comes from the
        // "FEISUO" entry's appSecret.
        return getAdSourceValue(this.feiSuoAppToken, "FeiSuo", 2);
    }

    public int getPrivacyMode() {
        return this.privacyMode;
    }

    public ShuMengInitListenerStub getCustomHeartbeatController() {
        return this.customHeartbeatController;
    }

    public String getTanxAppId() {
        // Uses keyType 0 under "tanx", the counterpart of getTanxAppKey.
        return getAdSourceValue(this.tanxAppId, "tanx", 0);
    }

    public String getCsjAppId() {
        // Resolves the "CSJ" entry's appId, falling back to the csjAppId field.
        return getAdSourceValue(this.csjAppId, "CSJ", 0);
    }

    public String getOceanAppId() {
        // Returned raw, without consulting the config map.
        return this.oceanAppId;
    }

    public String getKuaiShouAppId() {
        // Resolves the "KUAISHOU" entry's appId. The kuaiShouAppKey and kuaiShouAppWebKey fields
        // stay local.
        return getAdSourceValue(this.kuaiShouAppId, "KuaiShou", 0);
    }

    public String getYingyongbaoChannel() {
        return this.yingyongbaoChannel;
    }

    public int getMaxAdCacheMinute() {
        return this.maxAdCacheMinute;
    }

    public String getMeteorAppId() {
        // Resolves the "METEOR" entry's appId, falling back to the meteorAppId field.
        return getAdSourceValue(this.meteorAppId, "meteor", 0);
    }

    public List<CustomAdapter> getCustomAdapters() {
        return this.customAdapters;
    }

    public boolean isEnableProductId() {
        return this.enableProductId;
    }

    public Class<? extends ExtraRewardParamCreator> getBeforeLogoutHint() {
        return this.beforeLogoutHint;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getVivoAppId() {
        // Resolves the "VIVO" entry's appId, falling back to the vivoAppId field.
        return getAdSourceValue(this.vivoAppId, "VIVO", 0);
    }

    /**
     * Collects values in public fields through fluent setters that return this. An option with a
     * paired xxxSet flag falls back to its SdkParams default unless the flag is true. Other
     * options are passed as they stand, so an unset one arrives as false, 0 or null. Assigning a
     * public field directly without its flag has no effect: setting builder.netMode = 3 alone
     * still builds with netMode 1.
     */
    public static class SdkParamsBuilder {
        public String agreementPageUrl;
        /**
         * Each xxxSet flag below records only whether the matching setter ran, so an explicit
         * false, 0 or null still overrides the default.
         */
        public boolean enableProductIdSet;
        public int bannerIntervalTime;
        public String feiSuoAppToken;
        public boolean canWriteLogFileSet;
        public AdSdkFacade.TaskCallback gotoLoginHandler;
        public boolean existsLoginModuleSet;
        public String wxSecret;
        public String iqiyiAppId;
        public PrivacyPolicyListener privacyPolicyListener;
        public String[] maskKeywords;
        public boolean canWriteLogFile;
        public ShuMengInitListenerStub customHeartbeatController;
        public String xiaomiAppId;
        public boolean useLocalAndroid;
        public String channel;
        public boolean privacySupportExitSet;
        public String kuaiShouAppId;
        public boolean enableAidRiskManagement;
        public boolean privacyPureMode;
        public boolean isDebug;
        public boolean supportGroupPackagesSet;
        public boolean xiaomiChannelSet;
        public int maxAdCacheMinute;
        public String mustangAppKey;
        public RewardVerifier extraRewardParamCreator;
        public String mobvistaAppKey;
        public String yingyongbaoChannel;
        public String bingomobiAppId;
        public Map<String, List<String>> mAppKeys;
        public String umAppSecret;
        public boolean useTTCustomImei;
        public IdCallback shumengInitListener;
        public int appVersionCode;
        public String csjGameMinimumAdId;
        public List<String> privacyActivityChannel;
        public int privacyDialogStyle;
        public boolean enableMTrack;
        public Class<? extends ExtraRewardParamCreator> beforeLogoutHint;
        public String csjMediationAppId;
        public boolean netModeSet;
        public boolean privacyModeSet;
        public String sigmobAppKey;
        public String companyName;
        public String sigmobAppId;
        public boolean privacySupportExit;
        public boolean enablePerformanceMode;
        public String gdtAppId;
        public String umAppKey;
        public boolean supportGroupPackages;
        public AdResultCallback customAttributionController;
        public String splashSlogan;
        public boolean enableLocationAttribution;
        public List<CustomAdapter> customAdapters;
        public String kuaiShouAppWebKey;
        public boolean enableAdClickStatisticsInstall;
        public boolean bannerIntervalTimeSet;
        public boolean mAppKeysSet;
        public String feiSuoAppId;
        public String oceanAppId;
        public String appName;
        public boolean existsLoginModule;
        public String meteorAppId;
        public String xiaomiChannel;
        public boolean needRequestIMEI;
        public String policyPageUrl;
        public String vivoAppId;
        public boolean enableAidRiskManagementSet;
        public String baiduAppKey;
        public List<String> privacyDelayCallbackChannels;
        public int privacyMode;
        public String kuaiShouAppKey;
        public String prdid;
        public LogConfigE[] logConfig;
        public Class<? extends ThirdPartyStatisticsClass> thirdPartyStatisticsClass;
        public String mobvistaAppId;
        public boolean enableHttpsCapture;
        public String beiZiAppId;
        public String tanxAppKey;
        public boolean enableInnerTrack;
        public String csjGameAppId;
        public boolean forceNatureUser;
        public String appVersion;
        public boolean enableMTrackSet;
        public String listenUsageTimeActivityFullName;
        public String mustangSecurityKey;
        public String csjAppId;
        public String tanxAppId;
        public boolean logConfigSet;
        public String shuMengAppKey;
        public boolean needInitOaid;
        public boolean privacyDialogStyleSet;
        public boolean forceNatureUserSet;
        public String activityChannel;
        public Class<? extends Activity> mainActivityClass;
        public String wxAppId;
        public String appPackageName;
        public boolean maxAdCacheMinuteSet;
        public boolean privacyPureModeSet;
        public boolean enableProductId;
        public String privacyCategory;
        public boolean needInitOaidSet;
        public String baiduAppId;
        public boolean useTTCustomImeiSet;
        public int netMode;
        public String zhongJianAppId;
        public String oppoAppId;
        public boolean yingyongbaoChannelSet;
        public int appPversionCode;
        public boolean customAdaptersSet;

        @Override
        public String toString() {
            // Prints the raw builder fields, not the values build() would pick. For example, an
            // unset netMode shows 0 although build() stores 1. Arrays.deepToString also prints
            // null arrays as "null".
            return "YGSdkParams.YGSdkParamsBuilder(netMode$value=" + netMode + ", isDebug="
                    + isDebug + ", enableHttpsCapture=" + enableHttpsCapture + ", xiaomiAppId="
                    + xiaomiAppId + ", gdtAppId=" + gdtAppId + ", csjAppId=" + csjAppId
                    + ", csjMediationAppId=" + csjMediationAppId + ", baiduAppId=" + baiduAppId
                    + ", baiduAppKey=" + baiduAppKey + ", prdid=" + prdid
                    + ", policyPageUrl=" + policyPageUrl + ", agreementPageUrl="
                    + agreementPageUrl + ", channel=" + channel + ", activityChannel="
                    + activityChannel + ", appName=" + appName + ", appPackageName=" + appPackageName
                    + ", appVersion=" + appVersion + ", appVersionCode=" + appVersionCode
                    + ", appPversionCode=" + appPversionCode + ", wxAppId=" + wxAppId
                    + ", wxSecret=" + wxSecret + ", gotoLoginHandler=" + gotoLoginHandler
                    + ", mobvistaAppId=" + mobvistaAppId + ", mobvistaAppKey="
                    + mobvistaAppKey + ", bingomobiAppId=" + bingomobiAppId + ", kuaiShouAppId="
                    + kuaiShouAppId + ", kuaiShouAppKey=" + kuaiShouAppKey + ", kuaiShouAppWebKey="
                    + kuaiShouAppWebKey + ", sigmobAppId=" + sigmobAppId + ", sigmobAppKey="
                    + sigmobAppKey + ", iqiyiAppId=" + iqiyiAppId + ", umAppKey="
                    + umAppKey + ", umAppSecret=" + umAppSecret + ", oceanAppId=" + oceanAppId
                    + ", needInitOaid$value=" + needInitOaid + ", yingyongbaoChannel$value="
                    + yingyongbaoChannel + ", xiaomiChannel$value=" + xiaomiChannel + ", privacyDelayCallbackChannels="
                    + privacyDelayCallbackChannels + ", needRequestIMEI=" + needRequestIMEI + ", enableInnerTrack="
                    + enableInnerTrack + ", mustangAppKey=" + mustangAppKey + ", mustangSecurityKey="
                    + mustangSecurityKey + ", oppoAppId=" + oppoAppId + ", vivoAppId="
                    + vivoAppId + ", SplashSlogan=" + splashSlogan + ", beiZiAppId="
                    + beiZiAppId + ", zhongJianAppId=" + zhongJianAppId + ", meteorAppId="
                    + meteorAppId + ", feiSuoAppId=" + feiSuoAppId + ", feiSuoAppToken="
                    + feiSuoAppToken + ", enableLocationAttribution=" + enableLocationAttribution
                    + ", forceNatureUser$value=" + forceNatureUser + ", useTTCustomImei$value=" + useTTCustomImei
                    + ", shuMengAppKey=" + shuMengAppKey + ", csjGameAppId=" + csjGameAppId + ", csjGameMinimumAdId="
                    + csjGameMinimumAdId + ", tanxAppId=" + tanxAppId + ", tanxAppKey="
                    + tanxAppKey + ", useLocalAndroid=" + useLocalAndroid + ", canWriteLogFile$value="
                    + canWriteLogFile + ", maxAdCacheMinute$value=" + maxAdCacheMinute + ", supportGroupPackages$value="
                    + supportGroupPackages + ", enableProductId$value=" + enableProductId
                    + ", listenUsageTimeActivityFullName=" + listenUsageTimeActivityFullName
                    + ", enableAidRiskManagement$value=" + enableAidRiskManagement + ", thirdPartyStatisticsClass="
                    + thirdPartyStatisticsClass + ", beforeLogoutHint=" + beforeLogoutHint + ", shumengInitListener="
                    + shumengInitListener + ", privacyPolicyListener=" + privacyPolicyListener
                    + ", mainActivityClass=" + mainActivityClass + ", customAttributionController="
                    + customAttributionController + ", companyName=" + companyName + ", privacyCategory="
                    + privacyCategory + ", privacySupportExit$value=" + privacySupportExit
                    + ", enablePerformanceMode=" + enablePerformanceMode + ", logConfig$value="
                    + Arrays.deepToString(logConfig) + ", enableAdClickStatisticsInstall="
                    + enableAdClickStatisticsInstall + ", privacyMode$value=" + privacyMode
                    + ", privacyActivityChannel=" + privacyActivityChannel + ", privacyDialogStyle$value="
                    + privacyDialogStyle + ", extraRewardParamCreator=" + extraRewardParamCreator
                    + ", existsLoginModule$value=" + existsLoginModule + ", customAdapters$value="
                    + customAdapters + ", enableMTrack$value=" + enableMTrack + ", privacyPureMode$value="
                    + privacyPureMode + ", customHeartbeatController=" + customHeartbeatController
                    + ", bannerIntervalTime$value=" + bannerIntervalTime + ", maskKeywords="
                    + Arrays.deepToString(maskKeywords) + ", mAppKeys$value="
                    + mAppKeys + ")";
        }

        public SdkParamsBuilder supportGroupPackages(boolean supportGroupPackages) {
            this.supportGroupPackages = supportGroupPackages;
            // Raising the flag makes build() use this value even when it is false, the same as the
            // default.
            this.supportGroupPackagesSet = true;
            return this;
        }

        public SdkParamsBuilder channel(String channel) {
            // No Set flag, so a builder that never calls this builds with a null channel.
            this.channel = channel;
            return this;
        }

        public SdkParamsBuilder appVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public SdkParamsBuilder needRequestIMEI(boolean needRequestIMEI) {
            this.needRequestIMEI = needRequestIMEI;
            return this;
        }

        public SdkParamsBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkParamsBuilder enableInnerTrack(boolean enableInnerTrack) {
            this.enableInnerTrack = enableInnerTrack;
            return this;
        }

        public SdkParamsBuilder privacyPureMode(boolean privacyPureMode) {
            this.privacyPureMode = privacyPureMode;
            this.privacyPureModeSet = true;
            return this;
        }

        public SdkParamsBuilder oceanAppId(String oceanAppId) {
            this.oceanAppId = oceanAppId;
            return this;
        }

        /**
         * Builds a new instance on each call and leaves the builder unchanged, so it can be built
         * again. Reference values such as customAdapters or mAppKeys, once marked set, are passed
         * by reference to every instance built from it.
         */
        public SdkParams build() {
            // With netModeSet false, the default 1 is used. After netMode(0), the flag is true and
            // 0 is used.
            int netModeValue = !netModeSet ? SdkParams.defaultNetMode() : netMode;
            boolean needInitOaidValue = !needInitOaidSet ? SdkParams.defaultNeedInitOaid() : needInitOaid;
            String yingyongbaoChannelValue = !yingyongbaoChannelSet ? SdkParams.defaultYingyongbaoChannel() : yingyongbaoChannel;
            String xiaomiChannelValue = !xiaomiChannelSet ? SdkParams.defaultXiaomiChannel() : xiaomiChannel;
            boolean forceNatureUserValue = !forceNatureUserSet ? SdkParams.defaultForceNatureUser() : forceNatureUser;
            boolean useTTCustomImeiValue = !useTTCustomImeiSet ? SdkParams.defaultUseTTCustomImei() : useTTCustomImei;
            boolean canWriteLogFileValue = !canWriteLogFileSet ? SdkParams.defaultCanWriteLogFile() : canWriteLogFile;
            int maxAdCacheMinuteValue = !maxAdCacheMinuteSet ? SdkParams.defaultMaxAdCacheMinute() : maxAdCacheMinute;
            boolean supportGroupPackagesValue = !supportGroupPackagesSet ? SdkParams.defaultSupportGroupPackages() : supportGroupPackages;
            boolean enableProductIdValue = !enableProductIdSet ? SdkParams.defaultEnableProductId() : enableProductId;
            boolean enableAidRiskManagementValue = !enableAidRiskManagementSet ? SdkParams.defaultEnableAidRiskManagement() : enableAidRiskManagement;
            boolean privacySupportExitValue = !privacySupportExitSet ? SdkParams.defaultPrivacySupportExit() : privacySupportExit;
            LogConfigE[] logConfigValue = !logConfigSet ? SdkParams.defaultLogConfig() : logConfig;
            int privacyModeValue = !privacyModeSet ? SdkParams.defaultPrivacyMode() : privacyMode;
            int privacyDialogStyleValue = !privacyDialogStyleSet ? SdkParams.defaultPrivacyDialogStyle() : privacyDialogStyle;
            boolean existsLoginModuleValue = !existsLoginModuleSet ? SdkParams.defaultExistsLoginModule() : existsLoginModule;
            // An unset list gets a new empty ArrayList from defaultCustomAdapters() for this build
            // only.
            List<CustomAdapter> customAdaptersValue = !customAdaptersSet ? SdkParams.defaultCustomAdapters() : customAdapters;
            boolean enableMTrackValue = !enableMTrackSet ? SdkParams.defaultEnableMTrack() : enableMTrack;
            boolean privacyPureModeValue = !privacyPureModeSet ? SdkParams.defaultPrivacyPureMode() : privacyPureMode;
            // Passed unclamped. The 30..120 rule applies only when getBannerIntervalTime is first
            // called on the built instance.
            int bannerIntervalTimeValue = !bannerIntervalTimeSet ? SdkParams.defaultBannerIntervalTime() : bannerIntervalTime;
            Map<String, List<String>> mAppKeysValue = !mAppKeysSet ? SdkParams.defaultMAppKeys() : mAppKeys;
            // Argument order mirrors the constructor's parameter list. Fields without flags go in
            // as they stand, and flagged ones go in through the resolved local values above.
            return new SdkParams(netModeValue, isDebug, enableHttpsCapture, xiaomiAppId, gdtAppId,
                    csjAppId, csjMediationAppId, baiduAppId, baiduAppKey,
                    prdid, policyPageUrl, agreementPageUrl,
                    channel, activityChannel, appName, appPackageName, appVersion,
                    appVersionCode, appPversionCode, wxAppId, wxSecret,
                    gotoLoginHandler, mobvistaAppId, mobvistaAppKey, bingomobiAppId,
                    kuaiShouAppId, kuaiShouAppKey, kuaiShouAppWebKey,
                    sigmobAppId, sigmobAppKey, iqiyiAppId, umAppKey,
                    umAppSecret, oceanAppId, needInitOaidValue, yingyongbaoChannelValue, xiaomiChannelValue,
                    privacyDelayCallbackChannels, needRequestIMEI, enableInnerTrack, mustangAppKey, mustangSecurityKey,
                    oppoAppId, vivoAppId, splashSlogan,
                    beiZiAppId, zhongJianAppId, meteorAppId,
                    feiSuoAppId, feiSuoAppToken, enableLocationAttribution, forceNatureUserValue, useTTCustomImeiValue, shuMengAppKey,
                    csjGameAppId, csjGameMinimumAdId, tanxAppId, tanxAppKey, useLocalAndroid,
                    canWriteLogFileValue, maxAdCacheMinuteValue, supportGroupPackagesValue, enableProductIdValue, listenUsageTimeActivityFullName,
                    enableAidRiskManagementValue, thirdPartyStatisticsClass, beforeLogoutHint,
                    shumengInitListener, privacyPolicyListener, mainActivityClass,
                    customAttributionController, companyName, privacyCategory, privacySupportExitValue,
                    enablePerformanceMode, logConfigValue, enableAdClickStatisticsInstall, privacyModeValue, privacyActivityChannel, privacyDialogStyleValue,
                    extraRewardParamCreator, existsLoginModuleValue, customAdaptersValue, enableMTrackValue, privacyPureModeValue,
                    customHeartbeatController, bannerIntervalTimeValue, maskKeywords, mAppKeysValue);
        }

        public SdkParamsBuilder prdid(String prdid) {
            this.prdid = prdid;
            return this;
        }

        public SdkParamsBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public SdkParamsBuilder netMode(int netMode) {
            this.netMode = netMode;
            // The flag lets a deliberate 0 override defaultNetMode()'s 1.
            this.netModeSet = true;
            return this;
        }

        public SdkParamsBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public SdkParamsBuilder bannerIntervalTime(int bannerIntervalTime) {
            this.bannerIntervalTime = bannerIntervalTime;
            // For example, bannerIntervalTime(10) builds with 10 in the field, and the first
            // getBannerIntervalTime call turns it into 30.
            this.bannerIntervalTimeSet = true;
            return this;
        }

        public SdkParamsBuilder enableHttpsCapture(boolean enableHttpsCapture) {
            this.enableHttpsCapture = enableHttpsCapture;
            return this;
        }

        public SdkParamsBuilder baiduAppKey(String baiduAppKey) {
            this.baiduAppKey = baiduAppKey;
            return this;
        }

        public SdkParamsBuilder useLocalAndroid(boolean useLocalAndroid) {
            // No Set flag, so an unset builder passes false.
            this.useLocalAndroid = useLocalAndroid;
            return this;
        }

        public SdkParamsBuilder csjAppId(String csjAppId) {
            this.csjAppId = csjAppId;
            return this;
        }
    }

    /** The verifier of reward ads (AdSdkFacade.getInstance() gives these params). */
    public RewardVerifier getVerifier() {
        // Returns the same object as getExtraRewardParamCreator, which is the
        // extraRewardParamCreator field.
        return getExtraRewardParamCreator();
    }

    /** The keywords an ad's texts are matched against. */
    public String[] getPositionIds() {
        // Returns the same maskKeywords array as getMaskKeywords, not a copy.
        return getMaskKeywords();
    }
}
