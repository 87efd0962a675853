/*
 * Geometry helpers for RectF: a bounding box for a flat array of x,y points, the centre of a rect,
 * its four corners, and two side lengths from a corner array such as the one rectToPoints returns.
 */
package unnamed;

import android.graphics.RectF;

/** Utility methods for Rects and geometric polygons. */
public class RectUtils {

    /**
     * 多边形获取矩形
     */
    public static RectF boundingRect(float[] polygon) {
        RectF rect =
                new RectF(
                        Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Reads the array as x,y pairs, and starting at 1 with a step of 2 drops a trailing odd
        // value; each coordinate is rounded to one decimal, so 3.14 becomes 3.1.
        for (int i = 1; i < polygon.length; i += 2) {
            float posX = Math.round(polygon[i - 1] * 10) / 10f;
            float posY = Math.round(polygon[i] * 10) / 10f;
            rect.left = posX < rect.left ? posX : rect.left;
            rect.top = posY < rect.top ? posY : rect.top;
            rect.right = posX > rect.right ? posX : rect.right;
            rect.bottom = posY > rect.bottom ? posY : rect.bottom;
        }
        // With an empty array the rect keeps its inverted infinite bounds, and sort swaps them,
        // giving left and top at negative infinity and right and bottom at positive infinity.
        rect.sort();
        return rect;
    }

    /**
     * 返回中心点
     *
     * @param rectF 矩形
     * @return float[] 返回中心点
     */
    public static float[] centerPoint(RectF rectF) {
        return new float[]{rectF.centerX(), rectF.centerY()};
    }

    /**
     * 矩形获取四个点
     *
     * @param rectF 矩形
     * @return float[] 四个点
     */
    public static float[] rectToPoints(RectF rectF) {
        float[] points = new float[8];
        points[0] = rectF.left; // P0.x
        points[1] = rectF.top; // P0.y
        points[2] = rectF.right; // P1.x
        points[3] = rectF.top; // P1.y
        points[4] = rectF.right; // P2.x
        points[5] = rectF.bottom; // P2.y
        points[6] = rectF.left; // P3.x
        points[7] = rectF.bottom; // P3.y
        return points;
    }

    /**
     * 矩形的边长
     *
     * @param rectF 矩形角点坐标
     * @return float[] {边长一,边长2}
     */
    public static float[] computeSegmentLengths(float[] rectF) {
        // 边长1
        float segmentLength1 =
                (float)
                        Math.sqrt(Math.pow(rectF[0] - rectF[2], 2) + Math.pow(rectF[1] - rectF[3], 2));
        // 边长2
        float segmentLength2 =
                (float)
                        Math.sqrt(Math.pow(rectF[2] - rectF[4], 2) + Math.pow(rectF[3] - rectF[5], 2));
        // Uses only the first three points: for the corners of the rect 0,0,4,3 from rectToPoints
        // this returns 4 and 3.
        return new float[]{segmentLength1, segmentLength2};
    }
}
