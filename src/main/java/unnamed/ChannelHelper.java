package unnamed;

/**
 * Channel constants: DEFAULT_CHANNEL is what AdSdkFacade.resolveChannel answers when no channel is
 * known.
 */
public class ChannelHelper {
    /**
     * A real channel named "0" cannot be told apart from this fallback.
     */
    public static final String DEFAULT_CHANNEL = "0";
}
