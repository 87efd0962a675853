/*
 * Mutable holder of display settings: visibility, position, size, padding, text size, orientation,
 * density, night mode and colors.
 */
package unnamed;

import androidx.annotation.ColorInt;

public class DisplayConfig {
    public boolean visible;
    public int x;
    public int y;
    public int width;
    public int height;
    public int padding;
    public int textSize;
    public int orientation;
    public int density;
    public boolean nightMode;
    @ColorInt
    public int[] colors;
}
