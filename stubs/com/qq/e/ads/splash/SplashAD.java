/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's splash ad com.qq.e.ads.splash.SplashAD, which
 * no registry serves. fetchAdOnly answers onADLoaded (priced, see GdtStandInAd) or onNoAD; showAd
 * puts a plain view naming the code id into the container, counts down 5 s in 1 s ticks (a tap is
 * a click) and then removes it and answers onADDismissed.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.GdtStandInAd;
import com.qq.e.comm.util.AdError;

public class SplashAD extends GdtStandInAd {
    private static final long SHOW_MILLIS = 5000;
    private final Context context;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        super(posId, token);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        main.post(() -> {
            AdError error = checkPosId();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            priced();
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            listener.onNoAD(new AdError(4011, "splash ad not fetched"));
            return;
        }
        loaded = false;
        TextView view = new TextView(container.getContext());
        view.setText("GDT splash ad " + posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(25, 118, 210));
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MILLIS; left >= 0; left -= 1000) {
            final long millisLeft = left;
            main.postDelayed(() -> listener.onADTick(millisLeft), SHOW_MILLIS - left);
        }
        main.postDelayed(() -> {
            container.removeView(view);
            listener.onADDismissed();
        }, SHOW_MILLIS);
    }
}
