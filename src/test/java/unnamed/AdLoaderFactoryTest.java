/*
 * Checks that AdLoaderFactory turns a position config into a chain of LoadingGroup layers, one per
 * priority, each holding a linked list of loaders whose class follows the item's ad type and
 * platform. Before each build, the build helper registers the CSJ and GDT sources, sets the static
 * AdSdkFacade application and params, and clears the AdSourceManager singleton, so every build
 * starts from a freshly initialised source manager. The factory hands back its first layer through
 * a callback, and the helper captures that layer and returns it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderFactoryTest {

    /**
     * Every item built through this overload is on the "CSJ" platform.
     */
    private static PositionConfigBean.PositionConfigItem item(String adId, int adType, int priority) {
        return item(adId, "CSJ", adType, priority);
    }

    private static PositionConfigBean.PositionConfigItem item(String adId, String platform, int adType, int priority) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(adId);
        item.setAdPlatform(platform);
        item.setAdType(adType);
        // Items that share this priority value end up as loaders in the same waterfall layer, as
        // the first test's assertions show.
        item.setPriorityS(priority);
        return item;
    }

    /** The CSJ and GDT sources set up as the SDK's init does; the factory builds the position's first layer. */
    private static LoadingGroup build(PositionConfigBean config, String position) {
        Application app = RuntimeEnvironment.getApplication();
        new com.talratra.guang.adsource.csjsource.C().create(app);
        new com.talratra.guang.adsource.gdtsource.G().create(app);
        SdkParams params = SdkParams.builder().csjAppId("5001121").build();
        params.gdtAppId = "1200001";
        AdSdkFacade.application = app;
        AdSdkFacade.params = params;
        // Clearing the singleton first makes init build a new manager from these params instead of
        // keeping one from an earlier test.
        AdSourceManager.sInstance = null;
        AdSourceManager.init(params);

        AdLoaderFactory.AdBuilder builder = new AdLoaderFactory.AdBuilder();
        builder.context = app;
        builder.positionConfig = config;
        builder.callback = new AdPositionLoader(app, new AdPoolRequest(position));
        builder.requestType = position;
        // A one-element array lets the lambda store the group; it is read right after
        // loadAdLoaders returns, so the result is only non-null if the callback has run by then.
        LoadingGroup[] result = new LoadingGroup[1];

        AdLoaderFactory.loadAdLoaders(builder, group -> result[0] = group);
        return result[0];
    }

    @Test
    public void positionConfigBecomesOneWaterfallLayerPerPriorityWithItsLoaders() {
        PositionConfigBean config = new PositionConfigBean();
        ArrayList<PositionConfigBean.PositionConfigItem> items = new ArrayList<>();
        // Priorities 1, 1, 2, 3, 3 give three layers: native-1 then express-1, then native-2
        // alone, then the CSJ splash followed by the GDT splash, with no layer after that.
        items.add(item("native-1", 6, 1));
        items.add(item("express-1", 16, 1));
        items.add(item("native-2", 6, 2));
        items.add(item("splash-csj", 1, 3));
        items.add(item("splash-gdt", "GDT", 1, 3));
        config.setAdConfig(items);
        // An empty bid list, so every layer comes from the ad codes alone.
        config.setBidConfigs(new ArrayList<>());

        LoadingGroup first = build(config, "1001");

        assertTrue(first instanceof WaterfallLoader);
        assertEquals(2, first.getLoaderCount());
        assertTrue(first.firstAdLoader instanceof CsjNativeLoader);
        assertTrue(first.firstAdLoader.getNextLoader() instanceof CsjNativeExpressLoader);
        LoadingGroup second = first.getNextLoaderGroup();
        assertEquals(1, second.getLoaderCount());
        LoadingGroup splash = second.getNextLoaderGroup();
        assertTrue(splash.firstAdLoader instanceof SplashAdLoader);
        assertTrue(splash.firstAdLoader.getNextLoader() instanceof GdtSplashAdLoader);
        assertNull(splash.getNextLoaderGroup());
    }

    /** A served config may leave out its bid codes: the waterfall is built from its codes alone. */
    @Test
    public void positionConfigWithoutBidCodesStillBuildsItsWaterfall() {
        // Unlike the first test, setBidConfigs is never called, so the bid list stays at whatever
        // PositionConfigBean starts with.
        PositionConfigBean config = new PositionConfigBean();
        ArrayList<PositionConfigBean.PositionConfigItem> items = new ArrayList<>();
        items.add(item("native-1", 6, 1));
        config.setAdConfig(items);

        assertTrue(build(config, "1004").firstAdLoader instanceof CsjNativeLoader);
    }
}
