/*
 * Stand-in for the GDT (Tencent Youlianghui) ad SDK's UnifiedInterstitialADListener, which no
 * registry serves: the events of a full-screen (interstitial) ad.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADLeftApplication();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();

    void onVideoCached();
}
