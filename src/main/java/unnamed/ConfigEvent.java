/*
 * Carries the global config to ConfigEventCenter subscribers after an update; the value is fixed
 * at construction.
 */
package unnamed;

/**
 * 全局配置已更新（ConfigEventCenter 上发出）；配置可为 null（请求失败且无缓存）
 */
public class ConfigEvent {
    private final GlobalConfig globalConfig;

    public ConfigEvent(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }
}
