/*
 * Renders NativeInteractionView2 in a real Robolectric activity and checks the interaction styles'
 * CTA text, per-second countdown label and callbacks. stopAnimations clears every view animation
 * in the render's container before the looper is idled, so the clock can be moved in whole
 * seconds. The first test follows a 2-second countdown on style 9, shows the view in
 * NativeInteractionDialog, closes it and checks the callback order, then shows that style 5 hides
 * its countdown when time runs out. The second test wraps a TTNativeAd in CsjNativeAdData and
 * checks that the show is counted once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.pack.view.NativeInteractionDialog;
import com.talratra.guang.pack.view.NativeInteractionView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeInteractionRenderTest {

    /** Robolectric moves its clock through a whole turn of an endless view animation on each idle. */
    static void stopAnimations(View view) {
        // Clears this view's animation, then recurses into each child, because any nested view may
        // run its own.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void interactionStyleRendersInTheDialogWithItsCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Callbacks append to this list, so both their order and their number can be checked.
        List<String> events = new ArrayList<>();
        LoadCallback callback = new LoadCallback() {
            @Override public void onAdShow() { events.add("show"); }
            @Override public void onAdClick() { events.add("click"); }
            @Override public void onAdClose() { events.add("close"); }
        };
        NativeInteractionView2 view = new NativeInteractionView2(activity, 9, null, new TestNativeAd("标题"), callback);
        // A 2-second countdown: the label should read 2, then 1, then the text without a number.
        view.setTotalCountdownTime(2);
        view.render();
        BaseNativeAdRender render = view.adRender;
        // Done after render() has created the views and before any idling moves the clock.
        stopAnimations(render.adContainer);
        // Style 9 splits the CTA text over two lines.
        assertEquals("立即\n下载", render.getCtaView().getText().toString());
        assertEquals("限时2秒领取", render.getCountdownView().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("限时1秒领取", render.getCountdownView().getText().toString());
        // Two more seconds is past the end of the countdown (1 + 2 > 2), so the label shows its
        // final text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("限时领取", render.getCountdownView().getText().toString());

        NativeInteractionDialog dialog = new NativeInteractionDialog(activity);
        dialog.setContentView(view);
        dialog.show();
        assertTrue(dialog.isShowing());
        render.getCloseView().performClick();
        // Closing through the close view gives "close" after the single "show", and no "click".
        assertEquals(List.of("show", "close"), events);

        // Style 5 hides its countdown once it is over
        NativeInteractionView2 style5 = new NativeInteractionView2(activity, 5, null, new TestNativeAd("标题"), callback);
        // With 1 second and 3 seconds of idling, the countdown has certainly ended before
        // visibility is read.
        style5.setTotalCountdownTime(1);
        style5.render();
        stopAnimations(style5.adRender.adContainer);
        assertEquals(View.VISIBLE, style5.adRender.getCountdownView().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, style5.adRender.getCountdownView().getVisibility());
    }

    @Test
    public void anAdThatReportsItsOwnShowIsCountedOnceInTheDialog() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This test renders CsjNativeAdData, and ImageOptionsFactory is initialized with the
        // activity first.
        ImageOptionsFactory.init(activity);
        // The latch starts at 2 so that one show leaves it at 1, while a duplicate show would
        // bring it to 0.
        CountDownLatch shows = new CountDownLatch(2);
        AdListener listener = new AdListener() {
            @Override public void onAdShowed() { shows.countDown(); }
        };
        LoadCallback callback = new LoadCallback() {
            @Override public void onAdShow() { listener.onAdShowed(); }
            @Override public void onAdClick() { }
            @Override public void onAdClose() { }
        };
        TTNativeAd ad = new TTNativeAd(new AdSlot.Builder().setCodeId("887000006").build(), 0);
        // The same listener goes to the ad data and, through the callback, to the view, so a show
        // reported on both paths would count twice.
        NativeInteractionView2 view = new NativeInteractionView2(activity, 9, null, new CsjNativeAdData(ad, listener, null), callback);
        view.render();
        stopAnimations(view.adRender.adContainer);
        // await returning false after a second means the count never reached zero, so there was no
        // second show.
        assertFalse(shows.await(1, TimeUnit.SECONDS));
        assertEquals(1, shows.getCount());
    }
}
