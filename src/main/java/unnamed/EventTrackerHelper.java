package unnamed;

import android.content.Context;

/**
 * Holds, for the event tracker, whether the session's consent mode is on
 * (PrivacyManager.updateAgreement hands it the change).
 */
public class EventTrackerHelper {
    public static volatile EventTrackerHelper instance;
    public final Context context;
    public volatile boolean privacyAgreed;

    public EventTrackerHelper(Context context) {
        this.context = context;
    }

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

    public void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }
}
