package com.talratra.guang.adcore.ad.loader.config;

/**
 * 产品广告位ID 到 广告位ID 的映射（posList 的一项）
 */
public class AdProdID2PosAdIDBean {
    /**
     * Public fields with no accessors; the field names are the keys they bind to.
     */
    public String productID;
    public String positionId;
}
