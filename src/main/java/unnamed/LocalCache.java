package unnamed;

/**
 * AdConfigLoader2 的本地缓存句柄；广告位配置本身存在 AdConfigCache 中
 */
public class LocalCache {
}
