/*
 * Robolectric tests of how the attribution result reaches a callback registered with
 * AdSdkFacade.registerCallback(2, ...), with network calls going to a local StandInServer. setUp
 * resets the MMKV shadow and points JsonUtils2 at the server through a system property. It also
 * reinitialises the SDK singletons and clears the static state of AttributionService and
 * LoginStateManager, so each test starts with no cached result, no request in flight and no
 * callback 2. Each test registers, polls with await until the callback fires, then checks the
 * result or its absence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** registerCallback(2) hears the server's attribution of the app start (AttributionService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AttributionTest {
    static final String APP_START = "commerce_attribution_service/api/sdk/appStartNew";
    static final Object NOTHING = new Object();
    final Application app = RuntimeEnvironment.getApplication();
    final AtomicReference<Object> heard = new AtomicReference<>();
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMMKV.reset();
        // Port 0 lets the system choose a free port; baseUrl() then reports the actual one.
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        Utils.init(app);
        ServiceLocator.init(app);
        ClassNameRegistrar.registerAllPairs();
        AdSdkFacade.application = app;
        AdSdkFacade.params = SdkParams.builder().build();
        // These values are static and outlive a single test, so they are cleared here to keep one
        // test's result, in-flight flag or callback from reaching the next test.
        AttributionService.lastResult = null;
        AttributionService.requesting.set(false);
        LoginStateManager.getInstance().callbacks.remove(2);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    /**
     * Runs up to 1000 rounds, about ten seconds in all, idling the main looper so posted callbacks
     * run and then sleeping 10 ms. It returns null on timeout, which makes the caller's assertion
     * fail.
     */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    void register() {
        heard.set(null);
        // A delivered null is stored as NOTHING so it can be told apart from a callback that has
        // not fired yet, which await sees as null.
        AdSdkFacade.registerCallback(2, result -> heard.set(result != null ? result : NOTHING));
    }

    @Test
    public void anAdClickLaunchIsAttributedToItsChannel() throws Exception {
        // The launch event is posted first, and the test waits until the server has recorded it
        // before attribution is requested.
        JSONObject header = new JSONObject().put("click_id", "c-42").put("app_channel", "7");
        JsonPoster.post(new JSONObject().put("event_name", "launch_app").put("header", header), "test");
        await(() -> server.launches.isEmpty() ? null : true);

        register();

        AttributionResult result = (AttributionResult) await(heard::get);
        assertTrue(result.isAttributionSuccess());
        assertFalse(result.isNatureChannel());
        assertEquals("7", result.getActivityChannel());
    }

    @Test
    public void aFailedRequestGivesNullAndTheNextRegistrationAsksAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Every call to the app-start endpoint fails with status 500 and is counted.
        server.endpoints.put(APP_START, call -> {
            asked.incrementAndGet();
            throw new StandInServer.Failure(500, "down");
        });

        register();
        assertEquals(NOTHING, await(heard::get));
        register();
        assertEquals(NOTHING, await(heard::get));

        // Two registrations causing two server hits show that the failed outcome was not kept and
        // reused for the second registration.
        assertEquals(2, asked.get());
    }

    @Test
    public void aRequestThatCannotBeAssembledGivesNullAndLetsTheNextOneThrough() throws Exception {
        // With null params the request cannot be assembled. The test then checks that the
        // requesting flag was reset, so later requests are not blocked.
        AdSdkFacade.params = null;

        register();

        assertEquals(NOTHING, await(heard::get));
        assertFalse(AttributionService.requesting.get());
    }
}
