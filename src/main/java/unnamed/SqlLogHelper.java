/*
 * Turns an operation's SQL statement into a map with "sql" and "arguments" entries for logging;
 * returns null when the operation has no statement.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SqlLogHelper {

    public static Map<String,Object> buildSqlParams(SqlOperation sqlOp){
        SqlStatement sql = sqlOp.getSqlInfo();
        Map<String,Object> params = null;
        if(sql!=null){
            params = new HashMap<>();
            params.put("sql",sql.getSql());
            params.put("arguments",sql.getArguments());
        }
        return params;
    }

}
