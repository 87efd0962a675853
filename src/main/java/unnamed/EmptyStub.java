package unnamed;

/**
 * 占位类
 * Final class with no members; it carries no behaviour.
 */
public final class EmptyStub {
}
