package unnamed;

/** After a bottom-pool ad is shown, the bottom pools left empty are filled again (AdCacheStore). */
public final class BottomPoolController {
    private static final BottomPoolController INSTANCE = new BottomPoolController();

    public static BottomPoolController getInstance() {
        return INSTANCE;
    }

    /**
     * This only asks AdCacheStore to refresh its pools. Nothing is removed or cancelled in this
     * method.
     */
    public void clearPendingPreload() {
        AdCacheStore.getInstance().refreshPool();
    }
}
