/*
 * Binds a native ad to the views of layout yg_sdk_native_ad_style_3, looking each slot up by id
 * inside adContainer. The title, info, close button, ad tag and banner container come from that
 * layout. The subtitle and icon return null, and the description reuses the info view.
 * initShakeListener wraps the banner container and hands it to setAdListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class NewsBannerViewHolder extends BaseNativeAdRender {

    public NewsBannerViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) adContainer.findViewById(R.id.news_single_img);
    }

    @Override
    public TextView getTitleView() {
        return (TextView) adContainer.findViewById(R.id.news_title);
    }

    @Override
    public TextView getSubtitleView() {
        // This style has no subtitle slot, so callers get null here and must tolerate it.
        return null;
    }

    @Override
    public void initShakeListener() {
        // Wraps the banner container as the ad container; it depends on getRequestKey's layout
        // providing news_single_img.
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
    public int getRequestKey() {
        return R.layout.yg_sdk_native_ad_style_3;
    }

    @Override
    public TextView getInfoView() {
        return adContainer.findViewById(R.id.news_info);
    }

    @Override
    public ImageView getIconView() {
        // Also null: this layout style shows no icon.
        return null;
    }

    @NonNull
    @Override
    public TextView getDescriptionView() {
        // Returns the same TextView as getInfoView, so text set as the description and text set as
        // the info end up in one view.
        return getInfoView();
    }
}
