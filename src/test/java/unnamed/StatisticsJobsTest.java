/*
 * Drives the statistics jobs against a local StandInServer and checks what reaches the server and
 * the stat table. The tests cover the ad impression event, the bid price set for a meteor ad, the
 * predict flag, the launch count and the foreground heartbeat. Each test starts with empty MMKV
 * stores, the test env, an account service with no user, and the cached stats singletons cleared.
 * Work that runs off the test thread is waited for through await, which also runs the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Response;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.statistics.cache.StatCacheManager;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class StatisticsJobsTest {
    StandInServer server;
    final Application app = RuntimeEnvironment.getApplication();

    /** The account as the event payload reads it: no user yet. */
    public static class NoAccount implements AccountService {
        /**
         * Every method answers empty, so events are built with no user and nothing is bound.
         */
        public void requestLogin(Response.Listener<UserInfo> l, Response.ErrorListener e) { }
        public void bindWeChatAccount(LoginResult r, Response.Listener<UserInfo> l, Response.ErrorListener e) { }
        public UserInfo getUserInfo() { return null; }
        public boolean isBound() { return false; }
        public void bindUser(String aliUserId) { }
        public void updateDeviceId(String id, Response.Listener<JSONObject> l, Response.ErrorListener e) { }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the MMKV maps so flags and counts from an earlier test do not carry over.
        ShadowMMKV.reset();
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        AdSdkFacade.application = app;
        ServiceLocator.register(EnvConfig.class.getCanonicalName(), StatsStoreTest.TestEnv.class);
        ServiceLocator.register(AccountService.class.getCanonicalName(), NoAccount.class);
        // These three static instances are nulled so a test does not reuse the database or
        // managers an earlier test left.
        StatCacheManager.instance = null;
        StatDatabaseProvider.database = null;
        ConfigManager.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    void await(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, so it
        // gives up after about 10 s. It returns silently on timeout, and the assert after it
        // reports the failure.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    int stored(String event) throws Exception {
        // The count query runs on a separate thread, and get() blocks until it answers or rethrows
        // its error.
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (android.database.Cursor c = StatDatabaseProvider.getDatabase().query(
                    "SELECT COUNT(*) FROM stat WHERE businessId = ?", new Object[]{event})) {
                // COUNT(*) always yields one row, so moveToFirst always finds it.
                c.moveToFirst();
                return c.getInt(0);
            }
        }).get();
    }

    @Test
    public void impressionIsStoredWithCommonParamsAndSentAtOnce() throws Exception {
        LoadTimer timer = new LoadTimer();
        timer.setSourceKey("CSJ");
        timer.setAdPosName("splash");
        // The timer carries the source key and position name that the event is expected to report.
        AdStatistics.scheduleImpression(timer, null, 200, "");

        await(() -> server.events.size() == 1);
        // The server keeps fastjson objects; the JSON text is re-parsed as an org.json object to
        // read it here.
        JSONObject sent = new JSONObject(server.events.get(0).toJSONString());
        assertEquals("Mustang_ad_impression", sent.getString("event"));
        JSONObject props = sent.getJSONObject("properties");
        // "$os" is not set by the test, so it shows that the common params were added to the
        // event.
        assertEquals("Android", props.getString("$os"));
        assertEquals("CSJ", props.getString("source_id"));
        assertEquals("splash", props.getString("adpos_name"));
        // The row count is awaited on its own because the row write and the send do not finish at
        // the same moment.
        await(() -> stored("Mustang_ad_impression") == 1);
        assertEquals(1, stored("Mustang_ad_impression"));
    }

    @Test
    public void meteorPriceIsOwnEcpmCappedAtSecondPricePlusOne() {
        AbstractAdLoader2 meteor = mock(AbstractAdLoader2.class);
        // Worked case: the meteor's ecpm is 20.0 and the second ad's is 12.3, so the expected bid
        // is 12.3 + 1 = 13.3, below the meteor's own 20.0.
        when(meteor.getEcpm()).thenReturn(20.0);
        AbstractAdLoader2 second = mock(AbstractAdLoader2.class);
        when(second.getEcpm()).thenReturn(12.3);
        when(second.resolveEcpm()).thenReturn(12.3);
        // The static stub lasts only inside this block, so correctEcpm must be called here, where
        // the selector returns the meteor and the second ad as the pair.
        try (MockedStatic<CachedAdSelector> selector = mockStatic(CachedAdSelector.class)) {
            selector.when(() -> CachedAdSelector.selectCachedAdPair(any(), any(), any(), anyBoolean(), anyBoolean()))
                    .thenReturn(new AbstractAdLoader2[]{meteor, second});
            MeteorAdHelper.correctEcpm(mock(AdPositionLoader.class), meteor);
        }
        verify(meteor).setBidPrice(13.3);
    }

    @Test
    public void predictFlagIsPostedOnceAndKept() throws Exception {
        UsageStats stats = new UsageStats();
        stats.requestPredict();
        // The second request must not post again: the server ends with one account.
        stats.requestPredict();
        await(() -> stats.isPredictUploaded() && KvStore.getMmkv("USER").decodeBool("KEY_UPLOAD_PREDICT", false));
        // A fresh instance reads the flag back from the kept store, which the USER MMKV map holds
        // across instances.
        assertTrue(new UsageStats().isPredictUploaded());
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void launchCountReadIsTheOneCounted() {
        UsageStats first = new UsageStats();
        first.reportLaunch();
        first.reportLaunch();
        // Two reports on one instance count once.
        assertEquals(1, first.getLaunchCount());
        UsageStats next = new UsageStats();
        next.reportLaunch();
        // The count carries over to a new instance, and that instance adds one more.
        assertEquals(2, next.getLaunchCount());
    }

    @Test
    public void foregroundUseOfTheNamedActivitySendsHeartbeat() throws Exception {
        // get() gives the activity without running its lifecycle; the timer only needs its class.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();
        UsageTimer timer = new UsageTimer(android.app.Activity.class.getCanonicalName());
        timer.onActivityResumed(activity, 1);
        // Runs one heartbeat directly rather than waiting for the schedule, then cancels the
        // schedule so no later run writes a second row.
        timer.new HeartbeatTask().run();
        timer.heartbeatScheduler.cancel();
        await(() -> stored("app_heartbeat_front") == 1);
        assertEquals(1, stored("app_heartbeat_front"));
    }

    @Test
    public void goingToBackgroundReportsTheSessionAndReturningRestartsTheHeartbeat() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get();
        UsageTimer timer = new UsageTimer(android.app.Activity.class.getCanonicalName());
        timer.onActivityResumed(activity, 1);
        // Stopping writes the front heartbeat row for the session without any heartbeat task being
        // run.
        timer.onActivityStopped(activity, 0);
        await(() -> stored("app_heartbeat_front") == 1);
        assertEquals(1, stored("app_heartbeat_front"));
        timer.onActivityResumed(activity, 1);
        // A resume after the stop sets a new scheduled future; it is cancelled so it does not run
        // after the test.
        assertNotNull(timer.heartbeatScheduler.future);
        timer.heartbeatScheduler.cancel();
    }
}
