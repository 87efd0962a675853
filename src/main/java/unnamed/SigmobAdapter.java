package unnamed;

/** The advertiser info of a Sigmob ad (AdInfoReflector "Sigmob"): title and description. */
public class SigmobAdapter implements AdObjectAdapter {
    @Override
    public Object adapt(Object ad) {
        // Field name and getter pairs, in order: title from getTitle, description from
        // getDescription.
        return AdObjectAdapter.fromGetters(ad, "title", "getTitle", "description", "getDescription");
    }
}
