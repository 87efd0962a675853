package unnamed;

/** An ad listener that also takes the error of a failed show. */
public interface AdErrorListener extends AdListener {
    /**
     * AdFillCallback forwards this only to listeners that implement this interface.
     */
    void onAdShowFailedWithError(AdError2 error);
}
