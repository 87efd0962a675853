/*
 * Reports whether a notification channel lets its notifications appear as bubbles.
 */
package unnamed;

import android.app.NotificationChannel;

public final class NotificationBubbleUtils {

    public static boolean isBubbleAllowed(NotificationChannel notificationChannel) {
        return notificationChannel.canBubble();
    }
}
