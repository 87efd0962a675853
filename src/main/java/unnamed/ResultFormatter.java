/*
 * Serializes the whole AdLoadResult with fastjson for log output.
 */
package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * 日志用：Ecpm 分段结果转文本
 */
public class ResultFormatter {

    public static String format(AdLoadResult result) {
        return JSON.toJSONString(result);
    }
}
