package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

/**
 * A base class for the Feature API calls.
 *
 * @param <A> The client type for the API.
 * @param <ResultT> The type of the result.
 */
@KeepForSdk
public abstract class FeatureApiCall<A extends Api.AnyClient, ResultT> {

  @Nullable
  public final Feature[] features;

  public final boolean autoResolve;

  public final int methodKey;

  /**
   * Creates the Feature API call.
   *
   * @param features The features the call needs, or null.
   * @param autoResolve Kept only when {@code features} is non-null.
   * @param methodKey The key for the method that this feature API call is associated with.
   */
  @KeepForSdk
  public FeatureApiCall(@Nullable Feature[] features, boolean autoResolve, int methodKey) {
    this.features = features;
    // autoResolve is forced to false when features is null, so it is true only if features are
    // given and the caller asked for it.
    this.autoResolve = features != null && autoResolve;
    this.methodKey = methodKey;
  }

  /**
   * Returns a new {@link Builder} for a {@link FeatureApiCall}.
   */
  @NonNull
  @KeepForSdk
  public static <A extends Api.AnyClient, ResultT>
      Builder<A, ResultT> newBuilder() {
    return new Builder<>();
  }

  /**
   * Perform the operation, using the callback to deliver the results to the caller.
   *
   * @param api The API client instance.
   * @param callback Used to deliver results.
   */
  @KeepForSdk
  public abstract void doExecute(
      @NonNull A api,
      @NonNull TaskCompletionSource<ResultT> callback) ;

  /**
   * Helps build a {@link FeatureApiCall}.
   *
   * @param <A> The client type for the API.
   * @param <ResultT> The result type.
   */
  @KeepForSdk
  public static class Builder<A extends Api.AnyClient, ResultT> {
    /**
     * Required; build() checks that it is set.
     */
    public PairConsumer<
            A, TaskCompletionSource<ResultT>>
        execute;
    public Feature[] features;
    /**
     * Defaults to true, yet it is still dropped if no features are set.
     */
    public boolean autoResolve = true;
    /**
     * Defaults to 0 when setMethodKey is never called.
     */
    public int methodKey = 0;

    private Builder() {}

    /** Returns the delegate set on the given builder. */
    public static PairConsumer getExecute(Builder builder) {
      return builder.execute;
    }

    /** Sets the method key passed to the built call. */
    @NonNull
    @KeepForSdk
    @CanIgnoreReturnValue
    public Builder<A, ResultT> setMethodKey(int methodKey) {
      this.methodKey = methodKey;
      return this;
    }

    /** @see FeatureApiCall#FeatureApiCall(Feature[], boolean, int) */
    @NonNull
    @KeepForSdk
    @CanIgnoreReturnValue
    public Builder<A, ResultT> setAutoResolve(boolean autoResolve) {
      this.autoResolve = autoResolve;
      return this;
    }

    /** @see FeatureApiCall#FeatureApiCall(Feature[], boolean, int) */
    @NonNull
    @KeepForSdk
    @CanIgnoreReturnValue
    public Builder<A, ResultT> setFeatures(@NonNull Feature... features) {
      // Stores the array as given, so varargs with no arguments give an empty array, not null.
      this.features = features;
      return this;
    }

    /**
     * Sets the delegate that performs the call.
     */
    @NonNull
    @KeepForSdk
    @CanIgnoreReturnValue
    public Builder<A, ResultT> setExecute(
        @NonNull PairConsumer<A, TaskCompletionSource<ResultT>> execute) {
      this.execute = execute;
      return this;
    }

    /**
     * Creates a {@link FeatureApiCall} instance with all the supplied parameters.
     *
     * <p>The execute delegate must have been set.
     */
    @NonNull
    @KeepForSdk
    public FeatureApiCall<A, ResultT> build() {
      // Fails fast when no delegate is set, so a built call can always execute.
      Preconditions.checkState(execute != null, "execute parameter required");
      // The builder itself is passed along so that the implementation can reach the delegate.
      return new FeatureApiCallImpl(this, features, autoResolve, methodKey);
    }
  }

  @Nullable
  public final Feature[] getFeatures() {
    return features;
  }

  @KeepForSdk
  public boolean isAutoResolve() {
    return autoResolve;
  }

  public final int getMethodKey() {
    return methodKey;
  }
}
