/*
 * Stand-in for the CSJ (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd, which no
 * registry serves: a template ad that renders itself into a View. The stand-in's view is a plain
 * text block (title and description) of the size the slot accepts; it reports its show when it
 * is attached to a window and its clicks when tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final TTNativeAd material;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TextView view;

    public TTNativeExpressAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.material = new TTNativeAd(slot, index);
        this.widthDp = slot.getExpressViewAcceptedWidth() > 0 ? slot.getExpressViewAcceptedWidth() : 320;
        // A height of 0 asks the SDK to choose one: the stand-in takes half the width
        this.heightDp = slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight() : widthDp / 2;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The dislike choice as the user makes it (the long press of the stand-in's view). */
    public void dislike(int position, String value) {
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(position, value, false);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return material.getMediaExtraInfo();
    }

    /** Builds the view and answers onRenderSuccess (sizes in dp) on the main thread. */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (material.isDestroyed()) {
                if (listener != null) {
                    listener.onRenderFail(null, "ad destroyed", 108);
                }
                return;
            }
            TextView text = new TextView(context);
            text.setText(material.getTitle() + "\n" + material.getDescription());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.rgb(255, 236, 179));
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            });
            text.setOnLongClickListener(v -> {
                dislike(0, "not interested");
                return true;
            });
            text.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShow(v, 1);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = text;
            if (listener != null) {
                listener.onRenderSuccess(text, widthDp, heightDp);
            }
        });
    }

    public void destroy() {
        material.destroy();
        view = null;
    }
}
