/*
 * Holds a listener key fixed at construction and leaves execute abstract. Subclasses act on the
 * given API client and report a Boolean result through the supplied TaskCompletionSource.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.TaskCompletionSource;

@KeepForSdk
public abstract class ListenerRegistrationTask<A extends com.google.android.gms.common.api.Api.AnyClient, L> {
    /**
     * Declared with a raw key type, so getListenerHolder returns it as a typed key unchecked.
     */
    public final ListenerHolder.ListenerKey listenerHolder;

    @KeepForSdk
    public ListenerRegistrationTask(@NonNull ListenerHolder.ListenerKey<L> key) {
        this.listenerHolder = key;
    }

    @NonNull
    @KeepForSdk
    public ListenerHolder.ListenerKey<L> getListenerHolder() {
        return this.listenerHolder;
    }

    @KeepForSdk
    public abstract void execute(@NonNull A api, @NonNull TaskCompletionSource<Boolean> callback);
}
