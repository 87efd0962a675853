package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes a signed params object: names how its "signature" was made (Convert's SHA-256 over
 * the other keys), so that the server can check it.
 */
public final class JsonSigner {
    public static final String SIGN_TYPE = "sha256";

    /**
     * Call after the signature is in place; an existing signType is overwritten.
     */
    public static void apply(JSONObject signed) throws JSONException {
        signed.put("signType", SIGN_TYPE);
    }
}
