/*
 * Stand-in for the CSJ (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTFeedAd, which no registry
 * serves: a feed ad is a self-render native ad.
 */
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
    public TTFeedAd(AdSlot slot, int index) {
        super(slot, index);
    }
}
