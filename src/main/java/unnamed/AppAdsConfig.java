package unnamed;

/**
 * The app's consent state as the ad init reads it.
 */
public class AppAdsConfig {

    public static class AppAdsHelper {

        /**
         * Whether the user has agreed to the privacy policy (stored consent).
         */
        public static boolean isAgreedFlag() {
            // Read from PrivacyManager on every call, so a consent change shows at once without
            // caching.
            return PrivacyManager.getInstance().isPrivacyAgreed();
        }

        /**
         * Whether the SDK still runs in privacy (consent pending) mode, where device ids are not read.
         */
        public static boolean isPrivacyFlag() {
            return PrivacyManager.getInstance().isConsentPending();
        }
    }
}
