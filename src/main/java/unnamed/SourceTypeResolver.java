package unnamed;

import com.talratra.guang.adcore.global.AdSourceType;

/**
 * The source type of a loader that does not override getSourceType, read from its config's ad type
 * (the raw values the loaders test: 5 reward video, 12 full screen video, 2/6/16 native and native
 * express). Any other ad type is OTHER.
 */
public final class SourceTypeResolver {

    public static AdSourceType resolveSourceType(AbstractAdLoader2 loader) {
        // Only the listed raw ad types map; any new one falls to OTHER until added here. Example:
        // adType 6 gives FEED.
        switch (loader.adType) {
            case 5:
                return AdSourceType.REWARD_VIDEO;
            case 12:
                return AdSourceType.FULL_VIDEO;
            case 2:
            case 6:
            case 16:
                return AdSourceType.FEED;
            default:
                return AdSourceType.OTHER;
        }
    }
}
