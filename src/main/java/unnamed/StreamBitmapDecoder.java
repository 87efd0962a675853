package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * ImageDecoder requires API 28.
 */
@RequiresApi(api = 28)
public final class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

  public final BitmapDecoder bitmapDecoder = new BitmapDecoder();

  @Override
  public Resource<Bitmap> decode(
      @NonNull InputStream source, int width, int height, @NonNull DecodeOptions options)
      throws IOException {
    // The whole stream is read into memory because the decoder source is created from a
    // ByteBuffer.
    ByteBuffer byteBuffer = ByteBufferUtil.toByteBuffer(source);
    ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
    return bitmapDecoder.decode(imageSource, width, height, options);
  }

  /**
   * Accepts every stream. No format check is made here.
   */
  @Override
  public boolean handles(@NonNull InputStream source, @NonNull DecodeOptions options) {
    return true;
  }
}
