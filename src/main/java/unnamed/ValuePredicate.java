/*
 * Matches a Uri whose authority equals the stored string; and, or and negate only delegate to
 * Predicate's defaults.
 */
package unnamed;

import android.net.Uri;

import androidx.core.util.Predicate;

/**
 * 以给定值对 Uri 做匹配的谓词。
 */
public final class ValuePredicate implements Predicate {

    public final String value;

    public ValuePredicate(String str) {
        this.value = str;
    }

    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object o) {
        // A null authority gives false, and a non-Uri argument throws ClassCastException.
        return this.value.equals(((Uri) o).getAuthority());
    }
}
