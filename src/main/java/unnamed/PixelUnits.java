/*
 * Converts dp and sp values to integer pixels through SizeUtils.
 */
package unnamed;

import com.blankj.utilcode.util.SizeUtils;

public class PixelUnits {

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int spToPx(float sp) {
        return SizeUtils.sp2px(sp);
    }
}
