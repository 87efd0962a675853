/*
 * Abstract drawable that keeps one filled, anti-aliased paint and forwards alpha, color filter and
 * base color changes to it for the subclass's drawing.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class PlaceholderDrawable extends Drawable {
    public Paint paint;

    public PlaceholderDrawable() {
        paint = new Paint();
        //设置填充样式
        paint.setStyle(Paint.Style.FILL);
        //设置抗锯齿
        paint.setAntiAlias(true);
        // This color applies until setBaseColor replaces it.
        paint.setColor(0xFFAAAAAA);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the paint alpha is.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * setColor also replaces the alpha, so an alpha from setAlpha is lost if this is called after
     * it.
     */
    public void setBaseColor(int color) {
        paint.setColor(color);
    }
}
