/*
 * Reports an ad image load: the Bitmap with its Glide data source and URIs, where originUri may be
 * null, or the exception.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

public interface AdImageCallback {
    void onSuccess(@NonNull Bitmap resource, @NonNull DataSource dataSource, @NonNull Uri glideUri, @Nullable Uri originUri);

    void onError(@NonNull Exception e);
}
