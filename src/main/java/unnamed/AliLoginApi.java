package unnamed;

import android.app.Activity;
import android.app.Application;

/**
 * The Alipay service (AliLoginService), registered under this interface: sign-in bound to the
 * account, and payment.
 */
public interface AliLoginApi {
    void init(Application application);

    /**
     * The result arrives on loginCallback rather than as a return value.
     */
    void login(Activity activity, boolean halfScreenAuth, LoginCallback loginCallback);

    void pay(Activity activity, String orderInfo, String groupId, PayCallback payCallback);
}
