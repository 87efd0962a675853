/*
 * Callback handed a non-null ResultData when a result is ready.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull ResultData result);
}
