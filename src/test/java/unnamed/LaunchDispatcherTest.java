/*
 * Feeds JSON launch strings to LaunchDispatcher.dispatchLaunch, then reads back the channel stored
 * on AdSdkFacade and the activities Robolectric recorded as started. Before each test,
 * AdSdkFacade.params is replaced with a freshly built instance so a main activity class set by one
 * test does not carry into another. The cases cover a webview page opened with ACTION_VIEW, an
 * activity named by its class with launchMain set, and an unknown type that falls back to the
 * manifest's launcher activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talratra.guang.adcore.core.launch.LaunchDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A launch JSON sets the channel, may open the main activity, and goes to the first handler that takes it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchDispatcherTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * An empty activity, so the launch type can name a real class; one test also uses it as the
     * main activity.
     */
    public static class PageActivity extends Activity {
    }

    @Before
    public void setUp() {
        // AdSdkFacade.params is static, so it is rebuilt before every test.
        AdSdkFacade.params = SdkParams.builder().build();
    }

    @Test
    public void aPageAddressIsOpenedWithTheChannelAndBackRouteApplied() {
        LaunchDispatcher.dispatchLaunch(app, "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"https://example.test/p\","
                + "\"start_from\":\"77\",\"back_route\":\"home\"}}");

        // The param's start_from value becomes the channel.
        assertEquals("77", AdSdkFacade.getChannel());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.test/p", started.getStringExtra("url"));
        assertEquals("home", started.getStringExtra("back_route"));
        // A null here shows the page was the only activity started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchMainOpensTheMainActivityThenAnActivityTypeIsOpenedByName() {
        // Main and page resolve to the same class, so the two intents are told apart only by the
        // "type" extra.
        AdSdkFacade.params.mainActivityClass = PageActivity.class;

        LaunchDispatcher.dispatchLaunch(app, "{\"type\":\"" + PageActivity.class.getName() + "\",\"param\":{\"launchMain\":true}}");

        // Robolectric hands started activities back last first: the page, then the main activity.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PageActivity.class.getName(), page.getStringExtra("type"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), main.getComponent().getClassName());
        // The main activity's intent carries no type; only the page intent does.
        assertNull(main.getStringExtra("type"));
    }

    @Test
    public void anUnknownTypeFallsBackToTheAppsStartActivity() {
        LaunchDispatcher.dispatchLaunch(app, "{\"type\":\"game\",\"param\":{}}");

        Intent started = shadowOf(app).getNextStartedActivity();
        // The manifest's launcher activity.
        assertEquals("com.daltelix.qpx.MainActivity", started.getComponent().getClassName());
        // The unknown type is passed on as an extra for the fallback activity.
        assertEquals("game", started.getStringExtra("type"));
    }
}
