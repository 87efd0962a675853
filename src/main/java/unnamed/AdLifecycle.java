package unnamed;

/** The lifecycle half of LegacyAdCallback; it declares no members of its own. */
public interface AdLifecycle {
}
