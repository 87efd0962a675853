package unnamed;

/**
 * A typed message on ConfigEventCenter carrying an EventPayload.
 */
public class EventMessage {
    /**
     * Both fields are final, and subscribers tell messages apart by type.
     */
    public final int type;
    public final EventPayload payload;

    public EventMessage(int type, EventPayload payload) {
        this.type = type;
        this.payload = payload;
    }
}
