/*
 * Exercises the ad pools: ordering by ecpm, pruning of expired or flagged entries, the cap on
 * pending bids, picking the best cached ad across the high-ecpm and bottom pools, the high-ecpm
 * retry back-off, and the pure-cache group's show path. Ads are deep-stubbed Mockito mocks made by
 * ad(), so only the stubbed getters carry real values. The four app-wide pools are static and
 * shared between test classes, and the @After hook empties every set in them after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPoolsTest {

    /** A filled, poolable ad with the given ecpm. */
    static AbstractAdLoader2 ad(double ecpm) {
        // Deep stubs give pool code a mock instead of null wherever it calls through a returned
        // object. resetState returns the same mock, so a pool that stores the reset result still
        // holds the identical loader and assertSame works.
        AbstractAdLoader2 loader = mock(AbstractAdLoader2.class, RETURNS_DEEP_STUBS);
        when(loader.isReady()).thenReturn(true);
        when(loader.resetState()).thenReturn(loader);
        when(loader.resolveEcpm()).thenReturn(ecpm);
        when(loader.getEcpm()).thenReturn(ecpm);
        return loader;
    }

    /** The app-wide pools are shared with the other test classes: leave them empty. */
    @After
    public void emptyGlobalPools() {
        for (java.util.Collection<? extends java.util.SortedSet<AdPoolEntry>> sets : java.util.Arrays.asList(
                AdPoolManager.getHighEcpmPool().getAllAdSets(), AdPoolManager.getNormalPool().getAllAdSets(),
                AdPoolManager.getSharedPool().getAllAdSets(), AdPoolManager.getBottomPool().getAllAdSets())) {
            for (java.util.SortedSet<AdPoolEntry> set : sets) {
                set.clear();
            }
        }
    }

    @Test
    public void adsComeOutBestEcpmFirst() {
        SharedAdPool pool = new SharedAdPool("order", true);
        // The ads are added out of ecpm order, so the result shows the pool sorting, not insertion
        // order.
        AbstractAdLoader2 low = ad(5), high = ad(20), mid = ad(10);
        pool.putAd("p1", low);
        pool.putAd("p1", high);
        pool.putAd("p1", mid);

        // Here loadAds gives the two best ads, highest first: high (20), then mid (10). Low (5) is
        // not returned.
        assertArrayEquals(new AbstractAdLoader2[]{high, mid}, pool.loadAds("p1", null, false));
        assertSame(high, pool.findAd("p1", true));
        // Once high is removed, the next best, mid (10), becomes the top.
        pool.removeAd("p1", high);
        assertSame(mid, pool.findAd("p1", true));
    }

    @Test
    public void expiredAndFlaggedAdsArePruned() {
        List<Integer> emptied = new ArrayList<>();
        // The anonymous subclass records each onCacheExpired call, so the test can count them.
        AdPoolManager pool = new AdPoolManager("prune") {
            @Override
            public void onCacheExpired(int adType) {
                emptied.add(adType);
            }
        };
        pool.skipCacheLimit = true;
        AbstractAdLoader2 repeated = ad(30), expired = ad(20);
        // Flag 4 on the repeated ad marks it for removal on read.
        when(repeated.hasFlag(4)).thenReturn(true);
        pool.addToCache("p2", repeated);
        pool.addToCache("p2", expired);
        // The expiry is set after both adds, so the removal happens when getCacheSet reads the
        // set, not at insertion.
        expired.expireTime = 1;

        Set<AdPoolEntry> left = pool.getCacheSet("p2", true);
        assertTrue(left.isEmpty());
        // Two ads are removed but only one callback fires: the callback reports the emptied set,
        // not each dropped ad.
        assertEquals(1, emptied.size());
        assertFalse(pool.hasValidCache("p2"));
    }

    @Test
    public void biddingCountStaysCapped() {
        SharedAdPool pool = new SharedAdPool();
        List<AbstractAdLoader2> bids = new ArrayList<>();
        // Five pending bids with ecpm 1 to 5, each with zero retries left.
        for (int ecpm = 1; ecpm <= 5; ecpm++) {
            AbstractAdLoader2 bid = ad(ecpm);
            when(bid.isPendingAd()).thenReturn(true);
            when(bid.getMaxRetriesValue()).thenReturn(0);
            bids.add(bid);
            pool.putAd("p3", bid);
        }
        // The cap is AutoStrategyManager's retry count, so it is read at run time rather than
        // hard-coded.
        int limit = AutoStrategyManager.getInstance().getRetryTimes();
        Set<AdPoolEntry> left = pool.getCacheSet("p3");
        assertEquals(limit, left.size());
        // The capped set is headed by the ecpm 5 bid, the last and highest-priced one added.
        assertSame(bids.get(4), left.iterator().next().adLoader);
    }

    @Test
    public void bestCachedAdOverThePoolsIsChosen() {
        AdPositionLoader position = mock(AdPositionLoader.class, RETURNS_DEEP_STUBS);
        when(position.getPoolKey()).thenReturn("77");
        when(position.getBottomKey()).thenReturn("phys4");
        // Three candidates: the high-ecpm pool holds 10 under pool key "77", the bottom pool holds
        // 30 under "phys4", and the ad already in hand is worth 20.
        AbstractAdLoader2 highAd = ad(10), bottomAd = ad(30), current = ad(20);
        AdPoolManager.getHighEcpmPool().putAd("77", highAd);
        AdPoolManager.getBottomPool().putAd("phys4", bottomAd);

        // 30 beats both the high-pool ad (10) and the current ad (20), so the bottom-pool ad is
        // returned.
        assertSame(bottomAd, CachedAdSelector.selectBestCachedAd("pos4", position, current, false, true));
        // Both ecpm getters are restubbed, so the result does not depend on which one the selector
        // reads.
        when(bottomAd.getEcpm()).thenReturn(15.0);
        when(bottomAd.resolveEcpm()).thenReturn(15.0);
        // The best pooled ad (15) is below the current one (20): the current ad stays.
        assertEquals(null, CachedAdSelector.selectBestCachedAd("pos4", position, current, false, true));
    }

    @Test
    public void highEcpmFillBacksOffUntilTheMinimumCount() {
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        config.setAdPositionType(88);
        config.minCacheCount = 1;
        config.minDuration = 10;
        config.maxDuration = 60;
        config.stepCount = 4;

        // Attempts 1 to 5 with min 10, max 60 and 4 steps give 10000, 26000, 42000, 58000, then
        // 60000: each attempt adds 16000 ms until the delay is capped at maxDuration in
        // milliseconds.
        int[] delays = new int[5];
        for (int i = 0; i < delays.length; i++) {
            delays[i] = HighEcpmPoolManager.computeRetryDelay(i + 1, config);
        }
        assertArrayEquals(new int[]{10000, 26000, 42000, 58000, 60000}, delays);

        HighEcpmPoolManager manager = HighEcpmPoolManager.getInstance();
        // minCacheCount is 1 and the pool key is the position type as a string, "88". The pool is
        // empty at first, and one ad put under "88" makes the cache sufficient.
        assertFalse(manager.isCacheSufficient(config));
        AdPoolManager.getHighEcpmPool().putAd("88", ad(50));
        assertTrue(manager.isCacheSufficient(config));
    }

    @Test
    public void pureCacheGroupFailsWith506Or500WithoutAnAd() {
        Activity activity = mock(Activity.class);
        AdPositionLoader shared = mock(AdPositionLoader.class, RETURNS_DEEP_STUBS);
        when(shared.isSharedMode()).thenReturn(true);
        AdListener listener = mock(AdListener.class);
        CacheAdLoader group = new CacheAdLoader(paramsFor(shared, listener));

        // With no ad bound and the position in shared mode, showAd reports error -500.
        group.showAd(activity, 0);
        verify(listener).onAdError(argThat(e -> e.getCode() == -500));

        // After loadedFromSharePool is set, the same call reports 506 instead.
        group.loadedFromSharePool = true;
        group.showAd(activity, 0);
        verify(listener).onAdError(argThat(e -> e.getCode() == 506));
    }

    @Test
    public void pureCacheGroupShowsItsCachedAd() {
        Activity activity = mock(Activity.class);
        AdPositionLoader position = mock(AdPositionLoader.class, RETURNS_DEEP_STUBS);
        // The bid-limit check is stubbed true for any arguments.
        when(position.isBelowBidLimit(any(), any())).thenReturn(true);
        AdListener listener = mock(AdListener.class);
        AbstractAdLoader2 cached = ad(12);
        // The cached ad returns itself as the fallback, so the show call is expected on that very
        // mock.
        when(cached.selectFallbackAd()).thenReturn(cached);
        cached.isReleased = true;
        CacheAdLoader group = CacheAdLoader.createCacheAdLoader(paramsFor(position, listener), cached);

        group.bindLoader(cached);
        group.showAd(activity, 3);

        // The activity and the value 3 reach the cached ad's show unchanged, and no error reaches
        // the listener.
        verify(cached).show(activity, 3);
        verify(listener, never()).onAdError(any());
    }

    static ParameterAdLoaderStratifyGroup paramsFor(AdPositionLoader position, AdListener listener) {
        // The group takes its position, product id, listener and application context from these
        // stubbed getters; everything else is a deep stub.
        ParameterAdLoaderStratifyGroup params = mock(ParameterAdLoaderStratifyGroup.class, RETURNS_DEEP_STUBS);
        when(params.getTargetWorker()).thenReturn(position);
        when(params.getAdProductId()).thenReturn("pos-cache");
        when(params.getListener()).thenReturn(listener);
        when(params.getContext()).thenReturn(RuntimeEnvironment.getApplication());
        return params;
    }
}
