/*
 * Draws a downward arrow that fills its bounds. The path is cached and rebuilt only when the
 * bounds size changes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 向下箭头形状的drawable，路径在尺寸变化时重建
 */
public class BubbleArrowDrawable extends PlaceholderDrawable {
    public int lastWidth = 0;
    public int lastHeight = 0;
    public Path arrowPath = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int w = rect.width();
        int h = rect.height();
        // Both sizes start at 0, so zero-size bounds on the first draw never build the path.
        if (lastWidth != w || lastHeight != h) {
            lastWidth = w;
            lastHeight = h;
            // The shaft width is 30/225 of the width in integer math. For w = 225 it is 30, and
            // its 45-degree offsets come to about 21.2 and 42.4.
            int arrowHeight = w * 30 / 225;
            arrowPath.reset();
            float rightBorderTopY = (float) (arrowHeight * Math.sin(Math.PI / 4));
            float rightBorderTopX = (float) (arrowHeight / Math.sin(Math.PI / 4));
            // The outline starts at the tip at bottom center, runs up the left wing, along the
            // shaft to the top and back down the right wing.
            arrowPath.moveTo(w / 2, h - 0);
            arrowPath.lineTo(0, h / 2);
            arrowPath.lineTo(rightBorderTopY, h / 2 - rightBorderTopY);
            arrowPath.lineTo(w / 2 - arrowHeight / 2, h - rightBorderTopX - arrowHeight / 2);
            arrowPath.lineTo(w / 2 - arrowHeight / 2, 0);
            arrowPath.lineTo(w / 2 + arrowHeight / 2, 0);
            arrowPath.lineTo(w / 2 + arrowHeight / 2, h - rightBorderTopX - arrowHeight / 2);
            arrowPath.lineTo(w - rightBorderTopY, h / 2 - rightBorderTopY);
            arrowPath.lineTo(w, h / 2);
            arrowPath.close();
        }
        canvas.drawPath(arrowPath, paint);
    }
}
