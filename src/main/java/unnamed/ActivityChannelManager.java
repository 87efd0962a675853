package unnamed;

/**
 * The activity (campaign) channel that SdkParams gives at init.
 */
public class ActivityChannelManager {
    /**
     * Built eagerly, so getInstance needs no lock.
     */
    public static final ActivityChannelManager instance = new ActivityChannelManager();
    /**
     * Stays -1 until setActivityChannel is called.
     */
    public int activityChannel = -1;

    public static ActivityChannelManager getInstance() {
        return instance;
    }

    public void setActivityChannel(int activityChannel) {
        this.activityChannel = activityChannel;
    }
}
