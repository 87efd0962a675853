/*
 * Returns whether a notification channel group is blocked; Android added isBlocked in API 28.
 */
package unnamed;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupHelper {
    public static boolean isGroupBlocked(NotificationChannelGroup notificationChannelGroup) {
        return notificationChannelGroup.isBlocked();
    }
}
