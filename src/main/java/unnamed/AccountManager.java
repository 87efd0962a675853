/*
 * Process-wide access point for account data. The singleton holds an AccountStorage built on the
 * application context and forwards account-info requests to it. Logout flags are written
 * separately, to their own preferences file.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

public class AccountManager {

    public final AccountStorage storage;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile AccountManager instance;

    public AccountManager(Context context) {
        // The application context is used rather than the caller's, so a passed-in activity is not
        // what the storage keeps.
        Context app = context.getApplicationContext();
        storage = new AccountStorage(app);
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    public void saveLogoutState(
            boolean isLogout,
            boolean canCancelLogout, long cancelTime) {
        PrefsHelper prefs = new PrefsHelper(AdSdkFacade.getApplication(), "scene_adk_account");
        prefs.putBoolean("ACCOUNT_IS_LOGOUT", isLogout);
        prefs.putBoolean("ACCOUNT_IS_CAN_CANCEL_LOGOUT", canCancelLogout);
        prefs.putLong("ACCOUNT_CANCEL_TIME", cancelTime);
    }

    public void requestAccountInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        storage.requestAccountInfo(listener, errorListener);
    }
}
