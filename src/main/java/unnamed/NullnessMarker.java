/*
 * Empty class that carries JSpecify's @NullMarked annotation and declares no members.
 */
package unnamed;

import org.jspecify.annotations.NullMarked;

@NullMarked
public class NullnessMarker {
}
