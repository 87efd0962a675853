/*
 * Builds a LastLocationRequest with the builder's default settings and hands it, with the given
 * TaskCompletionSource, to the location client's zzq method. The class keeps no state, so the
 * single shared INSTANCE can serve every call.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LastLocationFetcher implements RemoteCall {
  public static final LastLocationFetcher INSTANCE = new LastLocationFetcher();

  @Override
  public final void accept(Object p1, Object p2) throws RemoteException {
    // p1 must be the location client and p2 a TaskCompletionSource, or these casts throw
    // ClassCastException.
    zzdz client = (zzdz) p1;
    TaskCompletionSource callbacks = (TaskCompletionSource) p2;
    LastLocationRequest.Builder options = new LastLocationRequest.Builder();
    LastLocationRequest lastRequest = options.build();
    client.zzq(lastRequest, callbacks);
  }
}
