/*
 * Adapts location callbacks to a LocationSession. Each availability change, stop signal or
 * location result is wrapped in its own notifier object and handed to the session's dispatcher.
 * removeUpdates clears that dispatcher. addListener stores a listener handle on the session and
 * returns this for chaining.
 */
package unnamed;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationCallbackImpl extends LocationCallbackBase {
  public final LocationSession client;

  public LocationCallbackImpl(LocationSession client) {
    this.client = client;
  }

  @Override
  public final void onLocationAvailability(LocationAvailability availability) {
    this.client.getDispatcher().dispatch(new AvailabilityNotifier(this, availability));
  }

  @Override
  public final void onLocationStopped() {
    this.client.getDispatcher().dispatch(new StopNotifier(this));
  }

  @Override
  public final void onLocationResult(LocationResult result) {
    this.client.getDispatcher().dispatch(new LocationResultNotifier(this, result));
  }

  public static LocationSession getClient(LocationCallbackImpl callback) {
    return callback.client;
  }

  public final void removeUpdates() {
    this.client.getDispatcher().clear();
  }

  public final LocationCallbackImpl addListener(ListenerHandle listener) {
    this.client.setListenerHandle(listener);
    return this;
  }
}
