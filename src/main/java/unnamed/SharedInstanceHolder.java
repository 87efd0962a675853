/*
 * Holds one eagerly created shared instance in a static field.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SharedInstanceHolder {

    @NotNull
    public static final SharedInstanceHolder shared = new SharedInstanceHolder();

}
