/*
 * Declares an empty public final class with no declared members.
 */
package unnamed;

public final class AdPoolPlaceholderD {
}
