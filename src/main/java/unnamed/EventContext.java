package unnamed;

/** What the tracker hands along when buffered events are drained (EventCache.drainTo). */
public class EventContext {
}
