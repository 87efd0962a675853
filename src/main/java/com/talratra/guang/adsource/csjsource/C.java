/*
 * Registers the CSJ ad source with AdSourceManager when androidx.startup runs this initializer. It
 * describes the source by name, adapter class, config class and fixed SDK version values.
 */
package com.talratra.guang.adsource.csjsource;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import unnamed.AdSourceDefinition;
import unnamed.AdSourceManager;
import unnamed.CsjAdConfig;
import unnamed.CsjSdkAdapter;

/**
 * 描述：穿山甲广告源初始化器
 */
public class C implements Initializer<Boolean> {
    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        // 注册穿山甲广告源信息
        AdSourceManager.registerSourceInfo(createSourceInfo());
        // The result is what App Startup keeps for this initializer; it is true whatever
        // registration does.
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // 无依赖
        return Collections.emptyList();
    }

    /**
     * 创建穿山甲广告源信息
     *
     * @return 穿山甲广告源信息
     */
    public final AdSourceDefinition createSourceInfo() {
        // Each call builds a new definition object.
        AdSourceDefinition sourceInfo = new AdSourceDefinition();
        sourceInfo.sourceName = "CSJ";
        sourceInfo.adSourceClass = CsjSdkAdapter.class;
        sourceInfo.adConfigClass = CsjAdConfig.class;
        sourceInfo.sdkVersionCode = 30921;
        sourceInfo.sdkVersionName = "3.9.2.1";
        return sourceInfo;
    }
}
