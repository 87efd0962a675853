/*
 * Stand-in for the CSJ (Pangle) ad SDK's entry point com.bytedance.sdk.openadsdk.TTAdSdk, which no
 * registry serves. There is no ad network here: init keeps the config, and start answers on the
 * main thread, as the SDK does: success once init had an app id, else fail. getAdManager hands out
 * the stand-in ad network (TTAdNative), which loads only once start succeeded.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile TTAdConfig config;
    private static volatile boolean started;
    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        final TTAdConfig given = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (given != null && !TextUtils.isEmpty(given.getAppId())) {
                started = true;
                callback.success();
            } else {
                callback.fail(4000, "init was not called with an app id");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static boolean isStarted() {
        return started;
    }
}
