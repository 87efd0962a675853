package unnamed;

/** An event waiting in the tracker's buffer (EventCache). */
public class PendingEvent {
    /**
     * Only the event name is buffered; no properties are held here.
     */
    public final String name;

    public PendingEvent(String name) {
        this.name = name;
    }
}
