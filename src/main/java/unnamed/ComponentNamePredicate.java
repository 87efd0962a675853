package unnamed;

import android.content.ComponentName;

import androidx.core.util.Predicate;

/**
 * Matches objects equal to the given ComponentName. The and, or and negate methods delegate to
 * Predicate's default methods.
 */
public final class ComponentNamePredicate implements Predicate {
    public final ComponentName componentName;

    public ComponentNamePredicate(ComponentName componentName) {
        this.componentName = componentName;
    }

    @Override
    public Predicate and(Predicate other) {
        return Predicate.super.and(other);
    }

    @Override
    public Predicate negate() {
        return Predicate.super.negate();
    }

    @Override
    public Predicate or(Predicate other) {
        return Predicate.super.or(other);
    }

    /**
     * Passing anything other than a ComponentName throws ClassCastException.
     */
    @Override
    public final boolean test(Object object) {
        return this.componentName.equals((ComponentName) object);
    }
}
