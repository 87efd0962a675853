package unnamed;

/** Base of DefaultEventHandler. */
public class BaseEventHandler {
}
