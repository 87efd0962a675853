/*
 * Concrete subclass of BaseEventHandler that declares no members of its own.
 */
package unnamed;

public class DefaultEventHandler extends BaseEventHandler {
}
