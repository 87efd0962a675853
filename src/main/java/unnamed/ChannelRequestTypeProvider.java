package unnamed;

/**
 * Gives a fill channel's concurrency (how many loaders of that ad source may load at once).
 */
public interface ChannelRequestTypeProvider {
    /**
     * The answer caps, for that channel key, how many loaders of the source run at the same time.
     */
    int requestType(String channelKey);
}
