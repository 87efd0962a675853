/*
 * Glide decoder for ParcelFileDescriptor sources that does its decoding through the wrapped
 * Downsampler. Before that, handles runs isSizeAllowed and, only if that passes, the downsampler's
 * own check. decode does no size check itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class FileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
    public final com.bumptech.glide.load.resource.bitmap.Downsampler decoder;

    public FileDescriptorBitmapDecoder(com.bumptech.glide.load.resource.bitmap.Downsampler downsampler) {
        this.decoder = downsampler;
    }

    /**
     * On devices whose manufacturer matches neither of the two names checked, this always returns
     * true. On those two, a file whose stat size exceeds 1 << 29 bytes (512 MiB) is refused.
     */
    public final boolean isSizeAllowed(@NonNull ParcelFileDescriptor parcelFileDescriptor) {
        String manufacturer = Build.MANUFACTURER;
        if (!"HUAWEI".equalsIgnoreCase(manufacturer) && !"HONOR".equalsIgnoreCase(manufacturer)) {
            return true;
        }

        long size = parcelFileDescriptor.getStatSize();
        if (size > 1 << 29) {
            return false;
        }

        return true;
    }

    @Override
    @Nullable
    public Resource<Bitmap> decode(@NonNull ParcelFileDescriptor source, int width, int height, @NonNull Options options) throws IOException {
        return decoder.decode(source, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull Options options) {
        return isSizeAllowed(source) && decoder.handles(source);
    }

}
