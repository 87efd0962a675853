package unnamed;

/**
 * Thin wrappers over DensityUtil that return whole pixels as int.
 */
public class PixelUnits {

    public static int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    public static int spToPx(float sp) {
        return DensityUtil.spToPx(sp);
    }
}
