/*
 * Stand-in for the Bytedance UAID delegate (not served by any registry). The carrier's unique-id
 * service is not rebuilt: the answer holds the SIM operator and no id.
 */
package com.bytedance.ad.common.uaid.identity;

import android.content.Context;
import android.telephony.TelephonyManager;

import unnamed.UaidInfo;

public final class UAIDDelegate {
    public static final UAIDDelegate INSTANCE = new UAIDDelegate();

    public UaidInfo getUAIDInfoSync(Context context, long timeoutMillis) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return new UaidInfo(telephony != null ? telephony.getSimOperator() : "", "");
    }
}
