package unnamed;

/**
 * The request hooks of the ad loaders (AbstractAdLoader2) and their config (AutoStrategyManager),
 * handed to the request-frequency limiter.
 */
public final class AdRequestInterceptor {
    /**
     * One limiter for the whole process, so its config and counts are shared by all positions.
     */
    public static final AdFrequencyLimiter limiter = new AdFrequencyLimiter();

    /** 0 lets the request go; otherwise the code it is intercepted with. */
    public static int getInterceptCode(String positionId, String sourceName, String sourceId, boolean isRewardAd, boolean isSupportVideo) {
        return limiter.checkRequest(positionId, sourceName, sourceId, isRewardAd, isSupportVideo);
    }

    /** The global config's window (seconds) and request ceiling. */
    public static void configure(int freqTime, int freqAdIdCeil) {
        limiter.configure(freqTime, freqAdIdCeil);
    }

    /** A request starts (its source has been initialised). */
    public static void reportResult(String sessionId, String positionId, String sourceName) {
        // Despite its name, this marks the start of a request, not its result.
        limiter.onRequestStarted(sessionId, positionId, sourceName);
    }

    /** A request ends: filled (200), failed or timed out. */
    public static void reportTimeout(String sessionId, String positionId, String sourceName, int code, String msg) {
        // Every started request should end here, so the limiter sees it finish.
        limiter.onRequestFinished(sessionId, positionId, sourceName, code, msg);
    }

    /**
     * Same as reportTimeout: filled, failed and timed-out requests all end the same way.
     */
    public static void report(String sessionId, String positionId, String sourceName, int code, String msg) {
        reportTimeout(sessionId, positionId, sourceName, code, msg);
    }
}
