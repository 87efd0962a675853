package unnamed;

import com.talratra.guang.base.beans.UserInfo;

/**
 * Told of each login outcome of UserInfoManager: the user (null when none came), or the failure.
 */
public interface UserInfoListener {
    void onUserInfoLoaded(UserInfo userInfo);

    void onLoadFailed(String message);
}
