/*
 * Turns Base64-encoded image bytes into a Drawable scaled for the device screen, and returns null
 * instead of throwing on any failure. decodeDrawable fixes the source density,
 * decodeDrawableWithDensity does the decoding, and closeQuietly releases the byte stream
 * afterward.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

public class DrawableDecoder {

    /**
     * Accepts null and swallows any error from close, so cleanup in a finally block never replaces
     * the method's result.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable throwable) {
            // Ignored
        }
    }

    public static Drawable decodeDrawable(String base64Data, Context context) {
        // With 480 as the source density, a 300-pixel-wide image decodes at 300 pixels on a
        // 480-dpi screen and at 150 on a 240-dpi one.
        return decodeDrawableWithDensity(base64Data, context, 480);
    }

    public static Drawable decodeDrawableWithDensity(String base64Data, Context context, int density) {
        Drawable drawable = null;
        ByteArrayInputStream input = null;
        // Bad Base64, a null context or any decode error lands in the catch below, which leaves
        // drawable null.
        try {
            byte[] imageData = Base64.decode(base64Data, Base64.DEFAULT);
            input = new ByteArrayInputStream(imageData);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory scales by inTargetDensity over inDensity, so a zero or negative
            // density is replaced by 240 before the ratio is set.
            if (density <= 0) {
                density = 240;
            }
            options.inDensity = density;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            options.inTargetDensity = dm.densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Throwable throwable) {
        } finally {
            closeQuietly(input);
        }
        return drawable;
    }
}
