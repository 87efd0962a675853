/*
 * Stand-in for the Alipay SDK's PayTask (a payment service, not rebuilt): payV2 answers unpaid
 * ("6001", the user left the payment). Only a test may give another answer, through testAnswer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PayTask {
    /** Set by tests only: the answer for an order (null gives no result map). */
    public static Function<String, Map<String, String>> testAnswer;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testAnswer != null) {
            return testAnswer.apply(orderInfo);
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("memo", "unpaid");
        answer.put("result", "");
        return answer;
    }
}
