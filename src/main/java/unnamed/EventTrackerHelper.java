package unnamed;

import android.content.Context;

/**
 * Holds, for the event tracker, whether the session's consent mode is on
 * (PrivacyManager.updateConsentPending hands it the change).
 */
public class EventTrackerHelper {
    public static volatile EventTrackerHelper instance;
    public final Context context;
    /**
     * volatile so a change made on one thread is seen by the tracker reading on another.
     */
    public volatile boolean consentPending;

    public EventTrackerHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept, and later contexts are ignored. volatile on
     * instance makes the double-checked lock publish a complete object.
     */
    public static EventTrackerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTrackerHelper.class) {
                if (instance == null) {
                    instance = new EventTrackerHelper(context);
                }
            }
        }
        return instance;
    }

    public void setConsentPending(boolean consentPending) {
        this.consentPending = consentPending;
    }
}
