package com.talratra.guang.pack.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.AdCallbackWrapper;
import unnamed.AdContainerHolder;
import unnamed.BaseNativeAdRender;
import unnamed.InteractionStyle5View;
import unnamed.LoadCallback;
import unnamed.NativeAdBinder;
import unnamed.NativeInteractionAdView;
import unnamed.TextViewHolder;

/**
 * Hosts an interaction (dialog) ad: style 9 renders in NativeInteractionAdView, other styles in
 * InteractionStyle5View. render() fills it, tells the callback that the ad shows (unless the ad's
 * data reports that itself), closes it from the close button and counts the seconds down once a
 * second.
 */
public class NativeInteractionView2 extends FrameLayout {

    public final int style;
    public final AdContainerHolder params;
    public final NativeAdBinder<?> adData;
    public final LoadCallback callback;
    /** Kept as given; this view acts on no mis-click rate. */
    public int errorClickRate;
    public int totalCountdownTime;
    public int countdown;
    public BaseNativeAdRender adRender;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The first tick runs at once, then one runs every second while countdown stays at -1 or
     * above. From 5 it ticks 5, 4, 3, 2, 1, 0, -1 (seven ticks) and then stops.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reads adRender, so it must not run before render() has set it.
            TextViewHolder holder = adRender.countdownHolder;
            if (holder != null) {
                holder.onTick(countdown);
            }
            countdown--;
            if (countdown >= -1) {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public NativeInteractionView2(Context context, int style, AdContainerHolder params, NativeAdBinder<?> adData, LoadCallback callback) {
        super(context);
        this.style = style;
        this.params = params;
        this.adData = adData;
        this.callback = callback;
    }

    /** Lets a loader wrap the render, as it does for native ads. */
    public AdCallbackWrapper wrapperRender(AdCallbackWrapper render) {
        return render;
    }

    public void setErrorClickRate(int errorClickRate) {
        this.errorClickRate = errorClickRate;
    }

    public void setTotalCountdownTime(int totalCountdownTime) {
        this.totalCountdownTime = totalCountdownTime;
    }

    public void render() {
        // Pending ticks and old views are removed first, so a second render() neither runs two
        // countdowns nor stacks two ads.
        handler.removeCallbacks(tick);
        removeAllViews();
        adRender = style == 9 ? new NativeInteractionAdView(getContext(), this) : new InteractionStyle5View(getContext(), this);
        AdCallbackWrapper render = wrapperRender(adRender);
        addView(render.getAdView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        render.setNativeDate(adData);
        View close = adRender.getCloseView();
        if (close != null) {
            close.setOnClickListener(v -> {
                // Stops the countdown before reporting the close, so no tick arrives after
                // onAdClose.
                handler.removeCallbacks(tick);
                callback.onAdClose();
            });
        }
        // An ad whose data has a listener reports its show itself when its views register (the
        // ad SDK's exposure, to that same listener); so that one show reports once, the view
        // tells the callback only for data without one.
        if (adData.getCallback() == null) {
            callback.onAdShow();
        }
        adRender.startCountdown();
        // The first tick runs on the calling thread and later ones on the main looper, so render()
        // belongs on the main thread.
        countdown = totalCountdownTime;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the handler would keep ticking, and keep hold of the view, after it leaves
        // the window.
        handler.removeCallbacks(tick);
    }
}
