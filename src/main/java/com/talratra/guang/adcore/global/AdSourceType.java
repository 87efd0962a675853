package com.talratra.guang.adcore.global;

import java.util.Locale;

/**
 * The kind of ad a loader serves; getType is the value reported as ad_source_type.
 */
public enum AdSourceType {
    SPLASH, BANNER, FEED, REWARD_VIDEO, FULL_VIDEO, OTHER;

    public String getType() {
        // Locale.ROOT keeps REWARD_VIDEO as "reward_video" in any device locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
