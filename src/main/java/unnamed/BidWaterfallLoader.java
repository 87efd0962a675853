package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * A waterfall layer under the bid strategy that loads live (no cache mode).
 */
public class BidWaterfallLoader extends BidLoadingGroup {
    public BidWaterfallLoader(ParameterAdLoaderStratifyGroup group, PositionConfigBean positionConfig) {
        super(group, positionConfig);
        // adUnitId and priority are read here, after super(...) has set them, so the prefix names
        // this layer's strategy ID and priority.
        logPrefix = "Bid算法策略-广告组[" + adUnitId + "]，策略ID[" + group.getStgId() + "],分层[" + priority + "]：";
    }
}
