package unnamed;

import androidx.core.util.Predicate;

/**
 * Predicate that matches objects equal to the given string. Combinators go through
 * Predicate's default methods.
 */
public final class StringEqualsPredicate implements Predicate {

    public final String expected;

    public StringEqualsPredicate(String str) {
        this.expected = str;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    @Override
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object obj) {
        // A null expected value throws here. A non-String argument fails the cast with
        // ClassCastException.
        return this.expected.equals((String) obj);
    }
}
