package unnamed;

/**
 * How a bid layer runs its sources: whether it loads, the task that ends it when its time is up,
 * and what happens when every source has answered or failed. AdLoaderFactory.createLoader picks
 * one per bid layer (BidLoader, EcpmFilterLoader or PlainLoader).
 */
public abstract class AdLoadTimer {
    public final AbstractWaterfallAd group;
    /**
     * One fixed instance, so stop() removes exactly the callback that was posted for this layer.
     */
    private final Runnable timeoutTask = this::onTimeout;

    public AdLoadTimer(AbstractWaterfallAd group) {
        this.group = group;
    }

    // A bid layer without sources has nothing to load.
    public boolean canLoad() {
        return group.firstAdLoader != null;
    }

    public Runnable getTimeoutTask() {
        return timeoutTask;
    }

    public void start() {
        group.loadAd();
    }

    // Every source has answered: the layer timeout is no longer needed.
    public void stop() {
        group.mainHandler.removeCallbacks(timeoutTask);
    }

    // Every source failed: the bid layer ends without a result and the waterfall decides.
    public void cancel() {
        stop();
        // Set before compare() so the comparison treats this layer as finished.
        group.biddingFinished = true;
        compare();
    }

    // The layer's time is up: sources still loading no longer count, and the comparison runs with
    // what there is.
    public void onTimeout() {
        YgLog.info(group.groupTag, group.logPrefix + "竞价组超时");
        // Marks the layer as ended by timeout before comparing, so late sources no longer count.
        group.bidGroup = true;
        compare();
    }

    public void compare() {
        // With fill enabled the bidding comparison runs; otherwise the waterfall goes on.
        if (group.fillEnabled) {
            group.scheduleBidding();
        } else {
            group.scheduleWaterfall();
        }
    }
}
