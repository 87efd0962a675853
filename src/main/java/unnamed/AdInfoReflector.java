/*
 * Picks one of three shared adapters by an exact, case-sensitive match on the platform string and
 * applies it to the given object.
 */
package unnamed;

/**
 * @desc 按广告平台选择的广告对象适配器
 */
public class AdInfoReflector {

    public static Object adaptForPlatform(String mediaType, Object object) {

        AdObjectAdapter method = null;
        if ("CSJ".equals(mediaType)) {
            method = csjAdapter;
        } else if ("GDT".equals(mediaType)) {
            method = gdtAdapter;
        } else if ("Sigmob".equals(mediaType)) {
            method = sigmobAdapter;
        }

        // An unknown or null platform name returns null without touching the object.
        if (method == null) {
            return null;
        }
        return method.adapt(object);
    }

    public static void prepareSdk(String mediaType) {

    }

    // --------------- cached SDK adapters ---------------
    public static final AdObjectAdapter csjAdapter = new CsjAdapter();
    public static final AdObjectAdapter gdtAdapter = new GdtAdapter();
    public static final AdObjectAdapter sigmobAdapter = new SigmobAdapter();

}
