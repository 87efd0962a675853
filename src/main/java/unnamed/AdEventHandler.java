package unnamed;

/**
 * A behaviour run on an ad event (AdEventDispatcher): on show, with the loader whose ad shows, and
 * on dismiss. getType says which behaviour it is (6 splash ecpm, 7 video ecpm).
 */
public interface AdEventHandler {
    int getType();

    void onShow(AbstractAdLoader2 loader, AdGroup group);

    /**
     * On dismiss no loader is passed. Results still go through the group.
     */
    void onDismiss(AdGroup group);
}
