/*
 * Keeps two process-wide sets, of position types and of position ids, that callers test and mark
 * around config requests. Both are concurrent key sets, so any thread may check or mark.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本进程内已请求过配置的广告位类型和物理位（配置请求的"首次"标记）
 */
public class FirstAdRecord {
    private static final Set<Integer> types = ConcurrentHashMap.newKeySet();
    private static final Set<String> positions = ConcurrentHashMap.newKeySet();

    public static boolean hasTypeRecorded(int adPositionType) {
        return types.contains(adPositionType);
    }

    public static void markTypeRecorded(int adPositionType) {
        types.add(adPositionType);
    }

    public static boolean isPosRecorded(String positionId) {
        return positions.contains(String.valueOf(positionId));
    }

    public static void markPosRecorded(String positionId) {
        // String.valueOf turns a null id into "null"; the concurrent set refuses null keys, so
        // passing null itself would throw.
        positions.add(String.valueOf(positionId));
    }
}
