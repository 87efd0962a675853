/*
 * Builds native ad renders through NativeAdFactory for several style numbers and checks what each
 * one shows for a TestNativeAd. Setup initializes ImageOptionsFactory with the application before
 * any render loads images. For each style, the render's view goes into a container, the ad data is
 * set, and the title, optional CTA, description and icon, and the banner container are checked.
 * The main looper is then idled so the deferred click registration runs, and it is expected
 * exactly once. A second test shows the material's app_name standing in for a missing title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talratra.guang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRenderTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ImageOptionsFactory.init(app);
    }

    @Test
    public void nativeStylesFillTheirLayoutsAndRegisterClickViewsOnce() {
        // Pairs of style number and expected layout resource id; the id is compared with the
        // banner's tag_layout_id tag.
        int[][] styles = {{3, R.layout.yg_sdk_native_ad_style_3}, {5, R.layout.yg_sdk_native_ad_style_5},
                {6, R.layout.yg_sdk_native_ad_style_6}, {29, R.layout.yg_sdk_native_ad_style_29}};
        for (int[] style : styles) {
            FrameLayout container = new FrameLayout(app);
            TestNativeAd ad = new TestNativeAd("标题");
            // createAdView returns a wider type, so the cast is needed to reach the getters.
            BaseNativeAdRender render = (BaseNativeAdRender) NativeAdFactory.createAdView(style[0], app, container, ad);
            container.addView(render.getAdView());
            render.setNativeDate(ad);

            String name = "style " + style[0];
            assertEquals(name, "标题", render.getTitleView().getText().toString());
            // Layouts differ in which views they have, so the CTA, description and icon are
            // checked only when the style provides them.
            if (render.getCtaView() != null) {
                assertEquals(name, "立即下载", render.getCtaView().getText().toString());
            }
            if (render.getDescriptionView() != null) {
                assertEquals(name, "描述", render.getDescriptionView().getText().toString());
            }
            if (render.getIconView() != null) {
                assertNotNull(name, render.getIconView().getDrawable());
            }
            ViewGroup banner = render.getBannerContainer();
            // The banner container holds a single child, and it must be an ImageView.
            assertEquals(name, 1, banner.getChildCount());
            assertTrue(name, banner.getChildAt(0) instanceof ImageView);
            assertEquals(name, style[1], banner.getTag(R.id.tag_layout_id));
            // The banner is tagged with its render so the render can be found from the view.
            assertEquals(name, render, banner.getTag(R.id.tag_native_render));

            // Registration of click views is posted to the main looper; 500 ms of idling lets it
            // run before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // One registration per render; more would mean the ad's click views were registered
            // twice.
            assertEquals(name, 1, ad.registrations);
            assertTrue(name, ad.clickViews.contains(banner));
        }
    }

    @Test
    public void anAdWithoutTitleShowsTheAppName() {
        // A null title forces the fallback.
        TestNativeAd ad = new TestNativeAd(null);
        BaseNativeAdRender render = (BaseNativeAdRender) NativeAdFactory.createAdView(6, app, new FrameLayout(app), ad);
        // The fallback title comes from the material map's app_name entry, which must be set
        // before setNativeDate.
        render.setMaterialInfo(Collections.singletonMap("app_name", "某应用"));
        render.setNativeDate(ad);
        assertEquals("某应用", render.getTitleView().getText().toString());
    }
}
