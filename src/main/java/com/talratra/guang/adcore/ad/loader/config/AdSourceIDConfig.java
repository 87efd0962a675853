package com.talratra.guang.adcore.ad.loader.config;

/**
 * One ad network's ids as the server delivers them in the global config's appSourceConfig (a
 * fastjson bean: field name = JSON key).
 */
public class AdSourceIDConfig {
    public String platform;
    public String appId;
    public String appKey;
    public String appSecret;
    /**
     * Boxed, so a missing bidType stays null and must be checked before unboxing.
     */
    public Integer bidType;

    @Override
    public String toString() {
        return "AdSourceIDConfig{platform=" + platform + ", appId=" + appId + ", appKey=" + appKey
                + ", appSecret=" + appSecret + ", bidType=" + bidType + "}";
    }
}
