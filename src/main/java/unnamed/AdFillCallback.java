/*
 * Forwards each listener callback, first to the caller's listener and then to each extra listener
 * in list order. Fill and load failures all arrive at onAdFailed. Subclasses can override the
 * empty hooks (onFillStart, onAdReady, onAdShown), and onAdShowed calls onAdShown before it
 * notifies anyone.
 */
package unnamed;

import java.util.List;

/**
 * 广告位的填充回调：把每个回调转给使用方的监听和追加的监听。
 */
public class AdFillCallback implements AdErrorListener {

    public AdListener listener;
    /**
     * Read on every callback and not copied, so a list the caller changes later is seen here. A
     * null list is allowed.
     */
    public final List<AdListener> extraListeners;

    public AdFillCallback(AdListener listener, List<AdListener> extraListeners) {
        this.listener = listener;
        this.extraListeners = extraListeners;
    }

    /** 换掉使用方的监听（null 即不再回调） */
    public void clearCallback(AdListener listener) {
        // Only the main listener is replaced; the extra listeners still get every callback.
        this.listener = listener;
    }

    private void each(java.util.function.Consumer<AdListener> call) {
        // A null main listener is skipped, and the extra listeners are still called.
        if (listener != null) {
            call.accept(listener);
        }
        if (extraListeners != null) {
            for (AdListener l : extraListeners) {
                call.accept(l);
            }
        }
    }

    /** 开始填充广告池 */
    public void onFillStart() {
    }

    /** 填充广告池失败 */
    public void onFillFailed(String msg) {
        // A failed fill is reported to listeners the same way as a load failure.
        onAdFailed(msg);
    }

    /** 加载没有发起就失败 */
    public void onFail(String msg) {
        onAdFailed(msg);
    }

    /** 广告开始加载 */
    public void onAdReady() {
    }

    /** 广告已经展示 */
    public void onAdShown() {
    }

    @Override
    public void onAdLoaded() {
        each(AdListener::onAdLoaded);
    }

    @Override
    public void onAdFailed(String msg) {
        each(l -> l.onAdFailed(msg));
    }

    @Override
    public void onAdClicked() {
        each(AdListener::onAdClicked);
    }

    @Override
    public void onAdShowed() {
        // The subclass hook runs before any listener hears of the show.
        onAdShown();
        each(AdListener::onAdShowed);
    }

    @Override
    public void onAdClosed() {
        each(AdListener::onAdClosed);
    }

    @Override
    public void onAdShowFailed() {
        each(AdListener::onAdShowFailed);
    }

    @Override
    public void onAdShowFailedWithError(AdError2 error) {
        // Listeners that do not implement AdErrorListener get nothing for this call;
        // onAdShowFailed is separate and is not called here.
        each(l -> {
            if (l instanceof AdErrorListener) {
                ((AdErrorListener) l).onAdShowFailedWithError(error);
            }
        });
    }

    @Override
    public void onAdError(AdError2 error) {
        each(l -> l.onAdError(error));
    }

    @Override
    public void onRewardFinish() {
        each(AdListener::onRewardFinish);
    }

    @Override
    public void onSkippedVideo() {
        each(AdListener::onSkippedVideo);
    }

    @Override
    public void onVideoFinish() {
        each(AdListener::onVideoFinish);
    }

    @Override
    public void onStimulateSuccess() {
        each(AdListener::onStimulateSuccess);
    }

    @Override
    public void onStimulateFail(AdError2 error) {
        each(l -> l.onStimulateFail(error));
    }
}
