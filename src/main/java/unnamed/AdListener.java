package unnamed;

/**
 * The ad listener that a loader, a group and a position hand on to each other: load result, show,
 * click, close and reward events. Each method does nothing unless overridden.
 */
public interface AdListener {
    /**
     * Every method is empty by default, so a listener overrides only the events it needs.
     */
    default void onAdLoaded() {
    }

    default void onAdFailed(String msg) {
    }

    default void onAdError(AdError2 error) {
    }

    default void onAdClicked() {
    }

    default void onAdShowed() {
    }

    default void onAdClosed() {
    }

    default void onAdShowFailed() {
    }

    default void onRewardFinish() {
    }

    default void onSkippedVideo() {
    }

    default void onVideoFinish() {
    }

    default void onStimulateSuccess() {
    }

    default void onStimulateFail(AdError2 error) {
    }
}
