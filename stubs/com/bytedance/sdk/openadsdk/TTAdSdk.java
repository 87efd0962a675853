/*
 * Stand-in for the CSJ (Pangle) ad SDK's entry point com.bytedance.sdk.openadsdk.TTAdSdk, which no
 * registry serves. There is no ad network here: init keeps the config, and start answers on the
 * main thread, as the SDK does: success once init had an app id, else fail.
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

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        final TTAdConfig started = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started != null && !TextUtils.isEmpty(started.getAppId())) {
                callback.success();
            } else {
                callback.fail(4000, "init was not called with an app id");
            }
        });
    }
}
