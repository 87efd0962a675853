/*
 * Stand-in for the CSJ (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdManager, which no registry
 * serves: hands out the ad loader and the S2S bidding token of a slot.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public static final String PLUGIN_VERSION = "3.9.2.1";

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** A token naming the slot's code id, so that the bid server knows what it prices. */
    public String getBiddingToken(AdSlot slot, boolean express, int adType) {
        if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
            return null;
        }
        return "csj:" + adType + ":" + (express ? 1 : 0) + ":" + slot.getCodeId();
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }
}
