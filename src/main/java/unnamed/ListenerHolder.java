package unnamed;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.concurrent.HandlerExecutor;

import java.util.concurrent.Executor;

@KeepForSdk
public final class ListenerHolder<L> {
   public volatile @Nullable L listener;

   public volatile @Nullable ListenerKey<L> listenerKey;

   public final Executor executor;

   @KeepForSdk
   public ListenerHolder(@NonNull Looper looper, @NonNull L listener, @NonNull String listenerType) {
      // Notifications run on the looper's thread, not on the caller's thread.
      executor = new HandlerExecutor(looper);
      this.listener = Preconditions.checkNotNull(listener, "Listener must not be null");
      listenerKey =
              new ListenerKey<L>(listener, Preconditions.checkNotEmpty(listenerType));
   }

   /** Invokes the given Notifier on the listeners. */
   @KeepForSdk
   public void notifyListeners(@NonNull final Notifier<? super L> notifier) {
      Preconditions.checkNotNull(notifier, "Notifier must not be null");
      executor.execute(() -> invokeNotifier(notifier));
   }

   public final void invokeNotifier(final Notifier<? super L> notifier) {
      // The field is read once into a local, so a concurrent clear() cannot null it between the
      // check and the call.
      final L listener = this.listener;
      // After clear(), queued notifications report failure instead of being dropped silently.
      if (listener == null) {
         notifier.onNotifyFailed();
         return;
      }
      try {
         notifier.onNotify(listener);
      } catch (RuntimeException notifyException) {
         notifier.onNotifyFailed();
         throw notifyException;
      }
   }

   // Frees the memory used by the listener instance and its key.
   @KeepForSdk
   public void clear() {
      listener = null;
      listenerKey = null;
   }

   /** Gets the key that uniquely describes this listener. */
   @KeepForSdk
   public @Nullable ListenerKey<L> getListenerKey() {
      return listenerKey;
   }

   /** Interface to be invoked to notify a listener of an event. */
   @KeepForSdk
   public interface Notifier<L> {

      /** Executed to notify listeners. */
      @KeepForSdk
      void onNotify(@NonNull L l);

      /** Called when the notifier was called but wasn't able to notify its listener. */
      @KeepForSdk
      void onNotifyFailed();
   }

   /** Key used to quickly compare two listeners by target identity and name. */
   @KeepForSdk
   public static final class ListenerKey<L> {
      public final L target;
      public final String name;

      /** Creates a key with the given identity and type name. */
      @KeepForSdk
      public ListenerKey(L target, String name) {
         this.target = target;
         this.name = name;
      }

      @Override
      @KeepForSdk
      public boolean equals(@Nullable Object event) {
         if (this == event) {
            return true;
         }
         if (!(event instanceof ListenerKey)) {
            return false;
         }
         ListenerKey<?> other = (ListenerKey<?>) event;

         // Targets are compared by reference, matching the identity hash in hashCode; two equal
         // but distinct listeners are different keys.
         return this.target == other.target && this.name.equals(other.name);
      }

      @Override
      @KeepForSdk
      public int hashCode() {
         // This is a combination of the hash codes from our identities
         return System.identityHashCode(target) * 31 + name.hashCode();
      }

      /** Describes this key as its type name followed by the target's identity hash. */
      @KeepForSdk
      public @NonNull String describe() {
         return name + "@" + System.identityHashCode(target);
      }
   }
}
