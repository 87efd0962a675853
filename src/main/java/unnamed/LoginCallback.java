package unnamed;

/**
 * The outcome of an Alipay sign-in: the bound Alipay user, or why it failed.
 */
public interface LoginCallback {
    void onSuccess(AliLoginResult result);

    /**
     * Only a message is given for the failure, with no code.
     */
    void onError(String message);
}
