/*
 * A single predicate over any object, including null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface ObjectMatcher {
  boolean matches(@Nullable Object item);
}
