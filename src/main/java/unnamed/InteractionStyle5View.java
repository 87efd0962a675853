/*
 * Renders one native ad layout by looking up its banner container, description, call-to-action
 * button, close button, tag image and countdown label by id in the inherited adContainer. The
 * constructor starts two endless animations: a spin on the light background and a pulsing scale on
 * the button. setNativeDate then reflows the button text, and startCountdown binds a
 * CountdownHolder that rewrites the countdown label on each tick.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class InteractionStyle5View extends BaseNativeAdRender {
    public TextView adButton;

    public static class CountdownHolder extends TextViewHolder {
        public CountdownHolder(TextView textView) {
            super(textView);
        }

        @Override
        public void onTick(int i) {
            TextView textView = getTextView();
            if (textView != null) {
                textView.setText(Html.fromHtml(String.format("限时<font color=\"#FFF700\">%d秒</font>领取", Integer.valueOf(i))));
            }
            if (i < 0) {
                ViewUtils.hideView(textView);
            }
        }
    }

    public InteractionStyle5View(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        View findViewById = this.adContainer.findViewById(R.id.light_bg);
        if (findViewById != null) {
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5f on each axis turns the view
            // about its own centre. It makes one full turn every 3000 ms and repeats forever,
            // since -1 is INFINITE.
            Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setDuration(3000L);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            findViewById.startAnimation(rotateAnimation);
        }
        this.adButton = (TextView) this.adContainer.findViewById(R.id.ad_btn);
        TextView textView = this.adButton;
        if (textView != null) {
            // Scales from 70% to 105% about the centre over 200 ms. Repeat mode 2 is REVERSE, so
            // with infinite repeats the button keeps growing and shrinking.
            Animation scaleAnimation = new ScaleAnimation(0.7f, 1.05f, 0.7f, 1.05f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setRepeatMode(2);
            scaleAnimation.setRepeatCount(-1);
            scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimation.setDuration(200L);
            textView.setAnimation(scaleAnimation);
            scaleAnimation.start();
        }
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) this.adContainer.findViewById(R.id.banner_container);
    }

    @Override
    public ImageView getAdTagView() {
        return (ImageView) this.adContainer.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public int getRequestKey() {
        return R.layout.yg_sdk_interction_style_5;
    }

    @Override
    public TextView getTitleView() {
        // This style has no title view, so this returns null.
        return null;
    }

    @Override
    public TextView getDescriptionView() {
        return (TextView) this.adContainer.findViewById(R.id.ad_des);
    }

    @Override
    public TextView getCtaView() {
        return this.adButton;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getCountdownView() {
        return (TextView) this.adContainer.findViewById(R.id.countdown_tv);
    }

    @Override
    public void setNativeDate(NativeAdBinder<?> nativeAd) {
        super.setNativeDate(nativeAd);
        String buttonText = nativeAd.getButtonText();
        // Button text of two characters or fewer keeps whatever the base class bound.
        if (this.adButton == null || buttonText == null || buttonText.length() <= 2) {
            return;
        }
        // Inserts a line break after every two characters. ABCD becomes AB, break, CD, break, and
        // the trailing break is then trimmed. ABCDE becomes AB, break, CD, break, E, which is left
        // as it is.
        String replaceAll = nativeAd.getButtonText().replaceAll("(.{2})", "$1\n");
        if (replaceAll.lastIndexOf("\n") == replaceAll.length() - 1) {
            replaceAll = replaceAll.substring(0, replaceAll.length() - 1);
        }
        this.adButton.setText(replaceAll);
    }

    @Override
    @NonNull
    public View getClickView() {
        return this.adButton;
    }

    @Override
    public View getCloseView() {
        return this.adContainer.findViewById(R.id.close_btn);
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public void startCountdown() {
        bindCountdown(new CountdownHolder(getCountdownView()));
    }
}
