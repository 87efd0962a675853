package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * A waterfall layer built from a position config under the bid or auto strategy. A bid layer in
 * front of it hands it the bid report whose segment it loads (LoadingGroup.matchAutoStrategy).
 */
public class BidLoadingGroup extends WaterfallUnit {
    public final PositionConfigBean positionConfig;
    public BidReportFactory.BidReport bestBidReport;

    public BidLoadingGroup(ParameterAdLoaderStratifyGroup group, PositionConfigBean positionConfig) {
        super(group, positionConfig);
        this.positionConfig = positionConfig;
    }

    @Override
    public String getLogTag() {
        return groupTag;
    }

    @Override
    public boolean isWaterfallEnabled() {
        return true;
    }

    @Override
    public boolean isCodePositionEmpty() {
        // A null config, a null ad config or an empty one all count as empty.
        return positionConfig == null || positionConfig.getAdConfig() == null || positionConfig.getAdConfig().isEmpty();
    }

    // ---- hooks its subclasses override ----

    // The loader last put into this layer's cache.
    public AbstractAdLoader2 cachedLoader;

    public void onActivityEvent(android.app.Activity activity, int event) {
    }

    public boolean needsPreload(AbstractAdLoader2 adLoader) {
        return true;
    }

    public void cacheAdInfo(AbstractAdLoader2 adLoader) {
        // Caches under this layer's requestKey rather than under a key of the loader.
        putSharedResult(requestKey, adLoader);
    }

    public void autoPutCache(AbstractAdLoader2 adLoader) {
        // Goes through cacheAdInfo, so overriding that also changes this.
        cacheAdInfo(adLoader);
    }

    public void putAdLoader(String key, AbstractAdLoader2 adLoader) {
        // Keeps only the last loader handed in, replacing the previous one.
        this.cachedLoader = adLoader;
    }

    public boolean getPriority() {
        // True for any nonzero priority, including a negative one.
        return priority != 0;
    }
}
