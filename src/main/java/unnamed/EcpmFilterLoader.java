package unnamed;

/**
 * A bid layer on the bid-strategy path: its bids are compared by ecpm before the waterfall.
 */
public class EcpmFilterLoader extends AdLoadTimer {
    public EcpmFilterLoader(AbstractWaterfallAd group) {
        // All behaviour comes from AdLoadTimer, built with the same group.
        super(group);
    }
}
