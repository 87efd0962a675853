/*
 * Covers how the CSJ and GDT ad sources are registered and started. The first test starts
 * androidx.startup through its provider, then checks that both initializers ran eagerly and
 * registered their adapter classes under "CSJ" and "GDT". The second test resets the singleton,
 * the stored source ids and the login state, then runs AdSourceManager.init with only a CSJ app
 * id. CSJ is created and starts initialising, GDT is never created, and two initAsync callers that
 * arrive during start each get success once the main looper runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSourceJobsTest {

    @Test
    public void startupRegistersCsjAndGdtFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating InitializationProvider is what makes androidx.startup read the initializer
        // entries from the merged manifest and run them.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.daltelix.qpx.androidx-startup");

        AppInitializer startup = AppInitializer.getInstance(app);
        assertTrue(startup.isEagerlyInitialized(com.talratra.guang.adsource.csjsource.C.class));
        assertTrue(startup.isEagerlyInitialized(com.talratra.guang.adsource.gdtsource.G.class));
        assertEquals(CsjSdkAdapter.class, AdSourceManager.getCustomSource("CSJ").adSourceClass);
        assertEquals(GdtAdService.class, AdSourceManager.getCustomSource("GDT").adSourceClass);
    }

    @Test
    public void fullInitCreatesAndStartsCsjSkipsGdtWithoutIdAndAnswersQueuedCallers() {
        Application app = RuntimeEnvironment.getApplication();
        new com.talratra.guang.adsource.csjsource.C().create(app);
        new com.talratra.guang.adsource.gdtsource.G().create(app);
        // No GDT app id is given, which is why no GDT source is expected after init.
        SdkParams params = SdkParams.builder().csjAppId("5001121").appName("Program").build();
        AdSdkFacade.application = app;
        AdSdkFacade.params = params;
        AdSourceManager.sInstance = null;
        ShadowMMKV.reset(); // no ad source ids delivered by an earlier test's config
        AdSourceManager.reset();
        LoginStateManager.getInstance().logout(); // CSJ starts early only for a user not logged in (an earlier test logged in)

        AdSourceManager.init(params);

        // requireInstance returns the manager that init just built.
        AdSourceInfo csj = AdSourceManager.requireInstance().getSource("CSJ");
        assertTrue(csj instanceof CsjSdkAdapter);
        assertNull(AdSourceManager.requireInstance().getSource("GDT"));
        assertTrue(csj.isInitializing());
        List<Boolean> answers = new ArrayList<>();
        // Both calls arrive while CSJ is still initialising; their answers are collected only
        // after the main looper is idled.
        csj.initAsync(app, params, (success, msg) -> answers.add(success));
        csj.initAsync(app, params, (success, msg) -> answers.add(success));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, true), answers);
        assertTrue(csj.isInitialized());
    }
}
