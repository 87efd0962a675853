package unnamed;

/**
 * Final class with no members; it exists only as a type.
 */
public final class EmptyMarker {
}
