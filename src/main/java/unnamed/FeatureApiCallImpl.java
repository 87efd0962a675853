/*
 * Runs the function stored in its builder when the API call executes. The features, auto-resolve
 * flag and method key go to the superclass.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

/** The call that {@link FeatureApiCall.Builder#build()} makes: it runs the builder's delegate. */
final class FeatureApiCallImpl<A extends Api.AnyClient, ResultT> extends FeatureApiCall<A, ResultT> {
  private final FeatureApiCall.Builder<A, ResultT> builder;

  FeatureApiCallImpl(FeatureApiCall.Builder<A, ResultT> builder, @Nullable Feature[] features, boolean autoResolve, int methodKey) {
    super(features, autoResolve, methodKey);
    this.builder = builder;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void doExecute(@NonNull A api, @NonNull TaskCompletionSource<ResultT> callback) {
    // Passes the connected client and the task's completion source to the builder's function,
    // which must complete the source itself.
    FeatureApiCall.Builder.getExecute(builder).accept(api, callback);
  }
}
