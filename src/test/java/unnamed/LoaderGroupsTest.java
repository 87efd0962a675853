package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoaderGroupsTest {

    // A loader of the test's own: a fixed ecpm, and it loads nothing by itself.
    static class TestLoader extends AbstractAdLoader2 {
        /**
         * The ecpm is kept on the loader as well as on its config item, so sorting and early-win
         * checks see the same price.
         */
        TestLoader(double ecpm) {
            super(RuntimeEnvironment.getApplication(), source(), item(ecpm), null, null, null);
            this.ecpm = ecpm;
        }

        /**
         * Left empty so nothing loads by itself; the tests set hasTimeout, adLoaded and isReleased
         * by hand.
         */
        @Override
        public void performLoad() {
        }

        @Override
        public void onActivityAttached(android.app.Activity activity) {
        }
    }

    // A waterfall layer of the test's own that only records that it was asked to load.
    static class RecordingLayer extends WaterfallLoader {
        boolean loadStarted;

        RecordingLayer() {
            super(params());
        }

        @Override
        public void loadAd() {
            loadStarted = true;
        }
    }

    /**
     * A mocked source named CSJ that reports itself initialized, so loaders treat it as ready.
     */
    static AdSourceInfo source() {
        AdSourceInfo source = org.mockito.Mockito.mock(AdSourceInfo.class);
        org.mockito.Mockito.when(source.getSourceName()).thenReturn("CSJ");
        org.mockito.Mockito.when(source.isInitialized()).thenReturn(true);
        return source;
    }

    static PositionConfigBean.PositionConfigItem item(double ecpm) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setEcpmPrice(ecpm);
        item.setAdId("id" + ecpm);
        return item;
    }

    static ParameterAdLoaderStratifyGroup params() {
        ParameterAdLoaderStratifyGroup params = new ParameterAdLoaderStratifyGroup();
        params.setContext(RuntimeEnvironment.getApplication());
        params.setTargetWorker(new AdPositionLoader(RuntimeEnvironment.getApplication(), new AdPoolRequest("pos")));
        params.setAdProductId("pos");
        params.setCommonParams(new ParameterAdLoaderStratifyGroup.CommonParams());
        return params;
    }

    /**
     * loadFlag set to true marks the slot as already started, as FillManager would after
     * dispatching it.
     */
    static FillSlot slot(int sequence, AbstractAdLoader2 loader, boolean started) {
        FillSlot slot = new FillSlot();
        slot.sequence = sequence;
        slot.loader = loader;
        slot.loadFlag.set(started);
        return slot;
    }

    @Test
    public void waterfallLoadsByEcpmInIndexWindows() {
        AdChainLoader chain = new AdChainLoader(new WaterfallLoader(params()), new PositionConfigBean(), params(), false);
        List<FillSlot> slots = new ArrayList<>();
        // Sorted by ecpm, highest first, this gives 30, 30, 20, 10, 5, 1.
        for (double ecpm : new double[]{20, 30, 30, 10, 5, 1}) {
            FillSlot slot = new FillSlot();
            slot.item = item(ecpm);
            slots.add(slot);
        }
        slots = chain.assignSequence(chain.sortByEcpm(slots, new AdChainLoader.EcpmComparator()));
        int[] sequences = new int[slots.size()];
        for (int i = 0; i < sequences.length; i++) {
            sequences[i] = slots.get(i).sequence;
            slots.get(i).loader = new TestLoader(slots.get(i).item.getEcpmPrice());
        }
        // Equal ecpm shares an index; the first window runs from the top index down three more.
        assertArrayEquals(new int[]{1, 1, 2, 3, 4, 5}, sequences);
        FillManager fill = new FillManager(new WaterfallLoader(params()));
        fill.setUnits(slots);
        assertArrayEquals(new int[]{1, 4}, fill.computeProbeRange());
    }

    @Test
    public void waterfallStopsOnEarlyWin() {
        TestLoader top = new TestLoader(30);
        TestLoader next = new TestLoader(20);
        FillManager fill = new FillManager(new WaterfallLoader(params()));
        fill.setUnits(Arrays.asList(slot(1, top, true), slot(2, next, true)));
        // The top index is still loading: a lower result cannot win yet.
        next.hasTimeout = true;
        next.adLoaded = true;
        assertFalse(fill.checkEarlyWin(next));
        top.hasTimeout = true;
        top.adLoaded = true;
        // Once the top index has loaded, early win is reached and the flag stays set.
        assertTrue(fill.checkEarlyWin(top));
        assertTrue(fill.isEarlyWin());
    }

    @Test
    public void loaderTimeoutCountsAsFailure() {
        TestLoader slow = new TestLoader(30);
        FillManager fill = new FillManager(new WaterfallLoader(params()));
        fill.setUnits(Arrays.asList(slot(1, slow, true)));
        // The timeout is handled as the loader's result.
        fill.onLoadTimeout(slow);
        // The timeout was dispatched as its result: a late fill of the same loader is ignored and
        // no early win comes of it.
        assertTrue(fill.isAlreadyAdded(slow));
        assertFalse(fill.isEarlyWin());
    }

    @Test
    public void failedLayerHandsOnToNextLayer() {
        RecordingLayer next = new RecordingLayer();
        WaterfallLoader first = new WaterfallLoader(params());
        // The layers are chained by hand; nextLoaderGroup is what a failing layer hands over to.
        first.nextLoaderGroup = next;
        // A layer with nothing to load has failed at once and passes control to the next one.
        first.loadAd();
        assertTrue(next.loadStarted);
    }

    @Test
    public void bidLayerKeepsTheBetterResult() {
        BiddingGroup bid = new BiddingGroup(params());
        TestLoader bidLoader = new TestLoader(12);
        // Its price is in and its ad is ready.
        bidLoader.hasTimeout = true;
        bidLoader.isReleased = true;
        bid.addAdLoader(bidLoader);
        // The waterfall's layer ended at 15: the bid of 12 does not win early.
        bid.onLayerLoaded(15.0);
        assertFalse(bid.adShown);
        // At 10 the bid is better and becomes the layer's result.
        bid.onLayerLoaded(10.0);
        assertSame(bidLoader, bid.firstAdLoader);
        assertTrue(bid.adShown);
        // lowestEcpm takes the layer price passed in, 10, not the bid's 12.
        assertEquals(10.0, bid.lowestEcpm, 0.0);
    }
}
