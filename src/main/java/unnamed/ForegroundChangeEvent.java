package unnamed;

/**
 * Posted on ConfigEventCenter when the app comes back to the foreground.
 */
public class ForegroundChangeEvent {
}
