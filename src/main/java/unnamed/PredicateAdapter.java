/*
 * Lets a java.util.function.Predicate over clipboard items be used where the androidx Predicate is
 * required. test delegates to the wrapped predicate, and and, negate and or use the androidx
 * defaults, which call this test.
 */
package unnamed;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate<ClipData.Item> {
    public final java.util.function.Predicate<ClipData.Item> predicate;

    public PredicateAdapter(java.util.function.Predicate<ClipData.Item> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(ClipData.Item item) {
        // Throws NullPointerException if the adapter was built with null.
        return this.predicate.test(item);
    }

    @Override
    public Predicate<ClipData.Item> and(Predicate<? super ClipData.Item> other) {
        return Predicate.super.and(other);
    }

    @Override
    public Predicate<ClipData.Item> negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate<ClipData.Item> or(Predicate<? super ClipData.Item> other) {
        return Predicate.super.or(other);
    }
}
