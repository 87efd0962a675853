/*
 * Sorts a mutable list in place by its elements' natural order after rejecting a null receiver.
 * Lists with zero or one element are left untouched.
 */
package kotlin.collections;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class ListSortKt extends CollectionsKt__IteratorsKt{

    public static final<T extends Comparable<? super T>> void sortList(@NotNull List<T> list){
        Intrinsics.checkNotNullParameter(list , "<this>");
        if(list.size() > 1){
            Collections.sort(list);
        }
    }

}
