/*
 * Decodes an InputStream into a Bitmap for Glide on API 28 and up. It reads the whole stream into
 * a ByteBuffer, wraps that as an ImageDecoder source and passes it to Glide's
 * BitmapImageDecoderResourceDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(api = 28)
public final class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

  public final BitmapImageDecoderResourceDecoder bitmapDecoder = new BitmapImageDecoderResourceDecoder();

  @Override
  public Resource<Bitmap> decode(
      @NonNull InputStream source, int width, int height, @NonNull Options options)
      throws IOException {
    ByteBuffer byteBuffer = ByteBufferUtil.fromStream(source);
    ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
    return bitmapDecoder.decode(imageSource, width, height, options);
  }

  @Override
  public boolean handles(@NonNull InputStream source, @NonNull Options options) {
    // Accepts every stream without inspecting it, so Glide will try this decoder for any input
    // stream it is registered for.
    return true;
  }
}
