/*
 * Stand-in for the CSJ (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTNativeAd, which no registry
 * serves: one self-render ad's material (made by the stand-in TTAdNative from the request) and the
 * registration of its click views.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub makes its material from the request's code id and sizes, not from an ad server, and its
 * button text is always "Open".
 */
public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String title;
    private final String description;
    private final String iconUrl;
    private final List<String> imageUrls;
    private final Map<String, Object> mediaExtra = new HashMap<>();
    private boolean destroyed;

    public TTNativeAd(AdSlot slot, int index) {
        String code = slot.getCodeId();
        this.title = "CSJ ad " + code + " #" + (index + 1);
        this.description = "Stand-in ad for code " + code + (slot.getBidAdm() != null ? " (bid)" : "");
        this.iconUrl = "https://csj.invalid/" + code + "/icon.png";
        this.imageUrls = new ArrayList<>();
        imageUrls.add("https://csj.invalid/" + code + "/" + slot.getImgAcceptedWidth() + "x" + slot.getImgAcceptedHeight() + ".png");
        mediaExtra.put("request_id", code + "-" + System.nanoTime());
        mediaExtra.put("tag_id", code);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getButtonText() {
        return "Open";
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    /** Clicks on the views reach the listener; the first registration counts as the show. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null && !destroyed) {
                    listener.onAdClicked(v, this);
                }
            });
        }
        // The stub reports the show as soon as views are registered, while the SDK reports it once
        // the ad is actually exposed.
        if (listener != null && !destroyed) {
            listener.onAdShow(this);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
