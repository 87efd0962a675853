package unnamed;

/**
 * Where a waterfall layer stands: the loader it shows now and the one that comes next.
 */
public class SlotNode {
    /**
     * Both fields start null until the waterfall sets them.
     */
    public AbstractAdLoader2 loader;
    public AbstractAdLoader2 nextLoader;
}
