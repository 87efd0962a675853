package unnamed;

import java.util.Set;

import kotlin.collections.EmptySet;

import org.jetbrains.annotations.NotNull;

public class SetUtilsKt extends BaseSets {
   @NotNull
   public static final <T> Set<T> optimizeReadOnlySet(@NotNull Set<? extends T> $this$optimizeReadOnlySet) {
      Intrinsics.checkNotNullParameter($this$optimizeReadOnlySet, "<this>");
      Set result;
      switch ($this$optimizeReadOnlySet.size()) {
         case 0:
            result = emptySet();
            break;
         case 1:
            result = BaseSets.setOf($this$optimizeReadOnlySet.iterator().next());
            break;
         default:
            result = $this$optimizeReadOnlySet;
      }

      return result;
   }

   @NotNull
   public static final <T> Set<T> emptySet() {
      return EmptySet.INSTANCE;
   }
}
