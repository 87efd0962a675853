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

    private static PositionConfigBean.PositionConfigItem item(String adId, int adType, int priority) {
        return item(adId, "CSJ", adType, priority);
    }

    private static PositionConfigBean.PositionConfigItem item(String adId, String platform, int adType, int priority) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(adId);
        item.setAdPlatform(platform);
        item.setAdType(adType);
        item.setPriorityS(priority);
        return item;
    }

    @Test
    public void positionConfigBecomesOneWaterfallLayerPerPriorityWithItsLoaders() {
        Application app = RuntimeEnvironment.getApplication();
        new com.talratra.guang.adsource.csjsource.C().create(app);
        new com.talratra.guang.adsource.gdtsource.G().create(app);
        SdkParams params = SdkParams.builder().csjAppId("5001121").build();
        params.gdtAppId = "1200001";
        AdSdkFacade.application = app;
        AdSdkFacade.params = params;
        AdSourceManager.sInstance = null;
        AdSourceManager.init(params);

        PositionConfigBean config = new PositionConfigBean();
        ArrayList<PositionConfigBean.PositionConfigItem> items = new ArrayList<>();
        items.add(item("native-1", 6, 1));
        items.add(item("express-1", 16, 1));
        items.add(item("native-2", 6, 2));
        items.add(item("splash-csj", 1, 3));
        items.add(item("splash-gdt", "GDT", 1, 3));
        config.setAdConfig(items);
        config.setBidConfigs(new ArrayList<>());
        AdLoaderFactory.AdBuilder builder = new AdLoaderFactory.AdBuilder();
        builder.context = app;
        builder.positionConfig = config;
        builder.callback = new AdPositionLoader(app, new AdPoolRequest("1001"));
        builder.requestType = "1001";
        LoadingGroup[] result = new LoadingGroup[1];

        AdLoaderFactory.loadAdLoaders(builder, group -> result[0] = group);

        LoadingGroup first = result[0];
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
        Application app = RuntimeEnvironment.getApplication();
        new com.talratra.guang.adsource.csjsource.C().create(app);
        SdkParams params = SdkParams.builder().csjAppId("5001121").build();
        AdSdkFacade.application = app;
        AdSdkFacade.params = params;
        AdSourceManager.sInstance = null;
        AdSourceManager.init(params);

        PositionConfigBean config = new PositionConfigBean();
        ArrayList<PositionConfigBean.PositionConfigItem> items = new ArrayList<>();
        items.add(item("native-1", 6, 1));
        config.setAdConfig(items);
        AdLoaderFactory.AdBuilder builder = new AdLoaderFactory.AdBuilder();
        builder.context = app;
        builder.positionConfig = config;
        builder.callback = new AdPositionLoader(app, new AdPoolRequest("1004"));
        builder.requestType = "1004";
        LoadingGroup[] result = new LoadingGroup[1];

        AdLoaderFactory.loadAdLoaders(builder, group -> result[0] = group);

        assertTrue(result[0].firstAdLoader instanceof CsjNativeLoader);
    }
}
