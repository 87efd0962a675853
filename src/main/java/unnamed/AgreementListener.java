package unnamed;

/**
 * Answer of the agreement check (AdSdkFacade.loadAd, AgreementHelper): onAgreementChecked tells
 * whether the agreement screen must be shown, onAgreementAccepted that the user accepted it.
 */
public interface AgreementListener {
    /**
     * Receives AgreementHelper.agreementAccepted as it stands when the listener registers.
     */
    void onAgreementChecked(boolean agreed);

    void onAgreementAccepted();
}
