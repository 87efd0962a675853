/*
 * Empty final class with no fields or methods, and no subclass may extend it.
 */
package unnamed;

public final class FinalPlaceholder {
}
