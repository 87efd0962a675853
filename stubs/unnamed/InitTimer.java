// Stand-in for Bytedance AppLog's init timer (not served by any registry): the time AppLog's init
// began. Its start hooks up the convert side: the launch_app reporter and the click-id receiver.
package unnamed;

import android.content.Context;

public class InitTimer {
    public static final InitTimer instance = new InitTimer();
    public static long initTime;

    public static InitTimer getInstance() {
        return instance;
    }

    public void start(Context context, AppLogInstance appLog) {
        initTime = System.currentTimeMillis();
        new ClickIdStickyBroadcaster(context, UniqueIdInfo.receiver(context)).registerStickyReceiver();
        new EventReporter2(context, appLog).registerObserver();
    }
}
