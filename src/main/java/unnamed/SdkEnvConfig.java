package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * The EnvConfig that ClassNameRegistrar registers: read from the SDK's params (AdSdkFacade). Before
 * params are set it gives the production host and every switch off.
 */
public class SdkEnvConfig implements EnvConfig {
    private final Context context;

    public SdkEnvConfig(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** SdkParams' netMode: 0 selects the test host, anything else production. */
    @Override
    public int getEnv() {
        SdkParams params = AdSdkFacade.getParams();
        // Without params the answer is 1, which is not 0, so the production host is used.
        return params != null ? params.getNetMode() : 1;
    }

    @Override
    public boolean isDebug() {
        return AdSdkFacade.isDebugMode();
    }

    /** Pure mode: no device ids are read or sent. */
    @Override
    public boolean isPrivacyMode() {
        SdkParams params = AdSdkFacade.getParams();
        return params != null && params.isPrivacyPureMode();
    }

    @Override
    public boolean isIdDisabled() {
        // Ids are disabled exactly when pure mode is on.
        return isPrivacyMode();
    }

    /** The IMEI is read only when the host asked for it (needRequestIMEI). */
    @Override
    public boolean isDeviceIdDisabled() {
        SdkParams params = AdSdkFacade.getParams();
        // Missing params count as disabled, so no IMEI is read before the host asks for it.
        return params == null || !params.isNeedRequestIMEI();
    }

    @Override
    public String getCustomUserAgent() {
        return null;
    }

    /** The product id names this app's entries at the debug id providers. */
    @Override
    public String getProviderKey() {
        SdkParams params = AdSdkFacade.getParams();
        // Null before params are set.
        return params != null ? params.getPrdid() : null;
    }

    /** Events are held in memory, not stored, until the user agrees to the privacy policy. */
    @Override
    public boolean isEnabled() {
        // Inverted: enabled means consent is still missing, so events stay in memory.
        return !PrivacyManager.getInstance().isPrivacyAgreed();
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        AdSdkFacade.track(eventName, properties);
    }
}
