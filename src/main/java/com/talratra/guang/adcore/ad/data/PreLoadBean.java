package com.talratra.guang.adcore.ad.data;

/**
 * 预加载配置（preLoadList 的结果）；没有读取任何字段
 */
public class PreLoadBean {
}
