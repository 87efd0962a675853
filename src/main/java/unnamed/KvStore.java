package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * MMKV 存储按名字取（MMKV.initialize 由 AdSdkFacade 初始化时调用）
 */
public class KvStore {

    public static MMKV getMmkv(String id) {
        return MMKV.mmkvWithID(id);
    }
}
