/*
 * Checks that one sticky click-id broadcast, sent before the attribution side starts, reaches the
 * server as exactly one launch_app event carrying that click id. The test points requests at a
 * local StandInServer through a system property, sends the broadcast, starts InitTimer, runs the
 * main looper, and only then initializes the AppLog instance. It polls until the server records a
 * launch. Teardown stops the server and clears the property so no later test sends to a closed
 * port.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.bytedance.ads.convert.broadcast.common.EncryptionTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** AppLog's init starts the convert side: a click id broadcast reaches the one launch_app event. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created inside the test, so tearDown relies on the test having started it.
     */
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    @Test
    public void appLogInitPostsOneLaunchEventWithTheBroadcastClickId() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() reports the chosen one.
        server = new StandInServer().start(0);
        // Must be set before anything builds a request, or requests would go to the default base
        // URL.
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        Utils.init(app);
        AppLogInstance appLog = new AppLogInstance();

        // The convert side's click id arrives as a sticky broadcast, there before AppLog starts
        app.sendStickyBroadcast(new Intent(EncryptionTools.encryptionAction(app.getPackageName()))
                .putExtra("data", "{\"click_id\":\"c-42\",\"app_channel\":\"7\"}"));

        // InitTimer is started and its posted work is drained before appLog.init, matching the
        // order the app uses.
        InitTimer.getInstance().start(app, appLog);
        shadowOf(Looper.getMainLooper()).idle();
        appLog.init(app, new AttributionConfig("1", "0"));

        // At most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so posted
        // callbacks run while the upload happens on another thread.
        for (int i = 0; i < 500 && server.launches.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one launch is expected; a second one would mean the event was sent twice.
        assertEquals(1, server.launches.size());
        JSONObject event = server.launches.values().iterator().next();
        assertEquals("launch_app", event.getString("event_name"));
        assertEquals("2", event.getString("event_version"));
        JSONObject header = event.getJSONObject("header");
        assertEquals("c-42", header.getString("click_id"));
        // Records that the click id came from the sticky broadcast rather than another source.
        assertEquals("StickyBroadcast", header.getString("click_id_source"));
        assertNotNull(header.getString("pkg_info"));
    }
}
