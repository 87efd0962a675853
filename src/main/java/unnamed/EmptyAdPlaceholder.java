/*
 * Memberless final class that carries no state and permits no subclasses.
 */
package unnamed;

public final class EmptyAdPlaceholder {
}
