/*
 * Part of the stand-in for the GDT (Tencent Youlianghui) ad SDK (com.qq.e.*), which no registry
 * serves: what the stand-in's ads share. There is no ad network here: a fetch answers on the main
 * thread with an ad made from the request, priced from its code id (ecpm in fen), or with onNoAD
 * for an empty code id or one that is not all digits. Win and loss notices are kept.
 */
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public abstract class GdtStandInAd {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final String posId;
    protected final String token;
    private int ecpm = -1;
    private Integer winPrice;
    private Integer lossPrice;
    private String lossWinner;

    protected GdtStandInAd(String posId, String token) {
        this.posId = posId;
        this.token = token;
    }

    /** Null when the code id is a valid one, else the error that a fetch answers. */
    protected AdError checkPosId() {
        if (posId == null || posId.isEmpty()) {
            return new AdError(4001, "posId is empty");
        }
        if (!posId.matches("[0-9]+")) {
            return new AdError(5004, "unknown posId " + posId);
        }
        return null;
    }

    /** The ecpm (fen) of a fetched ad: 100 to 9999 by code id, known once the ad is fetched. */
    protected void priced() {
        ecpm = 100 + (int) (Long.parseLong(posId.length() > 9 ? posId.substring(posId.length() - 9) : posId) % 9900);
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return ecpm < 0 ? null : ecpm >= 1000 ? "A" : "B";
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", posId + "-" + ecpm);
        if (token != null) {
            extra.put("token", token);
        }
        return extra;
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String winnerName) {
        lossPrice = price;
        lossWinner = winnerName;
    }

    public Integer getWinNotice() {
        return winPrice;
    }

    public Integer getLossNotice() {
        return lossPrice;
    }

    public String getLossWinner() {
        return lossWinner;
    }
}
