/*
 * Reports whether the satellite at index has a baseband carrier-to-noise density.
 */
package unnamed;

import android.location.GnssStatus;

public final class GnssUtils {

    public static boolean hasBasebandCn0(GnssStatus gnssStatus, int index) {
        return gnssStatus.hasBasebandCn0DbHz(index);
    }
}
