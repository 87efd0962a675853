package unnamed;

import android.net.Uri;

import androidx.core.content.IntentSanitizer;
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
        return PredicateHelper.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return PredicateHelper.negate(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return PredicateHelper.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object o) {
        // The cast means any non-Uri argument throws ClassCastException.
        return IntentSanitizer.Builder.怹氼嘦氼囧怹嘦嘦嘦(this.value, (Uri) o);
    }
}
