package unnamed;

import com.android.volley.Response;
import com.talratra.guang.base.beans.UserInfo;

import org.json.JSONObject;

/**
 * The account service that ServiceLocator hands out (UserInfoManager): login, the WeChat and Alipay
 * bindings, and the device id field of the account.
 */
public interface AccountService {
    /**
     * Answers arrive through Volley listeners: the UserInfo on success, a VolleyError otherwise.
     */
    void requestLogin(Response.Listener<UserInfo> listener, Response.ErrorListener errorListener);

    void bindWeChatAccount(LoginResult result, Response.Listener<UserInfo> listener, Response.ErrorListener errorListener);

    UserInfo getUserInfo();

    boolean isBound();

    void bindUser(String aliUserId);

    /**
     * The device id answer is raw JSON, not UserInfo.
     */
    void updateDeviceId(String deviceId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
}
