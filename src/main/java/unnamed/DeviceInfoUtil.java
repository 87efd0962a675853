/*
 * Caches the device manufacturer and turns screen sizes into natural-orientation values. It also
 * copies JSON keys between objects for the statistics params.
 */
package unnamed;

import android.os.Build;
import android.view.Surface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Device values for the statistics' common params. */
public class DeviceInfoUtil {
    public static volatile String manufacturer;

    public static void init() {
        // Clears the cache, so the next getManufacturer reads Build again.
        manufacturer = null;
    }

    public static void load() {
        getManufacturer();
    }

    public static String getManufacturer() {
        // Computed lazily; two threads may both fill it, which gives the same string. A missing
        // value becomes "UNKNOWN", and others are trimmed.
        if (manufacturer == null) {
            manufacturer = Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim();
        }
        return manufacturer;
    }

    /** The width in the natural (portrait) orientation: the sides swap when rotated by 90 or 270. */
    public static int screenWidth(int rotation, int width, int height) {
        // Example: rotation 90 with width 2400 and height 1080 returns 1080.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? height : width;
    }

    public static int screenHeight(int rotation, int width, int height) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? width : height;
    }

    /** Copies every key of src into dst. */
    public static void putExtraInfo(JSONObject src, JSONObject dst) {
        if (src == null || dst == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A key already in dst is overwritten by src's value, and a put that throws is
                // skipped so later keys are still copied.
                dst.put(key, src.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
