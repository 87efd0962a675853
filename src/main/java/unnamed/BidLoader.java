package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A bid layer under the auto strategy: once every bid is in, each network's bid ecpm picks the
 * waterfall segment of the layers that follow (LoadingGroup.matchAutoStrategy).
 */
public class BidLoader extends AdLoadTimer {
    public BidLoader(AbstractWaterfallAd group) {
        super(group);
    }

    @Override
    public void stop() {
        // The parent's stop runs before the bid map is built.
        super.stop();
        Map<String, Double> bidEcpmMap = new HashMap<>();
        // Walks the group's linked loader list. If a source appears twice, its last loader's value
        // is kept.
        for (AbstractAdLoader2 loader = group.firstAdLoader; loader != null; loader = loader.next) {
            // A source without a bid counts as -1, which matchAutoStrategy replaces by the maximum.
            bidEcpmMap.put(loader.getConfig().getSourceName(), loader.isRenderable() ? loader.getEcpm() : -1.0);
        }
        group.matchAutoStrategy(bidEcpmMap, group.loaderGroup);
    }
}
