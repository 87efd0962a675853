package unnamed;

/**
 * Final class with no members; it exists only as a type.
 * Final class with no members; it carries no behaviour.
 */
public final class EmptyMarker {
}
