/*
 * Builds the sign-in API client for Google Play services: buildClient casts the untyped options
 * argument to TelemetryLoggingOptions and passes it, with the context, looper, client settings and
 * both connection listeners, straight to the zap constructor, so any other options type throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zap;

/**
 * Builder of gms SignIn Client
 */
public final class SignInClientBuilder
    extends Api.AbstractClientBuilder {

  @Override
  public final Api.Client buildClient(
      Context context, Looper looper,
      ClientSettings clientSettings, Object options,
      ConnectionCallbacks connectionCallbacks,
      OnConnectionFailedListener onConnectionFailedListener) {
    TelemetryLoggingOptions signInOptions = (TelemetryLoggingOptions) options;

    return new zap(context, looper, clientSettings, signInOptions, connectionCallbacks,
        onConnectionFailedListener);
  }
}
