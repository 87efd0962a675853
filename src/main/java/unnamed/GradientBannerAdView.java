/*
 * Renders a native ad into the video-draw layout by looking up each view the base renderer asks
 * for by id inside adContainer, with no logo or extra view. The call-to-action button is styled
 * when getCtaView runs, from the public textColor and gradientColors fields, so changes to them
 * must happen before that call. initShakeListener turns the banner container into the click area
 * given to setAdListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;
import com.talratra.guang.pack.view.banner_render.ImageStyle;

/**
 * 带有渐变色的视频广告框
 *
 */
public class GradientBannerAdView extends BaseNativeAdRender {

    /**
     * Defaults to white; a value of 0 makes getCtaView leave the layout's own text color in place.
     */
    public int textColor = Color.parseColor("#ffffff");
    public int[] gradientColors = new int[] {0xFFF5454D, 0xFFC835F4};

    public GradientBannerAdView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getRequestKey() {
        return R.layout.yg_sdk_video_draw_style_layout;
    }

    @Override
    public TextView getCtaView() {
        TextView textView = (TextView) adContainer.findViewById(R.id.ad_btn);
        // A gradient needs two or more colors; with null or a single color the button keeps the
        // layout's background.
        if (gradientColors != null && gradientColors.length > 1) {
            // BL_TR blends from the bottom-left corner toward the top-right, so the first color
            // sits bottom-left.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientColors);
            // The 22 dp radius is converted to pixels for the device's screen density.
            gd.setCornerRadius(PixelUnits.dpToPx(22.0F));
            gd.setShape(GradientDrawable.RECTANGLE);
            textView.setBackground(gd);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }
        return textView;
    }

    @Override
    public TextView getTitleView() {
        return (TextView) adContainer.findViewById(R.id.ad_title);
    }

    @Override
    public TextView getDescriptionView() {
        return (TextView) adContainer.findViewById(R.id.ad_des);
    }

    @NonNull
    @Override
    public View getClickView() {
        return adContainer.findViewById(R.id.click_view);
    }

    @Override
    public ImageView getIconView() {
        return (ImageView) adContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public ImageView getAdLogoView() {
        return null;
    }

    @Override
    public View getExtraView() {
        return null;
    }

    @Override
    public ImageView getAdTagView() {
        return (ImageView) adContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) adContainer.findViewById(R.id.ad_view_container);
    }

    @ImageStyle
    public int getImageStyle() {
        // Style 2 is always passed to the click area built in initShakeListener().
        return 2;
    }

    @Override
    public void initShakeListener() {
        // The click area wraps the banner container, so initShakeListener() must run after the layout is
        // inflated.
        ViewGroupWrapper clickArea = new ViewGroupWrapper(getBannerContainer());
        clickArea.setImageStyle(getImageStyle());
        setAdListener(clickArea);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setGradientColors(int[] gradientColors) {
        // For example, {red} becomes {red, red}, giving a solid button; null or an empty array
        // leaves the current colors unchanged.
        if (gradientColors != null && gradientColors.length > 1) {
            this.gradientColors = gradientColors;
        } else if (gradientColors != null && gradientColors.length == 1) {
            // a single color is used as both ends of the gradient
            this.gradientColors = new int[] {gradientColors[0], gradientColors[0]};
        }
    }
}
