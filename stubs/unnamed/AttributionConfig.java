// Stand-in for Bytedance AppLog's init configuration (not served by any registry): the values set.
package unnamed;

public class AttributionConfig {
    public final String appId;
    public final String channel;
    public int retryCount;
    public boolean enableDebug;
    public boolean enableAutoTrack;
    public boolean debugMode;
    public boolean enableLog;

    public AttributionConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public void setEnableAutoTrack(boolean enableAutoTrack) {
        this.enableAutoTrack = enableAutoTrack;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }
}
