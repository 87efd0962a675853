package unnamed;

/**
 * Hears each ad source request: checkRequest may block it (non-zero code) before it starts, then
 * onRequestStarted and onRequestFinished frame it. The arguments are the request's primary scene
 * (the load session), its scene (the code position) and the source name.
 */
public interface AdRequestListener {
    /**
     * A non-zero return blocks the request before it starts.
     */
    int checkRequest(String csjPrimaryScene, String adType, String scene, boolean isRewardAd, boolean isSupportVideo);

    void onRequestStarted(String csjPrimaryScene, String scene, String adType);

    /**
     * Pairs with onRequestStarted for the same primary scene, scene and source.
     */
    void onRequestFinished(String csjPrimaryScene, String scene, String adType, int vendorStatus, String extraMsg);
}
