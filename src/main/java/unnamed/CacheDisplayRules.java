/*
 * Keeps a minimum show interval per ad position type and platform, taken from the global config,
 * and holds back a loader's ad when the same type and platform were shown within that interval.
 * applyRules swaps in the limit list, recordShow stamps the key "type_platform" with the uptime
 * clock when a pooled ad is shown, and isInDisplayInterval compares the elapsed time with the
 * matching limit. The five other boolean checks all return isInDisplayInterval's answer. Both
 * stores are static and shared across threads: the limit list is replaced whole through a volatile
 * field, and the show times sit in a ConcurrentHashMap.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存展示限制：全局配置的 impressionLimits 按广告位类型与平台给出最小展示间隔（秒）。
 * 同一类型、同一平台的广告在间隔内刚展示过时，缓存中的这类广告本次不展示。
 */
public final class CacheDisplayRules {

    /**
     * Replaced whole rather than edited, so findLimit iterates either the old list or the new one.
     * It starts empty, so no ad is held back before applyRules runs.
     */
    private static volatile List<GlobalConfig.ImpressionLimit> limits = Collections.emptyList();
    /** 类型_平台 -> 上次展示时间（uptimeMillis） */
    private static final Map<String, Long> lastShown = new ConcurrentHashMap<>();

    private CacheDisplayRules() {
    }

    /** 配置_code缓存控制 */
    public static void applyRules(GlobalConfig config) {
        // A null config or a null impressionLimits falls back to the empty list, which turns every
        // interval check off.
        limits = config != null && config.impressionLimits != null
                ? config.impressionLimits : Collections.<GlobalConfig.ImpressionLimit>emptyList();
    }

    /** 广告出池展示时记录展示时间 */
    public static void recordShow(AbstractAdLoader2 loader) {
        String key = keyOf(loader);
        // No key means the loader lacks a cached position or a config source name, and nothing is
        // recorded.
        if (key != null) {
            lastShown.put(key, SystemClock.uptimeMillis());
        }
    }

    /** 展示时间小于最小展示间隔 */
    public static boolean isInDisplayInterval(AbstractAdLoader2 loader) {
        String key = keyOf(loader);
        GlobalConfig.LimitedBidding limit = findLimit(loader);
        // The ad is never held back without a key, without a matching limit, or when that limit
        // has limitedBidding off.
        if (key == null || limit == null || !limit.limitedBidding) {
            return false;
        }
        Long shown = lastShown.get(key);
        // The time is read from the uptime clock, so changes to the wall clock do not move it.
        // Example: limitedTime 30 gives 30000 ms; shown at 100000 and checked at 125000, the gap
        // is 25000 < 30000, so true; checked at 131000, false.
        return shown != null && SystemClock.uptimeMillis() - shown < limit.limitedTime * 1000L;
    }

    public static boolean isLimitedByDisplay(AbstractAdLoader2 loader) {
        return isInDisplayInterval(loader);
    }

    public static boolean isDisplayLimited(AbstractAdLoader2 loader) {
        return isInDisplayInterval(loader);
    }

    public static boolean isPureCacheLimit(AbstractAdLoader2 loader) {
        return isInDisplayInterval(loader);
    }

    /** 受展示限制的广告让缓存池的广告优先 */
    public static boolean isEcpmAllowed(AbstractAdLoader2 loader) {
        return isInDisplayInterval(loader);
    }

    public static boolean isPreferredPoolAd(AbstractAdLoader2 loader) {
        return isInDisplayInterval(loader);
    }

    private static String typeOf(AbstractAdLoader2 loader) {
        AdPositionLoader position = loader != null ? loader.getCachedLoader() : null;
        return position != null ? position.getSourceKey() : null;
    }

    private static String platformOf(AbstractAdLoader2 loader) {
        return loader != null && loader.getConfig() != null ? loader.getConfig().getSourceName() : null;
    }

    private static String keyOf(AbstractAdLoader2 loader) {
        String type = typeOf(loader);
        String platform = platformOf(loader);
        // A null type or platform gives no key, so partial keys are never stored. Example: type
        // "reward" and platform "CSJ" give "reward_CSJ".
        return type == null || platform == null ? null : type + "_" + platform;
    }

    private static GlobalConfig.LimitedBidding findLimit(AbstractAdLoader2 loader) {
        String type = typeOf(loader);
        String platform = platformOf(loader);
        // The first matching entry wins. A type entry with no matching platform does not end the
        // search, so later entries for the same type are still tried.
        for (GlobalConfig.ImpressionLimit limit : limits) {
            if (limit == null || !TextUtils.equals(limit.adPositionType, type) || limit.platformLimits == null) {
                continue;
            }
            for (GlobalConfig.LimitedBidding item : limit.platformLimits) {
                if (item != null && TextUtils.equals(item.limitedPlatform, platform)) {
                    return item;
                }
            }
        }
        return null;
    }
}
