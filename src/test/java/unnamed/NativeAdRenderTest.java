package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talratra.guang.R;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import com.talratra.guang.pack.view.NativeInteractionView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRenderTest {

    /** An ad with fixed data that counts the times its click views are registered. */
    static class TestAd extends NativeAdBinder<String> {
        final String title;
        int registrations;
        List<View> clickViews;

        TestAd(String title) {
            super("ad", null);
            this.title = title;
        }

        @Override public View getRootView() { return null; }
        @Override public String getTitle() { return title; }
        @Override public String getDescription() { return "描述"; }
        @Override public String getIconUrl() { return null; }
        @Override public List<String> getImageUrlList() {
            return Collections.singletonList("drawable://" + android.R.drawable.star_big_on);
        }
        @Override public String getButtonText() { return "立即下载"; }
        @Override public String getAdSource() { return "TEST"; }
        @Override public boolean isAvailable() { return true; }
        @Override public int getDrawableRes() { return android.R.drawable.star_on; }
        @Override public void initViews() { }

        @Override
        public void onViewsRegistered(ViewGroup container, List<View> views) {
            registrations++;
            clickViews = new ArrayList<>(views);
        }
    }

    Application app;

    /** Robolectric moves its clock through a whole turn of an endless view animation on each idle. */
    static void stopAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ImageOptionsFactory.init(app);
    }

    @Test
    public void nativeStylesFillTheirLayoutsAndRegisterClickViewsOnce() {
        int[][] styles = {{3, R.layout.yg_sdk_native_ad_style_3}, {5, R.layout.yg_sdk_native_ad_style_5},
                {6, R.layout.yg_sdk_native_ad_style_6}, {29, R.layout.yg_sdk_native_ad_style_29}};
        for (int[] style : styles) {
            FrameLayout container = new FrameLayout(app);
            TestAd ad = new TestAd("标题");
            BaseNativeAdRender render = (BaseNativeAdRender) NativeAdFactory.createAdView(style[0], app, container, ad);
            container.addView(render.getAdView());
            render.setNativeDate(ad);

            String name = "style " + style[0];
            assertEquals(name, "标题", render.getTitleView().getText().toString());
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
            assertEquals(name, 1, banner.getChildCount());
            assertTrue(name, banner.getChildAt(0) instanceof ImageView);
            assertEquals(name, style[1], banner.getTag(R.id.tag_layout_id));
            assertEquals(name, render, banner.getTag(R.id.tag_native_render));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(name, 1, ad.registrations);
            assertTrue(name, ad.clickViews.contains(banner));
        }
    }

    @Test
    public void anAdWithoutTitleShowsTheAppName() {
        TestAd ad = new TestAd(null);
        BaseNativeAdRender render = (BaseNativeAdRender) NativeAdFactory.createAdView(6, app, new FrameLayout(app), ad);
        render.setMaterialInfo(Collections.singletonMap("app_name", "某应用"));
        render.setNativeDate(ad);
        assertEquals("某应用", render.getTitleView().getText().toString());
    }

    @Test
    public void interactionStyleRendersInTheDialogWithItsCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        LoadCallback callback = new LoadCallback() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdClose() { events.add("close"); }
        };
        NativeInteractionView2 view = new NativeInteractionView2(activity, 9, null, new TestAd("标题"), callback);
        view.setTotalCountdownTime(2);
        view.render();
        BaseNativeAdRender render = view.adRender;
        stopAnimations(render.adContainer);
        assertEquals("立即\n下载", render.getCtaView().getText().toString());
        assertEquals("限时2秒领取", render.getCountdownView().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("限时1秒领取", render.getCountdownView().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("限时领取", render.getCountdownView().getText().toString());

        NativeInteractionDialog dialog = new NativeInteractionDialog(activity);
        dialog.setContentView(view);
        dialog.show();
        assertTrue(dialog.isShowing());
        render.getCloseView().performClick();
        assertEquals(List.of("show", "close"), events);

        // Style 5 hides its countdown once it is over
        NativeInteractionView2 style5 = new NativeInteractionView2(activity, 5, null, new TestAd("标题"), callback);
        style5.setTotalCountdownTime(1);
        style5.render();
        stopAnimations(style5.adRender.adContainer);
        assertEquals(View.VISIBLE, style5.adRender.getCountdownView().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, style5.adRender.getCountdownView().getVisibility());
    }
}
