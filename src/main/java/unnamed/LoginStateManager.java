package unnamed;

import com.talratra.guang.base.beans.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login state of this device's account (set by UserInfoManager's login), the callbacks that
 * the host registers by event type, and login on request for the consent flow.
 */
public class LoginStateManager {
    private static volatile LoginStateManager instance;

    private volatile boolean loggedIn;
    public final Map<Integer, List<AttributionCallback>> callbacks = new ConcurrentHashMap<>();

    public static LoginStateManager getInstance() {
        // The lock is taken only on first creation; volatile makes the other threads see a fully
        // built instance.
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    /** Takes up the state of an account that is already loaded. */
    public void init() {
        // Only ever sets the flag. With no account loaded, the earlier state stays as it was.
        if (getUserInfo() != null) {
            loggedIn = true;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean hasSession() {
        return loggedIn;
    }

    /** The account's id: the device id the server keys it by; null before a login. */
    public String getUserId() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getDeviceId() : null;
    }

    /** Ends the session and records the logout (AccountManager's "scene_adk_account"). */
    public void logout() {
        // The flag is cleared before the logout is saved, using the wall-clock time.
        loggedIn = false;
        AccountManager.getInstance(AdSdkFacade.getApplication()).saveLogoutState(true, true, System.currentTimeMillis());
    }

    /**
     * Only logs; the login state is not changed.
     */
    public void reportError(int errorType, String errorMessage) {
        YgLog.error("ygsdk_USER", "error " + errorType + " : " + errorMessage);
    }

    public void addCallback(int eventType, AttributionCallback callback) {
        // Atomic per event type, so concurrent adds share one list. Duplicates are kept, and
        // readers may iterate while adding.
        callbacks.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** Logs in through the account service; the callback hears whether a user came. */
    public void requestLogin(ResultCallback callback) {
        AccountService accountService = ServiceLocator.get(AccountService.class);
        if (accountService == null) {
            callback.onResult(new Result(false));
            return;
        }
        accountService.requestLogin(user -> callback.onResult(new Result(user != null)),
                error -> callback.onResult(new Result(false)));
    }

    private static UserInfo getUserInfo() {
        AccountService accountService = ServiceLocator.get(AccountService.class);
        return accountService != null ? accountService.getUserInfo() : null;
    }

    public interface ResultCallback {
        void onResult(Result result);
    }

    public static final class Result {
        private final boolean success;

        public Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
