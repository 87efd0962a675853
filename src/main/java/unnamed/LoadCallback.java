package unnamed;

/**
 * What NativeInteractionView2 tells its loader: the interaction ad was shown, clicked or closed.
 */
public interface LoadCallback {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
