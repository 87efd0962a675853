/*
 * Parses an Alipay auth answer map into its status, its memo and three ids taken from the result
 * string. The constructor does all the work once, and the getters only return fields. Any field
 * the map or string lacks stays null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * AuthTask.authV2's answer: resultStatus ("9000" = authorised), memo, and result, a
 * "key=value&key=value" string with auth_code, user_id and alipay_open_id. With removeBrackets a
 * value's surrounding quotes or braces are dropped.
 */
public class AliAuthResult {
    private String resultStatus;
    private String memo;
    private String authCode;
    private String aliUserId;
    private String openId;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null rather than throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        String result = rawResult.get("result");
        // Status and memo are kept even when result is null or empty; in that case the three ids
        // stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // This skips pairs with no '=' (index -1) or an empty key (index 0). Only the first
            // '=' splits, so "a=b=c" gives key "a" and value "b=c".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            // Unknown keys are ignored, and a repeated key keeps its last value.
            if (key.equals("auth_code")) {
                authCode = value;
            } else if (key.equals("user_id")) {
                aliUserId = value;
            } else if (key.equals("alipay_open_id")) {
                openId = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // One pair is stripped only when both ends match and the length is at least 2: "\"x\""
        // becomes x and "{a}" becomes a, while a lone quote is left as it is.
        if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                || value.startsWith("{") && value.endsWith("}"))) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public String getOpenId() {
        return openId;
    }
}
