package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetUtilsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class SetsKt extends SetUtilsKt {
    /**
     * Returns a set containing all elements of the original set and then all elements of the given [elements] collection.
     *
     * The returned set preserves the element iteration order of the original set.
     */
    @NotNull
    public static final <T> Set<T> plus(@NotNull Set<? extends T> $this$plus, @NotNull Iterable<? extends T> elements) {
        Intrinsics.checkNotNullParameter($this$plus, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        // A null size means the iterable's size is unknown, so the capacity is estimated as twice
        // the original size.
        Number size = CollectionsKt.collectionSizeOrNull(elements);
        int result = MapsKt.mapCapacity(size != null ? $this$plus.size() + size.intValue() : $this$plus.size() * 2);
        LinkedHashSet resultSet = new LinkedHashSet(result);
        resultSet.addAll($this$plus);
        // Elements already present keep their first position; duplicates are not added again.
        CollectionsKt.addAll(resultSet, elements);
        return resultSet;
    }

}
