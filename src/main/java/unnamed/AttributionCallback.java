package unnamed;

/**
 * Hears the attribution result of the SDK's app start (AdSdkFacade.registerCallback(2, cb)); null
 * when the request failed.
 */
public interface AttributionCallback {
    /**
     * Check attribution for null before reading any of its fields.
     */
    void onAttributionResult(AttributionResult attribution);
}
