/*
 * Maps one string to another, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface StringResolver {
    @Nullable
    String resolve(String str);
}
