/*
 * Shrinks a read-only set by its size: zero elements give the shared empty set, exactly one gives
 * a new single-element set, and two or more return the same set object with no copy.
 */
package kotlin.collections;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class SetUtilsKt extends SetsKt__SetsJVMKt {
   @NotNull
   public static final <T> Set<T> optimizeReadOnlySet(@NotNull Set<? extends T> $this$optimizeReadOnlySet) {
      Intrinsics.checkNotNullParameter($this$optimizeReadOnlySet, "<this>");
      Set result;
      switch ($this$optimizeReadOnlySet.size()) {
         case 0:
            result = emptySet();
            break;
         case 1:
            result = SetsKt__SetsJVMKt.setOf($this$optimizeReadOnlySet.iterator().next());
            break;
         default:
            result = $this$optimizeReadOnlySet;
      }

      return result;
   }

   @NotNull
   public static final <T> Set<T> emptySet() {
      // Every call returns the one shared empty instance.
      return EmptySet.INSTANCE;
   }
}
