package unnamed;

import androidx.core.util.Predicate;

/**
 * Predicate that matches objects equal to the given string. Combinators go through
 * PredicateHelper.
 */
public final class StringEqualsPredicate implements Predicate {

    public final String expected;

    public StringEqualsPredicate(String str) {
        this.expected = str;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateHelper.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateHelper.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateHelper.or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // A null expected value throws here. A non-String argument fails the cast with
        // ClassCastException.
        return this.expected.equals((String) obj);
    }
}
