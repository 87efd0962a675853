/*
 * Binds the style-5 native ad layout: its layout resource serves as the request key, and the
 * render base class's view getters are answered with views found by id in adContainer. The shake
 * listener is built on the banner container, and clicks are taken by the button view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.R;

/**
 * Style 5 layout; every view getter looks up an id in the inflated adContainer view.
 */
public class NativeAdStyle5Binder extends BaseNativeAdRender {


    public NativeAdStyle5Binder(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public int getRequestKey() {
        // The layout resource id is returned as the request key.
        return R.layout.yg_sdk_native_ad_style_5;
    }

    @Override
    public ViewGroup getBannerContainer() {
        // The banner image goes into this container; getMainImageView returns null for this
        // style.
        return (ViewGroup) adContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public ImageView getMainImageView() {
        return null;
    }

    @Override
    public ImageView getAdTagView() {
        // findViewById yields null when the id is absent, and the cast throws ClassCastException
        // if the found view is of another type.
        return (ImageView) adContainer.findViewById(R.id.iv_tag);
    }

    @Override
    public View getCloseView() {
        return adContainer.findViewById(R.id.close_btn);
    }

    @Override
    public TextView getCtaView() {
        return (TextView) adContainer.findViewById(R.id.tv_ad_btn);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) adContainer.findViewById(R.id.tv_ad_title);
    }

    @Override
    public @Nullable ViewGroup getShakeContainer() {
        // Null when the inflated layout lacks fl_shake_group.
        return (ViewGroup) adContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    public ImageView getIconView() {
        return (ImageView) adContainer.findViewById(R.id.iv_ad_icon);
    }


    @Override
    public TextView getIconNameView() {
        return (TextView) adContainer.findViewById(R.id.tv_ad_icon_name);
    }

    @Override
    public void initShakeListener() {
        // Wraps fl_ad_img, the banner container, rather than the fl_shake_group view returned by
        // getShakeContainer.
        setAdListener(new ViewGroupWrapper(getBannerContainer()));
    }

    @Override
    public @NonNull View getClickView() {
        // Same view as getCtaView, so only the button takes clicks.
        return adContainer.findViewById(R.id.tv_ad_btn);
    }
}
