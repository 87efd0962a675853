package unnamed;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

/**
 * Client for the ClientTelemetry API, built with the provided sign-in options.
 */
public final class TelemetryClient extends com.google.android.gms.common.api.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039
        implements TelemetryLogger {
    public static final com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u6c3cu5626u6c3cu56e7 CLIENT_KEY = new com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u6c3cu5626u6c3cu56e7<>();
    public static final com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6039u6039u5626u6039u6c3c_2 CLIENT_BUILDER = new SignInClientBuilder();
    /**
     * Joins the client builder and key under the API name "ClientTelemetry.API".
     */
    public static final com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c API = new com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);

    public TelemetryClient(Context context, SignInOptions options) {
        super(context, API, options,
                com.google.android.gms.common.api.u6c3cu6c3cu5626u5626u6c3cu6c3cu6039u56e7u6039.u56e7u6039u6039u5626u6039u6c3c.嘦氼嘦囧氼囧氼);
    }

    @Override
    public final AdResultHolder<Void> log(TelemetryData telemetryData) {
        FeatureApiCall.Builder builder = FeatureApiCall.builder();
        builder.setFeatures(TelemetryFeatures.TELEMETRY_FEATURE);
        // When the telemetry feature is missing, the call is not set to resolve it automatically.
        builder.setAutoResolveMissingFeatures(false);
        builder.setRequest(new TelemetryRequest(telemetryData));
        return this.囧怹嘦嘦嘦怹氼囧氼(builder.build());
    }
}
