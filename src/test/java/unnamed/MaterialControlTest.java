package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Today's shown materials in Room (MaterialInfoCache), and the request-frequency limiter. */
@RunWith(RobolectricTestRunner.class)
public class MaterialControlTest {

    /** The SDK environment as ServiceLocator builds it: only the context is read here. */
    public static class Env implements EnvConfig {
        /**
         * getEnv returns 1 and every switch returns its default; none of them is read by these
         * tests.
         */
        final Context context;

        public Env(Context context) {
            this.context = context;
        }

        public Context getContext() { return context; }
        public int getEnv() { return 1; }
        public boolean isDebug() { return false; }
        public boolean isPrivacyMode() { return false; }
        public boolean isIdDisabled() { return false; }
        public boolean isDeviceIdDisabled() { return false; }
        public String getCustomUserAgent() { return null; }
        public String getProviderKey() { return null; }
        public boolean isEnabled() { return true; }
        public void track(String eventName, JSONObject properties) { }
    }

    /**
     * One worker thread: Room calls run off the main thread and in the order they are submitted.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() {
        ServiceLocator.init(RuntimeEnvironment.getApplication());
        // Registered under EnvConfig's canonical name, so ServiceLocator builds Env when EnvConfig
        // is asked for.
        ServiceLocator.register(EnvConfig.class.getCanonicalName(), Env.class);
        // Drops the singleton so getInstance opens a fresh cache for this test.
        MaterialInfoCache.instance = null;
    }

    @After
    public void tearDown() {
        // serverOffset is static. Left at a day, it would shift the date seen by every later test.
        TimeUtil.serverOffset = 0;
        worker.shutdownNow();
    }

    /** Room refuses the main thread, which is the test's. */
    <T> T off(Callable<T> task) throws Exception {
        return worker.submit(task).get();
    }

    @Test
    public void todaysMaterialsPersistAndResetDaily() throws Exception {
        MaterialInfoCache cache = MaterialInfoCache.getInstance();
        cache.addMaterial("CSJ", "slot-1", "material-1");
        assertTrue(cache.contains("slot-1", "material-1"));
        assertFalse(cache.contains("slot-2", "material-1"));
        // the insert runs on a worker; wait for the row
        for (int i = 0; i < 100 && off(cache::pruneStaleAndCount) == 0; i++) {
            Thread.sleep(20);
        }

        // another start reads today's rows back from the database file
        MaterialInfoCache reopened = new MaterialInfoCache();
        off(() -> { reopened.fillCache(); return null; });
        assertTrue(reopened.contains("slot-1", "material-1"));

        // the next day: yesterday's material is dropped and today has none
        TimeUtil.serverOffset = 24 * 60 * 60 * 1000L;
        assertEquals(0, (int) off(reopened::pruneStaleAndCount));
        assertFalse(reopened.contains("slot-1", "material-1"));
        // Both instances hold the database open; closing them keeps the file from being held into
        // later tests.
        cache.database.close();
        reopened.database.close();
    }

    @Test
    public void frequentCsjRequestsAreIntercepted() {
        // The limiter is static, so keys and completion times left by other tests are cleared
        // before configuring.
        AdRequestInterceptor.limiter.pendingKeys.clear();
        AdRequestInterceptor.limiter.completionTimes.clear();
        AdRequestInterceptor.configure(60, 2);
        // one request done in the window, one in flight: the ceiling of 2 is reached
        AdRequestInterceptor.reportResult("session-1", "slot-1", "CSJ");
        AdRequestInterceptor.reportTimeout("session-1", "slot-1", "CSJ", 500, "timeout");
        AdRequestInterceptor.reportResult("session-2", "slot-2", "CSJ");
        // A non-zero code means the request is held back; 0 means it goes through.
        assertEquals(6, AdRequestInterceptor.getInterceptCode("slot-3", "CSJ", "source", false, false));
        // reward ads and other sources are never held back
        assertEquals(0, AdRequestInterceptor.getInterceptCode("slot-3", "CSJ", "source", true, false));
        assertEquals(0, AdRequestInterceptor.getInterceptCode("slot-3", "GDT", "source", false, false));
        // the finished request frees its place once the window is over; off when unconfigured
        AdRequestInterceptor.report("session-2", "slot-2", "CSJ", 200, "");
        AdRequestInterceptor.configure(0, 0);
        assertEquals(0, AdRequestInterceptor.getInterceptCode("slot-3", "CSJ", "source", false, false));
    }
}
