package unnamed;

/**
 * Told by BaseNativeAdRender once an ad's texts and icon are filled in.
 */
public interface NativeAdListener {
    /**
     * Called once texts and icon are set; listeners may then reveal extra views.
     */
    void onAdRendered(NativeAdBinder<?> adData);
}
