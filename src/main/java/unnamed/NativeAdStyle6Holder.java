/*
 * Renders native ad style 6 by pointing the base renderer's view getters at ids in the
 * yg_sdk_native_ad_style_6 layout. Every getter looks its view up in adContainer, so the base
 * class must inflate that layout before any getter is called.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class NativeAdStyle6Holder extends BaseNativeAdRender {

    public NativeAdStyle6Holder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public ViewGroup getBannerContainer() {
        // The image container also serves as the shake-listener target in initShakeListener.
        return adContainer.findViewById(R.id.fl_ad_img);
    }

    @Override
    public TextView getTitleView() {
        return adContainer.findViewById(R.id.ad_title);
    }

    @Override
    public TextView getDescriptionView() {
        return adContainer.findViewById(R.id.des_tv);
    }

    @Override
    public ImageView getIconView() {
        return adContainer.findViewById(R.id.icon_img);
    }

    @Override
    public TextView getCtaView() {
        return adContainer.findViewById(R.id.btn);
    }

    @Override
    public void initShakeListener() {
        setAdListener(new ViewGroupWrapper(getBannerContainer()));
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
        // This layout has no logo view, so callers must handle null.
        return null;
    }

    @Override
    public int getRequestKey() {
        // The layout id is returned as the request key.
        return R.layout.yg_sdk_native_ad_style_6;
    }

    @NonNull
    @Override
    public View getClickView() {
        // Clicks are taken from the call-to-action view, the same view getCtaView returns.
        return getCtaView();
    }
}
