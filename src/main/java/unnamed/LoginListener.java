package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.talratra.guang.base.beans.UserInfo;

/**
 * 第三方登录回调
 */
public interface LoginListener {

    /**
     * 回调基础信息
     *
     * @param resp 回调信息
     */
    void onResp(BaseResp resp);

    /**
     * 登录失败
     *
     * @param bean 登录失败回传信息
     */
    void onError(LoginResult bean);

    /**
     * 个人信息回传
     *
     * @param userInfo 信息
     */
    void onUserInfo(UserInfo userInfo);

}
