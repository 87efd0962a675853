package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's environment as ServiceLocator hands it out (SdkEnvConfig): the host's context, the
 * server environment (0 = test host), the debug, privacy and id switches, the device-id provider
 * key and the analytics entry.
 */
public interface EnvConfig {
    Context getContext();

    int getEnv();

    boolean isDebug();

    boolean isPrivacyMode();

    /**
     * Read independently of isDeviceIdDisabled, so each switch must be checked on its own.
     */
    boolean isIdDisabled();

    boolean isDeviceIdDisabled();

    String getCustomUserAgent();

    String getProviderKey();

    boolean isEnabled();

    void track(String eventName, JSONObject properties);
}
