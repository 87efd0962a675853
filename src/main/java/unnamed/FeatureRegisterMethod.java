/*
 * A registration step that runs only while the holder's listener is active. It registers that
 * listener with the client's API key, and stores the holder in the client's listener map when the
 * listener has a key. Completion is ignored.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

public final class FeatureRegisterMethod extends RegisterMethod {
  public final ListenerHolder2 holder;

  public FeatureRegisterMethod(
      ListenerHolder2 holder, ResultCallback4 callback) {
    super(3, callback);
    this.holder = holder;
  }

  @Override
  public final boolean canRun(ApiContext client) {
    return holder.listenerHolder.isActive();
  }

  @Override
  @Nullable
  public final Feature[] getRequiredFeatures(ApiContext client) {
    return holder.listenerHolder.getFeatures();
  }

  @Override
  public final void execute(ApiContext client) {
    // adUnitId is the field inherited from RegisterMethod.
    holder.listenerHolder.register(client.getApiKey(), adUnitId);
    ListenerHolder.ListenerKey key = holder.listenerHolder.getListenerKey();
    if (key != null) {
      client.getListenerMap().put(key, holder);
    }
  }

  @Override
  public final void onFinished(@NonNull ResultHolder status, boolean success) {
    // nothing
  }

}
