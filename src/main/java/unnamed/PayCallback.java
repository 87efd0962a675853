package unnamed;

/**
 * The outcome of an Alipay payment: paid ("9000"), or a code (Alipay's resultStatus; 500 other
 * error, 501 no Alipay SDK, 502 no result) and message.
 */
public interface PayCallback {
    /**
     * Only for resultStatus "9000"; every other outcome arrives in onError.
     */
    void onSuccess();

    void onError(int code, String message);
}
