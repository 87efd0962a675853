package unnamed;

/** Logs each ad show with its session and record. */
public final class AdSystem {
    private static final AdSystem INSTANCE = new AdSystem();

    public static AdSystem getInstance() {
        return INSTANCE;
    }

    /**
     * record must not be null, because both its source and its session are read.
     */
    public void logShow(String sessionId, LoadTimer record) {
        YgLog.info("ygsdk_AD_SHOW", "show session=" + sessionId + ", source=" + record.getSourceName()
                + ", session of record=" + record.getSessionId());
    }
}
