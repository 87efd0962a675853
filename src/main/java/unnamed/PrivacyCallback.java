package unnamed;

/**
 * Outcome of the privacy consent flow (AdSdkFacade.showAd, PrivacyManager.checkPrivacy):
 * onPrivacyAgreed once consent is given or already stored, onPrivacyRejected with the dialog's
 * state (0 shown, 1 accepted, 2 declined).
 */
public interface PrivacyCallback {
    /**
     * Also called at once when consent was stored earlier, with no dialog.
     */
    void onPrivacyAgreed();

    void onPrivacyRejected(int state);
}
