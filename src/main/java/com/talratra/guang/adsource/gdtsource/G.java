/*
 * Registers a GDT ad source description with AdSourceManager when androidx.startup runs this
 * initializer. The description pairs the source name with its service class, its config class and
 * a hard-coded SDK version code and name.
 */
package com.talratra.guang.adsource.gdtsource;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import unnamed.AdSourceDefinition;
import unnamed.AdSourceManager;
import unnamed.GdtAdConfig;
import unnamed.GdtAdService;

/**
 * GDT 广告源初始化器
 */
public class G implements Initializer<Boolean> {
    /**
     * 创建并初始化 GDT 广告源
     *
     * @param context 应用上下文
     * @return 是否成功
     */
    @NonNull
    @Override
    public Boolean create(@NonNull Context context) {
        // 注册GDT广告源
        AdSourceManager.registerSourceInfo(createSourceInfo());
        // Always true, whatever registerSourceInfo does; App Startup keeps this as the
        // initializer's result.
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No other initializer has to run before this one, so App Startup places no ordering
        // constraint on it.
        return Collections.emptyList();
    }

    /**
     * 创建GDT广告源信息
     *
     * @return GDT广告源信息
     */
    public final AdSourceDefinition createSourceInfo() {
        AdSourceDefinition sourceInfo = new AdSourceDefinition();
        sourceInfo.sourceName = "GDT";
        sourceInfo.adSourceClass = GdtAdService.class;
        sourceInfo.adConfigClass = GdtAdConfig.class;
        sourceInfo.sdkVersionCode = 30921;
        sourceInfo.sdkVersionName = "3.9.2.1";
        return sourceInfo;
    }
}
