package unnamed;

/**
 * A bid layer that neither filters by ecpm nor runs the auto strategy.
 */
public class PlainLoader extends AdLoadTimer {
    /**
     * Adds nothing to AdLoadTimer; the group loads with the base behaviour.
     */
    public PlainLoader(AbstractWaterfallAd group) {
        super(group);
    }
}
