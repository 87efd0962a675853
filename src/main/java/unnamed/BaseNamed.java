package unnamed;

/** Base of named keys: NamedKey gives the name. */
public abstract class BaseNamed {
    /**
     * Subclasses supply the name, and nothing here stores it.
     */
    public abstract String getName();
}
