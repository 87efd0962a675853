/*
 * Callback handed a single non-null string result, named loc.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface StringCallback {
    void onResult(@NonNull String loc);
}
