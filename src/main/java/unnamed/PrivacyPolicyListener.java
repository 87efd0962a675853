package unnamed;

/**
 * The host app's listener for the privacy policy, handed in through SdkParams.privacyPolicyListener:
 * onStart when the SDK session starts (AdSdkFacade.startSession), report when the user revokes the
 * consent (PrivacyManager.showRevokeDialog).
 */
public interface PrivacyPolicyListener {
    void onStart();

    /**
     * Called when consent is revoked, not when it is first given.
     */
    void report();
}
