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
}
