/*
 * Drives the CSJ and GDT loader classes through load and show, using the SDK classes on the test
 * classpath and a local StandInServer for the server-to-server bid. inGroup wires each loader to a
 * mocked LoadingGroup and AdPositionLoader, so the tests check what a loader reports to its group
 * through onAdLoaded and onAdFailed. Loads finish on the main looper, so tests call idle(), or
 * await() for work that goes over the network. Ads are shown on onActivityAttached, into the
 * activity whose content view is the holder's container.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The CSJ and GDT loaders against the SDK stand-ins (and the stand-in server for the S2S bid). */
@RunWith(RobolectricTestRunner.class)
public class CsjGdtLoadersTest {
    final Context app = RuntimeEnvironment.getApplication();
    final LoadingGroup group = mock(LoadingGroup.class);
    final AdPositionLoader position = mock(AdPositionLoader.class);
    final List<String> failures = new ArrayList<>();
    Activity activity;
    FrameLayout container;
    AdContainerHolder holder;
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
        System.setProperty(JsonUtils2.BASE_URL_PROPERTY, server.baseUrl());
        // TTAdSdk is initialised and started before any loader is built; the start callbacks are
        // ignored, and the idle() at the end of setUp lets the start finish.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        holder = new AdContainerHolder();
        holder.container = container;
        when(position.getCodePositionId()).thenReturn("pos1");
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(JsonUtils2.BASE_URL_PROPERTY);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round. It returns
     * quietly on timeout, so the assertion that follows reports the failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    static AdSourceInfo source(String name) {
        // Only the initialised state and the source name are stubbed.
        AdSourceInfo source = mock(AdSourceInfo.class);
        when(source.isInitialized()).thenReturn(true);
        when(source.getSourceName()).thenReturn(name);
        return source;
    }

    static PositionConfigBean.PositionConfigItem item(String code, int adType) {
        // Only the code id, the ad type and a priority of 1 are stubbed; every other getter
        // returns Mockito's default.
        PositionConfigBean.PositionConfigItem item = mock(PositionConfigBean.PositionConfigItem.class);
        when(item.getAdId()).thenReturn(code);
        when(item.getAdType()).thenReturn(adType);
        when(item.getPriorityS()).thenReturn(1);
        return item;
    }

    <T extends AbstractAdLoader2> T inGroup(T loader) {
        // adConfig2 is the group whose onAdLoaded and onAdFailed calls the tests verify.
        loader.adConfig2 = group;
        // what AdLoaderFactory.getAdSource hands every loader it builds (reportAdResult)
        loader.adCache = position;
        return loader;
    }

    @Test
    public void aFeedLoadGivesTheGroupItsAdData() {
        CsjFeedAdLoader feed = inGroup(new CsjFeedAdLoader(app, source("CSJ"), item("1001", 1), null, holder, "scene1"));

        feed.performLoad();
        idle();

        // The loaded data's title carries the code id "1001".
        assertTrue(feed.adData instanceof CsjNativeAdData);
        assertTrue(feed.adData.getTitle().contains("1001"));
        verify(group).onAdLoaded(feed);
    }

    @Test
    public void anUnknownCodeIdReportsCodeMsgAndTellsTheGroup() {
        CsjNativeLoader loader = inGroup(new CsjNativeLoader(app, source("CSJ"), item("abc", 1), null, holder, "scene1") {
            @Override
            public void reportLoadFailure(String msg) {
                failures.add(msg);
                super.reportLoadFailure(msg);
            }
        });

        loader.performLoad();
        idle();

        // The reported text is the error code and the message joined by a dash, with the code id
        // at the end.
        assertEquals("40006-unknown code id abc", failures.get(0));
        verify(group).onAdFailed(loader);
    }

    @Test
    public void anExpressAdIsShownIntoThePositionsContainer() {
        CsjNativeExpressLoader express = inGroup(new CsjNativeExpressLoader(app, source("CSJ"), item("1002", 1), null, holder, "scene1"));

        express.performLoad();
        idle();
        verify(group).onAdLoaded(express);

        express.onActivityAttached(activity);

        // The express view is not added to the container directly: it sits inside a ViewGroup that
        // is the container's first child.
        ViewGroup centred = (ViewGroup) container.getChildAt(0);
        assertSame(express.expressView, centred.getChildAt(0));
    }

