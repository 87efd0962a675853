/*
 * Turns a position's ad config into a ranked list of ad loaders and hands it back through a
 * callback. adSource submits preprocessAds to AsyncExecutor.execute. That method wraps each config
 * item in a FillSlot, sorts the slots from high to low ecpm and numbers the price tiers. It then
 * asks AdLoaderFactory to build a loader for each slot and keeps only the ones it accepts. The
 * finished list is delivered through AsyncExecutor.post. The fields set by the constructor,
 * setLogInfo and setPositionConfig are read during that run, so they need to be in place before
 * adSource is called.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdChainLoader implements ChainLoader {
    public boolean sequence;
    public LoadingGroup loaderParams;
    public PositionConfigBean positionConfig;
    public ParameterAdLoaderStratifyGroup adSource;
    public String logPrefix;
    /**
     * logPrefix is concatenated into every log message, so it shows as the text "null" until
     * setLogInfo runs.
     */
    public String TAG;

    public AdChainLoader(LoadingGroup loaderParams, PositionConfigBean positionConfig, ParameterAdLoaderStratifyGroup adSource, boolean isSequence) {
        this.sequence = isSequence;
        this.positionConfig = positionConfig;
        this.loaderParams = loaderParams;
        this.adSource = adSource;
    }

    @Override
    public void adSource(@MainThread ResultCallback<List<FillSlot>> onResultListener) {
        AsyncExecutor.execute(() -> preprocessAds(onResultListener));
    }

    /**
     * Forwards the list unchanged to the listener; preprocessAds calls it from the task it posts.
     */
    public static void notifyResult(ResultCallback onResultListener, List adLoaderList) {
        onResultListener.onResult(adLoaderList);
    }

    @Override
    public void setLogInfo(String tag, String logPrefix) {
        this.logPrefix = logPrefix;
        this.TAG = tag;
    }

    @Override
    public void setPositionConfig(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
    }

    /**
     * The order matters: assignSequence only compares each price with the previous one, so it
     * needs the slots already sorted, and buildAdLoaders then copies those numbers onto the
     * loaders.
     */
    private void preprocessAds(ResultCallback onResultListener) {
        YgLog.debug(this.TAG, this.logPrefix + "开始预处理瀑布流数据");
        List<FillSlot> slots = wrapConfigItems();
        slots = sortByEcpm(slots, new EcpmComparator());
        slots = assignSequence(slots);
        YgLog.debug(this.TAG, this.logPrefix + "预处理瀑布流数据完成，当前可加载列表项：" + slots.size());
        List<FillSlot> adLoaderList = buildAdLoaders(slots);
        AsyncExecutor.post(() -> notifyResult(onResultListener, adLoaderList));
    }

    /**
     * Sorts the list in place with a new EcpmComparator, highest ecpm first, and returns the same
     * list object; Collections.sort is stable, so slots with equal ecpm keep their config order.
     */
    public List<FillSlot> sortByEcpm(List<FillSlot> list, Comparator<FillSlot> comparator) {
        Collections.sort(list, new EcpmComparator());
        return list;
    }

    // Consecutive items with the same ecpm share one sequence number
    public List<FillSlot> assignSequence(List<FillSlot> list) {
        // The -999.0 start differs from a normal first price, so the first slot moves the counter
        // from 0 to 1; for sorted prices 30, 30, 20 the loop assigns 1, 1, 2, and since != is
        // exact equality, 30.0 and 30.0001 get different numbers.
        double lastEcpm = -999.0;
        int sequence = 0;
        for (FillSlot fillSlot : list) {
            double ecpm = fillSlot.item.getEcpmPrice();
            if (lastEcpm != ecpm) {
                sequence++;
            }
            fillSlot.sequence = sequence;
            if (YgLog.isDebugEnabled()) {
                YgLog.debug(this.TAG, this.logPrefix + "代码位[" + fillSlot.item.getAdId() + "]，ecpm[" + ecpm + "]，生成序号：" + sequence);
            }
            lastEcpm = ecpm;
        }
        return list;
    }

    /**
     * Orders slots by descending ecpm because Double.compare gets its arguments reversed, so a
     * slot at 50 sorts before one at 20.
     */
    public static final class EcpmComparator implements Comparator<FillSlot> {
        @Override
        public int compare(FillSlot fillSlot1, FillSlot fillSlot2) {
            double ecpm1 = fillSlot1.item.getEcpmPrice();
            double ecpm2 = fillSlot2.item.getEcpmPrice();
            // The identity check only short-circuits the same object; two different slots with
            // equal prices still reach Double.compare and get 0 there.
            if (fillSlot1 == fillSlot2) {
                return 0;
            }
            return Double.compare(ecpm2, ecpm1);
        }
    }

    /**
     * Builds loaders in the sorted order, so the returned list stays ranked by ecpm with rejected
     * slots dropped; one request object and one global strategy lookup are shared by every slot.
     */
    public List<FillSlot> buildAdLoaders(List<FillSlot> slots) {
        YgLog.debug(this.TAG, this.logPrefix + "开始构建瀑布流AdLoader");
        List<FillSlot> loaders = new ArrayList<>();
        GlobalConfig.GlobalConfigSource globalConfig = AutoStrategyManager.getInstance().getStrategyItem(loaderParams.getAdPositionType());
        // The filter handed to checkAd is a DebugAdFilter only in debug mode and null otherwise.
        AdFilter adCallback = AdSdkFacade.isDebugMode() ? new DebugAdFilter() : null;
        // Each accepted loader is added to this cache, which is created with the loading group's
        // expire time.
        LoaderCache fingerprintCache = new LoaderCache(loaderParams.getExpireTime());
        AdLoaderFactory.CheckResult result;
        // Collects the blocked flag of every check result with |=, so one blocked slot is enough
        // to show the single toast after the loop.
        boolean isFiltered = false;
        AdLoaderFactory.AdBuilder loadRequest = buildLoadRequest();
        for (FillSlot fillSlot : slots) {
            result = loadItem(fillSlot.item, globalConfig, loadRequest, adCallback);
            isFiltered |= result.blocked;
            // A null adSource means checkAd rejected the slot; it is skipped and never registered
            // with loaderParams.
            if (result.adSource == null) {
                continue;
            }

            // Stamps the tier number onto the loader before the loader is added to the result and
            // to loaderParams.
            applyLoaderState(fillSlot, result.adSource);
            loaders.add(fillSlot);
            fingerprintCache.add(result.adSource);
            loaderParams.addAdLoader(result.adSource);
        }

        if (isFiltered) {
            ToastUtils.showShort("注意！已过滤指定广告源");
        }
        if (YgLog.isDebugEnabled() && loaders.size() > 0) {
            for (FillSlot adLoader : loaders) {
                YgLog.info(TAG, logPrefix + "AdLoader 代码位[" + adLoader.item.getAdId() + "]，ecpm[" + adLoader.loader.getEcpm() + "]，序号：" + adLoader.loader.sourceType + "，构建成功");
            }
        }
        // Callers get a read-only view, so attempts to add or remove throw
        // UnsupportedOperationException.
        loaders = Collections.unmodifiableList(loaders);
        logBuildComplete(loaders);
        return loaders;
    }

    /**
     * Fills one request from the loading group, the position config and the chain flag; it is
     * built once per run and passed to checkAd for every slot.
     */
    public AdLoaderFactory.AdBuilder buildLoadRequest() {
        AdLoaderFactory.AdBuilder request = new AdLoaderFactory.AdBuilder();
        request.requestType = this.loaderParams.adSlot;
        // This is the constructor's isSequence flag, not a slot's sequence number.
        request.cacheMode = sequence;
        request.context = loaderParams.context;
        request.positionConfig = this.positionConfig;
        request.callback = loaderParams.sharedPool;
        request.adUnitId = loaderParams.adUnitId;
        request.startTime = loaderParams.commonParams.getConfigTimeCost();
        request.loaderCallback = loaderParams.commonParams.getSceneAdRequest();
        return request;
    }

    public void applyLoaderState(FillSlot fillSlot, AbstractAdLoader2 adLoader) {
        // Copies the tier number from assignSequence into the loader's sourceType, which the debug
        // log in buildAdLoaders prints as the sequence.
        adLoader.sourceType = fillSlot.sequence;
        fillSlot.loader = adLoader;
    }

    /**
     * Wraps config items in FillSlots in their config order; a null or empty config list yields an
     * empty list, and the whole run then delivers an empty result.
     */
    public List<FillSlot> wrapConfigItems() {
        List<FillSlot> adLoaders = new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> configItems = positionConfig.getAdConfig();
        if (configItems != null && configItems.size() > 0) {
            for (PositionConfigBean.PositionConfigItem configItem : configItems) {
                FillSlot fillSlot = new FillSlot();
                fillSlot.item = configItem;
                adLoaders.add(fillSlot);
            }
        }
        return adLoaders;
    }

    /**
     * Leaves the accept or reject decision to AdLoaderFactory.checkAd and logs the rejection
     * message only when one is present.
     */
    public AdLoaderFactory.CheckResult loadItem(PositionConfigBean.PositionConfigItem configItem, GlobalConfig.GlobalConfigSource globalConfig,
                                              AdLoaderFactory.AdBuilder loadRequest, @Nullable AdFilter filter) {
        AdLoaderFactory.CheckResult result = AdLoaderFactory.checkAd(
                loadRequest,
                configItem,
                globalConfig,
                filter
        );

        if (result.adSource == null) {
            if (!TextUtils.isEmpty(result.message)) {
                YgLog.debug(TAG, logPrefix + result.message);
            }
        }
        return result;
    }

    public void logBuildComplete(List<FillSlot> adLoaderList) {
        YgLog.debug(TAG, logPrefix + "构建瀑布流链路 完成");
    }
}
