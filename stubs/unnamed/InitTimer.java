// Stand-in for Bytedance AppLog's init timer (not served by any registry): the time AppLog's init began.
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
    }
}