    @Test
    public void aNativeAdIsShownInItsDialog() {
        CsjNativeLoader loader = inGroup(new CsjNativeLoader(app, source("CSJ"), item("1006", 1), null, holder, "scene1"));

        loader.performLoad();
        idle();
        loader.onActivityAttached(activity);

        // The native ad is shown as a dialog, and that dialog is the latest one created.
        assertSame(ShadowDialog.getLatestDialog(), loader.interactionDialog);
        assertTrue(loader.interactionDialog.isShowing());
    }

    @Test
    public void anS2sRewardLoadGetsAPriceThenFills() throws Exception {
        CsjFeedAdLoader reward = inGroup(new CsjFeedAdLoader(app, source("CSJ"), item("1003", 5), null, holder, "scene1"));

        reward.performLoad();
        // price is compared with null, so it stays unset until the bid answer arrives over the
        // network.
        await(() -> reward.price != null);

        assertEquals(0.5, reward.price, 0.001);
        assertTrue(reward.bidAdm.startsWith("adm-"));
        // The bid gives a price and an adm string, but no ad data is filled yet.
        assertEquals(null, reward.adData);

        // Filling after the bid gives ad data whose description is marked "(bid)".
        reward.startFilling();
        idle();

        assertTrue(reward.adData.getDescription().contains("(bid)"));
    }

    @Test
    public void aLossFillsTheNoticeUrlsPlaceholders() throws Exception {
        CsjFeedAdLoader reward = inGroup(new CsjFeedAdLoader(app, source("CSJ"), item("1003", 5), null, holder, "scene1"));
        AbstractAdLoader2 winner = mock(AbstractAdLoader2.class);
        AdSourceInfo gdt = source("GDT");
        // The winning ad comes from a source named "GDT", and the loser's adjusted price is 1234.
        when(winner.getConfig()).thenReturn(gdt);
        reward.lastAd = winner;
        reward.adjustedPrice = 1234;
        // reportTag is a JSON array holding one URL with the placeholders _loss_reason_,
        // _win_price_ and _win_bidder_.
        reward.reportTag = "[\"" + server.baseUrl() + "csj_s2s/loss?adm=a1&reason=_loss_reason_&price=_win_price_&bidder=_win_bidder_\"]";

        reward.reportBiddingLoss();
        await(() -> !server.notices.isEmpty());

        // The placeholders become reason 102, price 1234 from adjustedPrice, and bidder "ylh" for
        // the GDT winner.
        assertEquals("csj_s2s/loss?adm=a1&reason=102&price=1234&bidder=ylh", server.notices.get(0));
    }

    @Test
    public void aGdtSplashReportsItsEcpmAndShowsIntoTheContainer() {
        GdtSplashAdLoader splash = inGroup(new GdtSplashAdLoader(app, source("GDT"), item("1004", 2), null, holder, "scene1"));

        splash.performLoad();
        idle();

        // the stand-in prices code 1004 at 1104 fen
        assertEquals(11.04, splash.ecpm, 0.001);
        verify(group).onAdLoaded(splash);

        splash.onActivityAttached(activity);

        // The splash adds exactly one child view to the container.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aGdtFullScreenAdNeedsAnActivity() {
        // This one is built with the activity as its context.
        GdtFullScreenAd fullScreen = inGroup(new GdtFullScreenAd(activity, source("GDT"), item("1005", 2), null, holder, "scene1"));
        fullScreen.performLoad();
        idle();
        assertNotNull(fullScreen.ecpm);
        verify(group).onAdLoaded(fullScreen);

        fullScreen.onActivityAttached(activity);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Made with the application (a pool fill), it loads with the app's top activity; with none alive it fails.
        GdtFullScreenAd fromApp = inGroup(new GdtFullScreenAd(app, source("GDT"), item("1005", 2), null, holder, "scene1"));
        fromApp.performLoad();
        idle();
        verify(group).onAdLoaded(fromApp);
        // After the only activity finishes, a new load fails, and the group hears it without an
        // idle() call, so that failure is reported synchronously.
        activity.finish();
        GdtFullScreenAd noActivity = inGroup(new GdtFullScreenAd(app, source("GDT"), item("1005", 2), null, holder, "scene1"));
        noActivity.performLoad();
        verify(group).onAdFailed(noActivity);
    }
}
