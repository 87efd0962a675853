package unnamed;

/**
 * A waterfall layer of a cache-mode load (a pool fill): its loaders load as a plain waterfall's
 * do, and what they load is kept in the pools for later shows.
 */
public class CacheLoader extends WaterfallLoader {
    /**
     * Adds no behaviour of its own. It loads exactly as WaterfallLoader does for the same group.
     */
    public CacheLoader(ParameterAdLoaderStratifyGroup group) {
        super(group);
    }
}
