/*
 * Checks three ways an AdPositionLoader load can end: before the SDK is initialised, after a
 * config request error, and after destroy. Every loader made by newLoader sends its onAdFailed
 * messages into the shared failures list. tearDown resets the static AdSdkFacade.initialized flag,
 * which one test sets to true.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPositionLoaderTest {

    private final List<String> failures = new CopyOnWriteArrayList<>();

    private AdPositionLoader newLoader() {
        AdPositionLoader loader = new AdPositionLoader(RuntimeEnvironment.getApplication(),
                new AdPoolRequest("1001"));
        // Only onAdFailed is overridden, so the failures list collects exactly the failure
        // messages.
        loader.initLoader(new AdListener() {
            @Override
            public void onAdFailed(String msg) {
                failures.add(msg);
            }
        });
        return loader;
    }

    @After
    public void tearDown() {
        AdSdkFacade.initialized = false;
    }

    @Test
    public void loadBeforeSdkInitFailsWithTheGivenMessage() {
        newLoader().load();
        // The message is compared word for word.
        assertEquals(List.of("pleases init sdk first"), failures);
    }

    @Test
    public void configFailureEndsTheLoadWithOnAdFailed() throws Exception {
        AdPositionLoader loader = newLoader();
        // The error callback is built directly with the loader and a request id, and its onError
        // is called as a failed config request would call it.
        new AdPositionLoader.ErrorCallback(loader, "req-1").onError(-1, "配置请求失败");
        // The failure reaches the ad listener on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("配置请求失败"), failures);
    }

    @Test
    public void destroyedLoaderOnlyLogsOnLoad() {
        AdSdkFacade.initialized = true;
        AdPositionLoader loader = newLoader();
        // With destroy called before load, the loader keeps its destroyed flag and its listener
        // gets nothing, even after the main looper has run.
        loader.destroy();
        loader.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.destroyed);
        assertTrue(failures.isEmpty());
    }
}
