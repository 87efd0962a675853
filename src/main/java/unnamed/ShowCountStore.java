package unnamed;

/**
 * How many times each code slot has been shown, keyed by its record key
 * (人群ID-物理位/虚拟位ID-代码位), kept across launches; AdLoaderFactory.checkAd compares it with the
 * slot's maxShowCount.
 */
public class ShowCountStore {
    private static volatile ShowCountStore sInstance;

    private final PrefsHelper prefs;

    private ShowCountStore() {
        // This file keeps the counts across launches; the SDK application must be set first.
        prefs = new PrefsHelper(AdSdkFacade.getApplication(), "ygsdk_ad_show_count");
    }

    public static ShowCountStore getInstance() {
        if (sInstance == null) {
            synchronized (ShowCountStore.class) {
                if (sInstance == null) {
                    sInstance = new ShowCountStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Read and write happen under one lock, so two shows at once add 2, not 1.
     */
    public synchronized void trackCount(String recordKey) {
        prefs.putInt(recordKey, getCount(recordKey) + 1);
    }

    public synchronized int getCount(String recordKey) {
        return prefs.getInt(recordKey);
    }
}
