package unnamed;

/**
 * A logger bound to one tag (YgLog.getLogger).
 */
public final class TaggedLogger {
    public final String tag;

    public TaggedLogger(String tag) {
        // The tag is fixed for the logger's life.
        this.tag = tag;
    }
}
