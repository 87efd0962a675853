package unnamed;

import java.util.List;

/** One SQL statement and its arguments, as a database operation logs it. */
public class SqlStatement {
    public final String sql;
    public final List<Object> arguments;

    /**
     * The argument list is kept as given, not copied, so a caller's later changes show here.
     */
    public SqlStatement(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getArguments() {
        return arguments;
    }
}
