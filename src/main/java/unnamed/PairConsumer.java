/*
 * Callback that accepts two non-null values of independent types.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface PairConsumer<T, U> {

    @KeepForSdk
    void accept(@NonNull T t, @NonNull U u);
}
