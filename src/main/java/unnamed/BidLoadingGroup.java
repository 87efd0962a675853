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
        return positionConfig == null || positionConfig.getAdConfig() == null || positionConfig.getAdConfig().isEmpty();
    }
}
