/*
 * A plain bean with a getter and setter for each field, so JSON mapping reads and writes it by
 * these property names. Nothing is validated. A field absent from an answer keeps its Java
 * default: null, 0 or false.
 */
package com.talratra.guang.base.beans;

/**
 * The account of this device as commerce_account_service answers it (login, bindWeixin), parsed
 * with fastjson and cached as JSON by UserInfoManager.
 */
public class UserInfo {
    private String currentCity;
    private String currentIp;
    private String aliUserId;
    /**
     * A long that stays 0 when the answer carries no value.
     */
    private long ctime;
    private long currentTimeStamp;
    private String deviceId;
    /**
     * Both binding flags default to false, so an account not yet bound reads as unbound.
     */
    private boolean bindWeixinFlag;
    private boolean bindAliFlag;

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentIp() {
        return currentIp;
    }

    public void setCurrentIp(String currentIp) {
        this.currentIp = currentIp;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isBindWeixinFlag() {
        return bindWeixinFlag;
    }

    public void setBindWeixinFlag(boolean bindWeixinFlag) {
        this.bindWeixinFlag = bindWeixinFlag;
    }

    public boolean isBindAliFlag() {
        return bindAliFlag;
    }

    public void setBindAliFlag(boolean bindAliFlag) {
        this.bindAliFlag = bindAliFlag;
    }

    /**
     * Joins the fields by string concatenation, so a null field prints as "null" rather than
     * throwing.
     */
    @Override
    public String toString() {
        return "UserInfo{currentCity=" + currentCity + ", currentIp=" + currentIp + ", aliUserId=" + aliUserId
                + ", ctime=" + ctime + ", deviceId=" + deviceId + ", bindWeixinFlag=" + bindWeixinFlag
                + ", bindAliFlag=" + bindAliFlag + "}";
    }
}
