/*
 * Renders an interaction-style native ad from layout yg_sdk_interction_style_9 and exposes its
 * views to the base renderer through getters that look them up in adContainer. The constructor
 * starts two endless animations: a 6-second linear full turn of a light view and a 200 ms pulse of
 * the bottom button. setNativeDate reflows the button text into two-character lines. The same
 * button serves as both the call-to-action and the click target. startCountdown binds a holder
 * that rewrites the countdown text on each tick.
 */
package unnamed;

import android.content.Context;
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

public class NativeInteractionAdView extends BaseNativeAdRender {

    public final TextView bottomBtn;

    public NativeInteractionAdView(Context context, ViewGroup containerView) {
        super(context, containerView);
        bottomBtn = adContainer.findViewById(R.id.bottom_btn);

        View foLight = adContainer.findViewById(R.id.fo_light);

        // Pivots of 0.5 relative to self rotate the view about its own centre.
        Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(6 * 1000L);//设置动画持续周期
        // -1 equals Animation.INFINITE, so the light keeps spinning for as long as the view lives.
        rotateAnimation.setRepeatCount(-1);//设置重复次数
        // Linear timing keeps the spin speed constant, with no slow-down at each 360° wrap.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        foLight.startAnimation(rotateAnimation);

        Animation baonanimation = new ScaleAnimation(0.9f, 1.05f, 0.9f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // REVERSE plays every other cycle backwards, so the button grows to 1.05 and shrinks back
        // to 0.9 smoothly instead of jumping.
        baonanimation.setRepeatMode(ScaleAnimation.REVERSE);
        baonanimation.setRepeatCount(Animation.INFINITE);
        baonanimation.setInterpolator(new AccelerateDecelerateInterpolator());
        baonanimation.setDuration(200L);
        bottomBtn.setAnimation(baonanimation);
        baonanimation.start();

    }

    @Override
    public void setNativeDate(NativeAdBinder<?> nativeAdData) {
        super.setNativeDate(nativeAdData);

        String buttonText = nativeAdData.getButtonText();
        // Text of one or two characters is left as the base class set it.
        if (bottomBtn != null && buttonText != null && buttonText.length() > 2) {
            // Break the button text into lines of two characters each
            String buttonTextTemp = nativeAdData.getButtonText().replaceAll("(.{2})", "$1\n");
            // A trailing newline appears only for even-length text and is stripped, so "AB\nCD\n"
            // becomes "AB\nCD".
            if (buttonTextTemp.lastIndexOf("\n") == buttonTextTemp.length() - 1) {
                buttonTextTemp = buttonTextTemp.substring(0, buttonTextTemp.length() - 1);
            }
            bottomBtn.setText(buttonTextTemp);
        }

    }

    @Override
    public ViewGroup getBannerContainer() {
        return adContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public TextView getTitleView() {
        // This style has no title view; the base renderer gets null.
        return null;
    }

    @Override
    public TextView getSubtitleView() {
        return adContainer.findViewById(R.id.sub_title);
    }

    @Override
    public ImageView getIconView() {
        return adContainer.findViewById(R.id.icon);
    }

    @Override
    public TextView getCtaView() {
        return bottomBtn;
    }

    @Override
    public TextView getCountdownView() {
        return adContainer.findViewById(R.id.native_interction_countdown_text);
    }

    @Override
    public View getCloseView() {
        return adContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTagView() {
        return adContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public void startCountdown() {
        bindCountdown(new RewardCountdownText(getCountdownView()));
    }

    @Override
    public int getRequestKey() {
        // The layout resource id doubles as this renderer's request key.
        return R.layout.yg_sdk_interction_style_9;
    }

    public static class RewardCountdownText extends TextViewHolder {

        public RewardCountdownText(TextView textView) {
            super(textView);
        }

        @Override
        public void onTick(int countdown) {
            TextView actionView = getTextView();
            if (actionView != null) {
                // Example: countdown 5 shows "限时5秒领取"; zero or below shows "限时领取" without seconds.
                if (countdown > 0) {
                    actionView.setText(String.format("限时%d秒领取", countdown));
                } else {
                    actionView.setText("限时领取");
                }
            }
        }
    }

    @NonNull
    @Override
    public View getClickView() {
        return bottomBtn;
    }
}
