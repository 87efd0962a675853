package com.talratra.guang.base.log;

/**
 * The SDK's log categories, each by the YgLog tag its logs carry. SdkParams' logConfig lists the
 * categories to show; LogManager silences the others.
 */
public enum LogConfigE {
    /**
     * Each tag is "ygsdk_" plus the constant's name. The YgLog tag, not the enum name, is what
     * marks a log.
     */
    AD_LOAD("ygsdk_AD_LOAD"),
    NET_REQUEST("ygsdk_NET_REQUEST"),
    RECORD_AD_SHOW_COUNT("ygsdk_RECORD_AD_SHOW_COUNT"),
    WIND_CONTROL("ygsdk_WIND_CONTROL"),
    USER("ygsdk_USER"),
    AD_CACHE_POOL("ygsdk_AD_CACHE_POOL"),
    AD_SOURCE("ygsdk_AD_SOURCE"),
    AD_STATIST("ygsdk_AD_STATIST"),
    STAT_UPLOAD("ygsdk_STAT_UPLOAD");

    public final String tag;

    LogConfigE(String tag) {
        this.tag = tag;
    }
}
