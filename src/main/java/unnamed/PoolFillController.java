package unnamed;

/**
 * Starts the pool fill that AdSdkFacade.preLoadAd asks for: the high-ecpm pools first
 * (HighEcpmPoolManager), then the bottom pools (AdCacheStore).
 */
public final class PoolFillController {

    private static final String TAG = "ygsdk_AD_HIGH_ECPM";

    /** How many high-ecpm pools load at once; each finished pool starts the next one. */
    public static final int MAX_PARALLEL_FILL = 1;

    private static final PoolFillController INSTANCE = new PoolFillController();

    private volatile boolean running;

    public static PoolFillController getInstance() {
        return INSTANCE;
    }

    public void preload() {
        YgLog.info(TAG, "开始填充广告池");
        // running is set before the fill starts, so isRunning is already true while the first
        // pools load.
        running = true;
        HighEcpmPoolManager.getInstance().startAutoFill(MAX_PARALLEL_FILL);
    }

    /** True once the fill has been started: single pool types may then be filled on their own. */
    public boolean isRunning() {
        return running;
    }

    /** The high-ecpm fill is done: the bottom pools are filled next. */
    public void onFillFinished() {
        YgLog.info(TAG, "高价广告池填充结束，开始填充兜底广告池");
        AdCacheStore.getInstance().refreshPool();
    }

    // ---- the refills AbstractAdLoader2.checkPreloadAfterShow asks for after a show ----

    public static PoolFillController getController() {
        return INSTANCE;
    }

    /** The group's shared pool is empty: its position is loaded again to fill it. */
    public void addAdLoaderToTail(LoadingGroup group) {
        // A null group, or a group without a position loader, is ignored.
        AdPositionLoader position = group != null ? group.getPositionLoader() : null;
        if (position != null) {
            YgLog.debug(TAG, "展示后预加载：" + position.getPositionId());
            // A copy of the position's loader is loaded, not the one that just showed.
            AdPositionLoader.copyLoader(position).load();
        }
    }

    /**
     * Refills the group's position the same way as addAdLoaderToTail.
     */
    public void nextLoaderGroup(LoadingGroup group, boolean force) {
        addAdLoaderToTail(group);
    }

    /** A refill of the position the key names. */
    public void nextLoaderGroup(String positionKey, boolean force) {
        if (positionKey != null) {
            YgLog.debug(TAG, "展示后预加载：" + positionKey);
            // Only the key is known here, so a new loader is built on the application.
            new AdPositionLoader(AdSdkFacade.getApplication(), new AdPoolRequest(positionKey)).load();
        }
    }

    /** After a show, the high-ecpm pool of the position's pool type is checked and refilled. */
    public void dispatchFill(AdPositionLoader position) {
        // position must not be null; its scene id and position id pick the pool to check.
        HighEcpmPoolManager.getInstance().checkPoolAndFill(position.getSceneId(), position.getPositionId());
    }
}
