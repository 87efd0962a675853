/*
 * Stand-in for the Bytedance convert SDK's click-id receiver (not served by any registry): the way a
 * click id reaches the SDK, and where it came from.
 */
package com.bytedance.ads.convert;

public interface IClickIdReceiver {
    enum ClickIdFrom {
        StickyBroadcast
    }

    void onClickIdReceived(ClickIdFrom from, String clickIdJson);
}
