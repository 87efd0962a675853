package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * The SDK's MMKV stores by name ("USER_INFO", "USER", "cache_attribution", ...). MMKV must have been
 * initialised (AdSdkFacade's init does it) before a store is opened.
 */
public class KvStore {
    public static MMKV getMmkv(String name) {
        // Every store is opened in multi-process mode, so processes of the app share its values.
        return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }
}
