/*
 * Declares a final type without fields or methods, so its instances carry nothing.
 */
package unnamed;

public final class Placeholder2 {
}
