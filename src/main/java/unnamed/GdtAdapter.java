package unnamed;

/** The info of a GDT ad (AdInfoReflector "GDT"): its ecpm (fen), ecpm level and the SDK's extra info. */
public class GdtAdapter implements AdObjectAdapter {
    @Override
    public Object adapt(Object ad) {
        // Key and getter pairs: for example "ecpm" takes the value of the ad's getECPM().
        return AdObjectAdapter.fromGetters(ad, "ecpm", "getECPM", "ecpm_level", "getECPMLevel", "extra", "getExtraInfo");
    }
}
