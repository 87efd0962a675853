package unnamed;

/**
 * What AdSdkFacade.sendEvent posts: an event name and the item it concerns.
 */
public class EventPayload {
    public final String eventName;
    public final String itemId;

    /**
     * Neither value is checked, so either field may be null.
     */
    public EventPayload(String eventName, String itemId) {
        this.eventName = eventName;
        this.itemId = itemId;
    }
}
