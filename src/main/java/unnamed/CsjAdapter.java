package unnamed;

/** The advertiser info of a CSJ ad (AdInfoReflector "CSJ"): title, description, icon. */
public class CsjAdapter implements AdObjectAdapter {
    @Override
    public Object adapt(Object ad) {
        // Arguments come in pairs of output key and getter name, giving title, description and
        // icon_url.
        return AdObjectAdapter.fromGetters(ad, "title", "getTitle", "description", "getDescription", "icon_url", "getIconUrl");
    }
}
