/*
 * Accepts a texture entry and a trim-memory or frame-consumed listener but does nothing with
 * either, so calling these setters registers no listener.
 */
package unnamed;

import androidx.annotation.Nullable;

import io.flutter.view.TextureRegistry;

public final class TextureListenerUtil {
  public static void setTrimMemoryListener(
      TextureRegistry.SurfaceTextureEntry textureEntry,
      @Nullable TextureRegistry.OnTrimMemoryListener listener) {
    // Intentionally a no-op.
  }

  public static void setFrameConsumedListener(
      TextureRegistry.SurfaceTextureEntry textureEntry,
      @Nullable TextureRegistry.OnFrameConsumedListener listener) {
    // Intentionally a no-op.
  }
}
