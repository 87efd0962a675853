/*
 * Declares two in-memory Glide options that control how GIFs are decoded and whether they animate.
 */
package unnamed;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * Options for loading GIFS.
 */
public final class GifOptions {
    /**
     * When no request sets this option, it falls back to DecodeFormat.DEFAULT.
     */
    public static final Option<DecodeFormat> DECODE_FORMAT = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);
    /**
     * Animation stays on unless a request sets this to true.
     */
    public static final Option<Boolean> DISABLE_ANIMATION = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
