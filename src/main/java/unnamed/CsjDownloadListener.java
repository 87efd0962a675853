/*
 * Receives CSJ's download callbacks for an ad's app and only writes debug log lines under the
 * owning loader's tag. Idle, progress, finish and install each log one line.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Logs the progress of an app download that a CSJ ad starts, under its loader's log tag.
 */
public class CsjDownloadListener implements TTAppDownloadListener {
    /**
     * Supplies the log tag and slot name; it is read on every callback, so it must be non-null.
     */
    private final AbstractAdLoader2 loader;

    public CsjDownloadListener(AbstractAdLoader2 loader) {
        this.loader = loader;
    }

    @Override
    public void onIdle() {
        YgLog.debug(loader.logTag, "CSJ download idle, code position " + loader.getSlotName());
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Logs bytes so far over the total. Example: "CSJ downloading Foo: 512/2048".
        YgLog.debug(loader.logTag, "CSJ downloading " + appName + ": " + currBytes + "/" + totalBytes);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        YgLog.debug(loader.logTag, "CSJ download finished: " + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        YgLog.debug(loader.logTag, "CSJ app installed: " + appName);
    }
}
