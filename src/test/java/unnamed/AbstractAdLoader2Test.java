/*
 * Tests AbstractAdLoader2's bookkeeping for load, timeout and show through a subclass whose
 * network steps only count. The source and the position item are Mockito mocks, an initialized CSJ
 * source and an item of type 1 with code "code1". The loading group is also a mock, so its failure
 * callback can be verified. Timeouts wait on Robolectric's main looper, so tests advance it with
 * idleFor to fire them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractAdLoader2Test {

    /** A code slot whose network load and show do nothing but count. */
    static class TestLoader extends AbstractAdLoader2 {
        final List<String> failures = new ArrayList<>();
        int loads;
        int shows;

        /**
         * Every loader is built on the test application with scene "scene1".
         */
        TestLoader(AdSourceInfo source, PositionConfigBean.PositionConfigItem item, AdListener listener) {
            super(RuntimeEnvironment.getApplication(), source, item, listener, null, "scene1");
        }

        @Override
        public void performLoad() {
            loads++;
        }

        @Override
        public void onActivityAttached(Activity activity) {
            shows++;
        }

        /**
         * Records each message, then delegates to the base implementation, so the loader's normal
         * failure path still runs.
         */
        @Override
        public void reportLoadFailure(String msg) {
            failures.add(msg);
            super.reportLoadFailure(msg);
        }
    }

    /** Keeps the code of each show error. */
    static class ErrorCodes implements AdErrorListener {
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onAdShowFailedWithError(AdError2 error) {
            codes.add(error.getCode());
        }
    }

    private final ErrorCodes listener = new ErrorCodes();
    /**
     * A mock group lets the timeout test verify that the loader reports its failure to it.
     */
    private final LoadingGroup group = mock(LoadingGroup.class);
    private TestLoader loader;

    @Before
    public void setUp() {
        AdSourceInfo source = mock(AdSourceInfo.class);
        when(source.isInitialized()).thenReturn(true);
        when(source.getSourceName()).thenReturn("CSJ");
        PositionConfigBean.PositionConfigItem item = mock(PositionConfigBean.PositionConfigItem.class);
        when(item.getAdId()).thenReturn("code1");
        when(item.getAdType()).thenReturn(1);
        when(item.getPriorityS()).thenReturn(1);
        loader = new TestLoader(source, item, listener);
        // Assigned after construction, so that the timeout test can verify the call on this mock.
        loader.adConfig2 = group;
        loader.setRetryDelay(5);
    }

    @Test
    public void loadPostsTheTimeoutAndARepeatLoadReports9999() {
        loader.load();

        assertEquals(1, loader.loads);
        // The timeout waits on the main looper, cacheTimeoutSeconds (5) from now.
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= android.os.SystemClock.uptimeMillis() + 5000);
        assertTrue(loader.failures.isEmpty());

        // A second load on the same instance reaches no performLoad and reports the 9999 failure
        // instead, so loads stays at 1.
        loader.load();

        assertEquals(1, loader.loads);
        assertEquals("9999-loader实例多次加载", loader.failures.get(0));
    }

    @Test
    public void aLoadThatTimesOutReportsAndTellsItsGroup() {
        loader.load();

        // Advancing 5000 ms reaches the timeout posted by load, which takes the 500 failure path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        assertEquals("500-广告源加载超时", loader.failures.get(0));
        verify(group).onAdFailed(loader);
    }

    @Test
    public void showingAnAdAlreadyShownSends503() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader.load();
        // Marks the ad as loaded directly, since performLoad fetched nothing.
        loader.adEventHandler.onAdLoaded();

        loader.show(activity, -1, false);
        assertEquals(1, loader.shows);
        assertTrue(listener.codes.isEmpty());

        // Showing the same loader a second time calls no onActivityAttached and hands the error
        // listener code 503.
        loader.show(activity, -1, false);
        assertEquals(1, loader.shows);
        assertEquals(List.of(503), listener.codes);
    }
}
