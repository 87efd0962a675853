/*
 * Stand-in for the CSJ (Pangle) ad SDK's com.bytedance.sdk.openadsdk.TTAdDislike, which no registry
 * serves: the callback of the "not interested" choice on an express ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
