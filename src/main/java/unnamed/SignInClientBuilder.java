package unnamed;

import android.content.Context;
import android.os.Looper;

/**
 * Builder of gms SignIn Client
 */
public final class SignInClientBuilder
    extends com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6039u6039u5626u6039u6c3c_2 {

  @Override
  public final com.google.android.gms.common.api.u56e7u6039u6039u5626u6039u6c3c.u56e7u6c3cu5626u6039u6039u6039u5626 囧怹怹嘦怹氼(
      Context context, Looper looper,
      ClientSettings clientSettings, Object options,
      ClientConnectionCallbacks connectionCallbacks,
      ConnectionCallbacks onConnectionFailedListener) {
    // The options must be SignInOptions, or the cast throws ClassCastException.
    SignInOptions signInOptions = (SignInOptions) options;

    // Both callback objects are passed through unchanged to the new client.
    return new SignInClient(context, looper, clientSettings, signInOptions, connectionCallbacks,
        onConnectionFailedListener);
  }
}
