package unnamed;

/**
 * A plain waterfall layer: its loaders run in the order the config gives.
 */
public class WaterfallLoader extends AdManager {
    public WaterfallLoader(ParameterAdLoaderStratifyGroup group) {
        super(group);
        // adUnitId and priority are set by the superclass constructor, so they can be read here.
        logPrefix = "广告组[" + adUnitId + "]，策略ID[" + group.getStgId() + "],分层[" + priority + "]：";
    }
}
