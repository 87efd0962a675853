package unnamed;

import com.google.android.gms.location.LastLocationRequest;

/**
 * Stateless, so the single shared INSTANCE serves every caller.
 */
public final class LastLocationFetcher implements PairConsumer {
  public static final LastLocationFetcher INSTANCE = new LastLocationFetcher();

  @Override
  public final void accept(Object p1, Object p2) {
    // p1 must be a LocationServiceClient and p2 a CompletionSource, or these casts throw
    // ClassCastException.
    LocationServiceClient client = (LocationServiceClient) p1;
    CompletionSource callbacks = (CompletionSource) p2;
    LastLocationRequest.Builder options = new LastLocationRequest.Builder();
    LastLocationRequest lastRequest = options.build();
    client.requestLastLocation(lastRequest, callbacks);
  }
}
