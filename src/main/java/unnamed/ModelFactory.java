package unnamed;

import androidx.annotation.NonNull;

/**
 * Builds a result for the given options; the result must never be null.
 */
public interface ModelFactory<T, Y> {
    @NonNull
    ResourceResult<T, Y> build(@NonNull FetchOptions fetchOptions);
}
