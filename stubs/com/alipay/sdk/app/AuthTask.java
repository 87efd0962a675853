/*
 * Stand-in for the Alipay SDK's AuthTask (a sign-in service, not rebuilt): authV2 answers at once,
 * as the Alipay app would after the user agreed, with an auth code made from the signed sign-in
 * string it was given ("9000"); an empty string is refused ("4000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class AuthTask {
    public static final Object LOCK = new Object();

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (authInfo == null || authInfo.isEmpty()) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "empty auth info");
            answer.put("result", "");
            return answer;
        }
        CRC32 crc = new CRC32();
        crc.update(authInfo.getBytes());
        answer.put("resultStatus", "9000");
        answer.put("memo", "");
        answer.put("result", "success=true&result_code=200&auth_code=" + Long.toHexString(crc.getValue()));
        return answer;
    }
}
