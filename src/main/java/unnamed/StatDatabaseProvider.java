/*
 * Holds the process-wide statistics Room database, built on first use from the application context
 * that init stores. init must run before the first getDatabase or getStatDao call, because the
 * builder is given that context.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;

import com.talratra.guang.statistics.cache.repository.StatDao;
import com.talratra.guang.statistics.cache.repository.StatDatabase;

/** The one statistics database of the process, opened on first use after init. */
public class StatDatabaseProvider {
    public static volatile Context context;
    public static volatile StatDatabase database;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static StatDatabase getDatabase() {
        if (database == null) {
            synchronized (StatDatabaseProvider.class) {
                // The second null check, made under the class lock, keeps two racing threads from
                // each building a database.
                if (database == null) {
                    database = Room.databaseBuilder(context, StatDatabase.class, "ygsdk_stat.db").build();
                }
            }
        }
        return database;
    }

    public static StatDao getStatDao() {
        return getDatabase().statDao();
    }
}
