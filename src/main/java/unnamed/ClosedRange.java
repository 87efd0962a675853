/*
 * Generic closed interval whose start and end are both inclusive, with Kotlin-style static helpers
 * for membership and emptiness.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public interface ClosedRange<T extends Comparable<? super T>> {
    @NotNull
    T getStart();

    @NotNull
    T getEndInclusive();

    public static final class ClosedRangeKt {
        /**
         * True when start <= value <= end, e.g. 5 is in [1,5].
         */
        public static <T extends Comparable<? super T>> boolean contains(@NotNull ClosedRange<T> $receiver, @NotNull T value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            return value.compareTo($receiver.getStart()) >= 0 && value.compareTo($receiver.getEndInclusive()) <= 0;
        }

        /**
         * Empty only when start exceeds end, e.g. [3,2]; [2,2] holds one value.
         */
        public static <T extends Comparable<? super T>> boolean isEmpty(@NotNull ClosedRange<T> $receiver) {
            return $receiver.getStart().compareTo($receiver.getEndInclusive()) > 0;
        }
    }
}
