/*
 * Reads a preset ad-strategy file from the app's assets, or in debug builds from the external
 * cache directory, and parses it as protobuf PresetStrategyData into a list of PositionStrategy.
 * loadPresetStrategy runs readStrategyBytes, then parseStrategies, then logLoadResult, and records
 * in a PresetStrategyInfo whether the file existed and whether it parsed. In debug builds
 * StrategyFileCache then writes a JSON plain-text copy to the external cache on a background
 * executor, or deletes the old copy when nothing parsed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdPresetStrategyProto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 本类主要负责预置策略的读取和读取后即使更新到数据到内存中
 * </pre>
 */

public class PresetStrategyLoader {

    public PresetStrategyLoader() {
    }

    /**
     * 加载预置策略文件
     */
    @NonNull
    public PresetStrategyInfo loadPresetStrategy(Context context) {
        PresetStrategyInfo presetStrategy = new PresetStrategyInfo();

        // The asset name is the SDK prefix plus "_PRE_STG"; the result is null when no source
        // could be opened.
        byte[] originBytes = readStrategyBytes(SdkEnv.getPresetFilePrefix() + "_PRE_STG");

        List<PresetStrategyInfo.PositionStrategy> strategies = null;

        // An empty file is treated the same as a missing one.
        boolean hasLocalStrategy = originBytes != null && originBytes.length > 0;

        if (hasLocalStrategy) {
            strategies = parseStrategies(originBytes);
        }

        // requestType is null when the file is missing or fails to parse, and parseStrategies
        // never returns an empty list. A corrupt file therefore gives strategyExistence true and
        // loadResult false.
        presetStrategy.requestType = strategies;
        presetStrategy.strategyExistence = hasLocalStrategy;
        presetStrategy.loadResult = strategies != null;


        // Missing file logs (false, false), corrupt data logs (true, false), and a parsed file
        // logs (true, true).
        if (strategies == null) {
            if (!hasLocalStrategy) {
                logLoadResult(false, false);
            } else {
                logLoadResult(true, false);
            }
        } else {
            logLoadResult(true, true);
        }

        // =========缓存预置策略文件，生成明文文件到缓存目录
        if (SdkEnv.isDebug()) {
            // Debug only, and it runs on a background thread, possibly after this method has
            // returned with the same object.
            BackgroundExecutor.execute(() -> cacheLoadedStrategies(presetStrategy));
        }

        return presetStrategy;
    }


    /**
     * Success logs at info level; both failure cases log at warn and, in debug builds, also show a
     * tip (a toast).
     */
    public static void logLoadResult(boolean fileExists, boolean decodeSuccess) {
        String result;
        String errorMsg;
        // level 1 marks success and logs at info; level 0 logs at warn.
        int level = 0;
        if (decodeSuccess) {
            level = 1;
            result = "解析成功";
            errorMsg = null;
        } else if (fileExists) {
            result = "解析失败，文件数据异常";
            errorMsg = "SDK预置策略文件解析失败，请检查文件是否正确";
        } else {
            result = "文件不存在";
            errorMsg = "SDK【没有】找到预置策略文件，请检查是否需要设置预置策略";
        }
        String message = "【广告】检查本地策略文件配置，" + result;
        if (level != 0) {
            YgLog.info("ygsdk_AD_LOADLOCAL", message);
        } else {
            YgLog.warn("ygsdk_AD_LOADLOCAL", message);
        }
        // errorMsg is null only on success, so the toast appears only for the two failure cases.
        if (SdkEnv.isDebug() && !TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showLong(errorMsg);
        }
    }


    private void cacheLoadedStrategies(PresetStrategyInfo presetStrategyInfo) {
        cacheStrategies(presetStrategyInfo.requestType);
    }


    @WorkerThread
    public final void cacheStrategies(List<PresetStrategyInfo.PositionStrategy> strategies) {
        // A null or empty list deletes any earlier debug copy, so no outdated plain-text file is
        // left behind.
        if (strategies != null && strategies.size() > 0) {
            StrategyFileCache.saveCache(strategies, (ResultCallback<File>) file -> logPlainFile(file));
        } else {
            StrategyFileCache.clearCache();
        }
    }

    public static void logPlainFile(File plainFile) {
        if (!plainFile.exists()) {
            YgLog.debug("ygsdk_AD_LOADLOCAL", "生成明文预置策略文件失败");
        } else {
            YgLog.debug("ygsdk_AD_LOADLOCAL", "生成明文预置策略文件：" + plainFile.getAbsoluteFile());
        }
    }

