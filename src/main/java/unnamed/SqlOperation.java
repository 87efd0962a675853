package unnamed;

/** A database operation; its statement, when it has one. */
public interface SqlOperation {
    /**
     * Callers should allow for an operation that has no statement.
     */
    SqlStatement getSqlInfo();
}
