package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The account data behind AccountManager: the account info comes from the account service.
 */
public class AccountStorage {
    public final AccountApi api;

    public AccountStorage(Context context) {
        api = new AccountApi(context);
    }

    public void requestAccountInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The account info is the raw JSON of the login answer; the listener does the parsing.
        api.login(listener, errorListener);
    }
}
