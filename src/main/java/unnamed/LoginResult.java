package unnamed;

/**
 * A third-party login answer as LoginListener.onError hands it on: an error code (0 = success) and
 * message, the WeChat auth code and state, and the account's user data when the login module has
 * it. A successful result that is not bound yet is bound through AccountService.bindWeChatAccount.
 */
public class LoginResult {
    private int errorCode;
    private String errorMessage;
    private String code;
    private String state;
    private boolean bound;
    private UserData userData;

    /**
     * Any code but 0 is a failure. A result whose code was never set has code 0 and so counts as
     * success.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isBound() {
        return bound;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * May be null when the login module lacks the account, so check it before reading uid or did.
     */
    public UserData getUserData() {
        return userData;
    }

    /** The account ids the login module knows (user id and device id). */
    public static class UserData {
        private String uid;
        private String did;

        public String getUid() {
            return uid;
        }

        public String getDid() {
            return did;
        }
    }
}
