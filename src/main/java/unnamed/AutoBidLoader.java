package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * A waterfall layer under the auto strategy in cache mode.
 */
public class AutoBidLoader extends BidLoadingGroup {
    public AutoBidLoader(ParameterAdLoaderStratifyGroup group, PositionConfigBean positionConfig) {
        super(group, positionConfig);
        // Set after super() so it replaces any prefix the parent set. adUnitId and priority are
        // read as the parent left them.
        logPrefix = "自动策略-广告组[" + adUnitId + "]，策略ID[" + group.getStgId() + "],分层[" + priority + "]：";
    }

    @Override
    public boolean isAutoCacheEnabled() {
        return true;
    }
}
