/*
 * Stand-in for the CSJ (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdNative, which no registry
 * serves. There is no ad network here: a load answers on the main thread with the slot's ad count
 * of ads made from the request (its code id and sizes). A code id must be the SDK's numeric kind:
 * an empty one, or one that is not all digits, is answered with onError, as is a load before
 * TTAdSdk was started.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    interface Maker<T> {
        T make(AdSlot slot, int index);
    }

    interface Answer<T> {
        void loaded(List<T> ads);
    }

    interface Failure {
        void error(int code, String message);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        load(slot, TTFeedAd::new, listener::onFeedAdLoad, listener::onError);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, (s, i) -> new TTNativeExpressAd(context, s, i), listener::onNativeExpressAdLoad, listener::onError);
    }

    public void loadNativeAd(AdSlot slot, NativeAdListener listener) {
        load(slot, TTNativeAd::new, listener::onNativeAdLoad, listener::onError);
    }

    private <T> void load(AdSlot slot, Maker<T> maker, Answer<T> answer, Failure failure) {
        String code = slot != null ? slot.getCodeId() : null;
        main.post(() -> {
            if (!TTAdSdk.isStarted()) {
                failure.error(4000, "sdk not started");
            } else if (code == null || code.isEmpty()) {
                failure.error(40004, "code id is empty");
            } else if (!code.matches("[0-9]+")) {
                failure.error(40006, "unknown code id " + code);
            } else {
                List<T> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(maker.make(slot, i));
                }
                answer.loaded(ads);
            }
        });
    }
}
