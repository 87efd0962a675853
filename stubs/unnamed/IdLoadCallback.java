/*
 * Stand-in for Bytedance AppLog's id listener (not served by any registry): the device ids and the
 * OAID once AppLog has them.
 */
package unnamed;

public interface IdLoadCallback {
    /** The OAID AppLog read. */
    class AdEventType {
        public final String oaid;

        public AdEventType(String oaid) {
            this.oaid = oaid;
        }
    }

    void onIdLoaded(String did, String iid, String ssid);

    void onOaidLoaded(AdEventType result);
}