    /**
     * @description 把分散在assets文件夹下的预置文件读取到byte数组中
     */
    public final byte[] readStrategyBytes(String name) {
        InputStream open = null;
        try {
            // The IOException is swallowed; a null stream is what signals that the asset was not
            // found.
            open = Utils.getApp().getAssets().open(name);
        } catch (IOException e) {
        }
        // 调试模式下assets中找不到文件时，从外部缓存目录读取预置文件
        if (SdkEnv.isDebug() && open == null) {
            try {
                String dir = SdkEnv.getContext().getExternalCacheDir() + "/" + name;
                YgLog.info("ygsdk_AD_LOADLOCAL", "预置策略原始文件路径：" + dir);
                open = new FileInputStream(dir);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reads the whole stream into memory and returns its bytes.
        return open == null ? null : ConvertUtils.input2OutputStream(open).toByteArray();
    }


    /**
     * @description 把读取到的文件数据解析成策略列表
     */
    public final List<PresetStrategyInfo.PositionStrategy> parseStrategies(byte[] originBytes) {
        List<PresetStrategyInfo.PositionStrategy> strategies = new ArrayList<>();

        AdPresetStrategyProto.PresetStrategyData strategyData = null;

        try {
            // Any parse failure is caught, which leaves strategyData null and makes this method
            // return null.
            strategyData = AdPresetStrategyProto.PresetStrategyData.parseFrom(originBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null, not an empty list, both for unparsable data and for a file with zero
        // entries.
        if (strategyData == null || strategyData.getDataCount() == 0) {
            return null;
        }

        for (int i = 0; i < strategyData.getDataCount(); i++) {
            PresetStrategyInfo.PositionStrategy presetStrategy = new PresetStrategyInfo.PositionStrategy();
            AdPresetStrategyProto.PersetStrategy data = strategyData.getData(i);

            // The converted config can be null, so the position type name is copied only when a
            // config exists.
            presetStrategy.adConfig = AdConfigConverter.convert(data.getAdConfig());
            presetStrategy.adPositionIdListList = data.getAdPositionIdListList();
            presetStrategy.adPositionType = data.getAdPositionType();
            PositionConfigBean adConfig = presetStrategy.adConfig;
            if (adConfig != null) {
                adConfig.setAdPositionTypeName(data.getAdPositionTypeName());
            }
            strategies.add(presetStrategy);
        }

        return strategies;

    }

    // 预置策略文件保存为明文的工具类
    public static final class StrategyFileCache {

        /**
         * 调试用的文件名字
         */
        public static final String debugFileName = SdkEnv.getPresetFilePrefix() + "_PRE_STG_debug.txt";

        /**
         * 保存预置策略到本地缓存
         *
         * @param strategies 要保存的预置策略
         * @param completed  保存完成的回调
         */
        public static void saveCache(List strategies, ResultCallback completed) {
            // Delegates to writeCacheFile; the raw parameter types bypass generic checks.
            writeCacheFile(strategies, completed);
        }

        /**
         * 清除本地缓存的策略文件
         */
        public static void clearCache() {
            deleteCache();
        }

        /**
         * 删除本地缓存的策略文件
         */
        public static void deleteCache() {
            File cacheFile = resolveFile(cacheDir(), debugFileName);
            // Deletes only an existing, writable file, and the delete result is ignored, so a
            // failed delete goes unnoticed.
            if (cacheFile.exists() && cacheFile.canWrite()) {
                cacheFile.delete();
            }
        }

        /**
         * 把预置策略的内容写入到缓存文件
         *
         * @param strategies 策略
         */
        public static void writeCacheFile(List<PresetStrategyInfo.PositionStrategy> strategies, ResultCallback<File> completed) {
            File cacheDir = cacheDir();
            // mkdirs' result is ignored; a failure shows up only as a missing file in the
            // callback.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File cacheFile = resolveFile(cacheDir, debugFileName);
            // Serializes the whole list as one JSON string and overwrites any earlier content. The
            // callback always runs, so logPlainFile checks whether the file exists.
            FileIOUtils.writeFileFromString(cacheFile, JSON.toJSONString(strategies));
            completed.onResult(cacheFile);
        }

        /**
         * 由目录和文件名得到文件
         */
        public static File resolveFile(File cacheDir, String fileName) {
            return new File(cacheDir, fileName);
        }

        /**
         * 预置策略文件的缓存目录
         */
        public static File cacheDir() {
            // The same external cache directory that readStrategyBytes falls back to in debug
            // builds.
            return SdkEnv.getContext().getExternalCacheDir();
        }


    }


}
