/*
 * Hands out one AdStateCallback per ad source, chosen from the loader's config source name and
 * created the first time that source is asked for. A BaseChannel subclass makes each channel. It
 * reads its concurrency count from the cached global waterfall config, using 1 when that config is
 * absent, and passes the count to the new callback through onErrorCode. Later calls for the same
 * source return the stored callback, so its count stays fixed from creation even if the global
 * config changes.
 */
package unnamed;

public class AdChannelHolder {
    /**
     * Each field caches the channel for one source and stays null until getChannel first asks for
     * it.
     */
    public AdStateCallback csjChannel;
    public AdStateCallback gdtChannel;
    public AdStateCallback kuaishouChannel;
    public AdStateCallback baiduChannel;
    public AdStateCallback genericChannel;

    /**
     * Channels are keyed by the loader's source name; any unknown or null key shares the single
     * generic channel.
     */
    public AdStateCallback getChannel(AbstractAdLoader2 loader) {
        // loader and its config must be non-null. Matching is exact and case-sensitive: "baidu" is
        // lower case and "KuaiShou" is mixed, so a name such as "csj" or "Baidu" gets the generic
        // channel.
        String keyStr = loader.getConfig().getSourceName();
        if ("CSJ".equals(keyStr)) {
            if (csjChannel == null) {
                csjChannel = new CsjChannel().buildChannel(keyStr);
            }
            return csjChannel;
        } else if ("GDT".equals(keyStr)) {
            if (gdtChannel == null) {
                gdtChannel = new GdtChannel().buildChannel(keyStr);
            }
            return gdtChannel;
        } else if ("KuaiShou".equals(keyStr)) {
            if (kuaishouChannel == null) {
                kuaishouChannel = new KuaishouChannel().buildChannel(keyStr);
            }
            return kuaishouChannel;
        } else if ("baidu".equals(keyStr)) {
            if (baiduChannel == null) {
                baiduChannel = new BaiduChannel().buildChannel(keyStr);
            }
            return baiduChannel;
        } else {
            if (genericChannel == null) {
                // Built with a fixed label rather than keyStr, so its callback and its log line
                // are the same whichever name led here.
                genericChannel = new GenericChannel().buildChannel("通用通道");
            }
            return genericChannel;
        }
    }

    public static abstract class BaseChannel implements ChannelRequestTypeProvider {

        /**
         * Returns null when the global config or its channel section is missing; subclasses treat
         * that as the default. The section is "waterfallParallelNum", whose five counts are read
         * in their order as CSJ, GDT, baidu, KuaiShou and generic.
         */
        public GlobalConfig.WaterfallConfig getChannelConfig() {
            GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
            if (globalConfig != null) {
                GlobalConfig.WaterfallConfig channelConfig = globalConfig.waterfallParallelConfig;
                if (channelConfig != null) {
                    return channelConfig;
                }
            }
            return null;
        }

        /**
         * Creates the callback, asks the subclass for its count and hands that count to
         * onErrorCode before returning, so a caller never receives a channel without it.
         */
        public AdStateCallback buildChannel(String channelKey) {
            AdStateCallback callback = new AdStateCallbackForChannel(channelKey);
            int requestType = requestType(channelKey);
            callback.onErrorCode(requestType);
            YgLog.debug("ygsdk_AD_LOAD", "构建[" + channelKey + "]通道，并发数：" + requestType);
            return callback;
        }
    }

    public static final class CsjChannel extends BaseChannel {

        /**
         * keyStr is ignored. Each subclass reads one field of the waterfall config and falls back
         * to 1, so with no global config every channel gets a count of 1.
         */
        @Override
        public int requestType(String keyStr) {
            GlobalConfig.WaterfallConfig channelConfig = getChannelConfig();
            return channelConfig != null ? channelConfig.minFillCount : 1;
        }
    }

    public static final class GdtChannel extends BaseChannel {
        @Override
        public int requestType(String keyStr) {
            GlobalConfig.WaterfallConfig channelConfig = getChannelConfig();
            return channelConfig != null ? channelConfig.timeoutMs : 1;
        }
    }

    public static final class BaiduChannel extends BaseChannel {
        @Override
        public int requestType(String keyStr) {
            GlobalConfig.WaterfallConfig channelConfig = getChannelConfig();
            return channelConfig != null ? channelConfig.cacheSize : 1;
        }
    }

    public static final class KuaishouChannel extends BaseChannel {
        @Override
        public int requestType(String keyStr) {
            GlobalConfig.WaterfallConfig channelConfig = getChannelConfig();
            return channelConfig != null ? channelConfig.retryCount : 1;
        }
    }

    public static final class GenericChannel extends BaseChannel {

        @Override
        public int requestType(String keyStr) {
            GlobalConfig.WaterfallConfig channelConfig = getChannelConfig();
            return channelConfig != null ? channelConfig.priorityLevel : 1;
        }
    }
}
