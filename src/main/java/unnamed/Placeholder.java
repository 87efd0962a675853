package unnamed;

/**
 * Final class with no members; it holds no state and cannot be subclassed.
 * Final and without members, so it holds no state.
 */
public final class Placeholder {
}
