/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's full-screen ad
 * com.qq.e.ads.interstitial2.UnifiedInterstitialAD, which no registry serves. loadFullScreenAD
 * answers onADReceive (priced, see GdtStandInAd) or onNoAD; showFullScreenAD opens the ad over the
 * Activity (a plain full-screen dialog showing its code id): exposure when shown, a tap is a click,
 * closing it plays the video to its end first.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.qq.e.ads.GdtStandInAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends GdtStandInAd {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private Dialog dialog;
    private boolean received;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 java.util.Map<String, String> tags, String token) {
        super(posId, token);
        this.activity = activity;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    public VideoOption getVideoOption() {
        return videoOption;
    }

    public void loadFullScreenAD() {
        main.post(() -> {
            AdError error = checkPosId();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            priced();
            received = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void showFullScreenAD(Activity showOn) {
        if (!received || dialog != null) {
            return;
        }
        TextView view = new TextView(showOn);
        view.setText("GDT full screen ad " + posId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(33, 33, 33));
        view.setOnClickListener(v -> listener.onADClicked());
        dialog = new Dialog(showOn, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
                mediaListener.onVideoPageClose();
            }
            listener.onADClosed();
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoReady(15000);
            mediaListener.onVideoStart();
        }
    }

    /** Closes the shown ad, as its close button does. */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
    }
}
