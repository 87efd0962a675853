/*
 * Checks the stat table's row lifecycle against a local StandInServer. Events are tracked as
 * PENDING rows, a flush sends them and marks them UPLOADED, and release of the manager's service
 * deletes uploaded rows. An upload the server answers with 500 leaves its row UPLOADING until
 * release puts it back to PENDING. All database reads go through one single-thread executor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.talratra.guang.statistics.cache.StatCacheManager;
import com.talratra.guang.statistics.cache.repository.Stat;
import com.talratra.guang.statistics.cache.repository.StatDao;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatsStoreTest {
    StandInServer server;
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * One thread serves every query of a test, so the reads in a test run one after another.
     */
    final ExecutorService db = Executors.newSingleThreadExecutor();

    /** The SDK's env config as the stats path reads it: ids allowed. */
    public static class TestEnv implements EnvConfig {
        /**
         * Only the flags matter here: ids and device ids are allowed, and getContext answers null.
         */
        public Context getContext() { return null; }
        public int getEnv() { return 1; }
        public boolean isDebug() { return false; }
        public boolean isPrivacyMode() { return false; }
        public boolean isIdDisabled() { return false; }
        public boolean isDeviceIdDisabled() { return false; }
        public String getCustomUserAgent() { return null; }
        public String getProviderKey() { return null; }
        public boolean isEnabled() { return false; }
        public void track(String eventName, JSONObject properties) { }
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        // Also used by StatisticsJobsTest, which registers this same env.
        ServiceLocator.register(EnvConfig.class.getCanonicalName(), TestEnv.class);
        StatCacheManager.instance = null;
        StatDatabaseProvider.database = null;
        ConfigManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
        // getDatabase after setUp nulled the field gives this test's database, which is closed so
        // the next test opens its own.
        StatDatabaseProvider.getDatabase().close();
    }

    <T> T query(Callable<T> q) throws Exception {
        // Blocks the test until the query ends; a query error comes back wrapped in
        // ExecutionException.
        return db.submit(q).get();
    }

    void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    int count(int status) throws Exception {
        return query(() -> {
            try (Cursor c = StatDatabaseProvider.getDatabase().query(
                    "SELECT COUNT(*) FROM stat WHERE status = ?", new Object[]{status})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    @Test
    public void trackedEventsArePendingThenUploadedThenDeleted() throws Exception {
        ConfigManager events = ConfigManager.getInstance(context);
        // Device info is saved before the first event is tracked.
        events.saveDeviceInfo();
        events.trackEvent("Mustang_ad_click", new JSONObject().put("adpos_id", "p1"));
        events.trackEvent("M_get", new JSONObject().put("adpos_id", "p2"));
        StatDao dao = StatDatabaseProvider.getStatDao();
        // Both rows must be written before the flush, or it could send only one.
        await(() -> query(dao::getPendingCount) == 2);
        assertEquals(2, (int) query(dao::getPendingCount));

        events.flushEvents(false);
        StatCacheManager manager = StatCacheManager.getInstance(context);
        // Waits for both the server to hold two rows and the table to mark two as UPLOADED, since
        // the marking can lag the send.
        await(() -> server.stats.size() == 2 && count(Stat.UPLOADED) == 2);

        // The two rows are written on the executor, so they may reach the server in either order.
        var click = "Mustang_ad_click".equals(server.stats.get(0).getString("business_id"))
                ? server.stats.get(0) : server.stats.get(1);
        assertEquals("Mustang_ad_click", click.getString("business_id"));
        assertEquals("p1", click.getJSONObject("params").getString("adpos_id"));
        assertEquals(2, count(Stat.UPLOADED));
        assertEquals(0, count(Stat.PENDING));

        // Release deletes the uploaded rows, so afterwards no row of any status is left.
        manager.service.release();
        await(() -> count(Stat.UPLOADED) == 0);
        assertEquals(0, count(Stat.UPLOADED) + count(Stat.PENDING) + count(Stat.UPLOADING));
    }

    @Test
    public void anUnansweredUploadGoesBackToPending() throws Exception {
        // Every upload to this path now fails with status 500.
        server.endpoints.put("scenead_shence_service/api/stat/upload", call -> {
            throw new StandInServer.Failure(500, "down");
        });
        StatCacheManager manager = StatCacheManager.getInstance(context);
        manager.track("Mustang_ad_impression", new JSONObject());
        StatDao dao = StatDatabaseProvider.getStatDao();
        await(() -> query(dao::getPendingCount) == 1);

        manager.flush();
        // The flush marks the row UPLOADING, and with the failed answer it is still so when
        // checked.
        await(() -> count(Stat.UPLOADING) == 1);
        assertEquals(1, count(Stat.UPLOADING));

        // Only release moves the unanswered row back, so it can be sent again.
        manager.service.release();
        await(() -> count(Stat.PENDING) == 1);
        assertEquals(1, count(Stat.PENDING));
    }
}
