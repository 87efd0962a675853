/*
 * Logs each ad position type the first time it is reported in this process.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器下发过配置的广告位类型
 */
public class AdPositionTypeHelper {
    private static final Set<Integer> reportedTypes = ConcurrentHashMap.newKeySet();

    public static void reportPositionType(int adPositionType) {
        // add returns false for a type already in the set, so a repeat logs nothing.
        if (reportedTypes.add(adPositionType)) {
            YgLog.debug("ygsdk_AD_LOAD", "广告位类型：" + adPositionType);
        }
    }
}
