/*
 * Binds one native-ad layout style to the render base class by returning the view for each ad slot
 * from the shared adContainer. Each getter does a fresh findViewById, so it returns null when the
 * layout lacks that id. getClickViews gathers the clickable views, skipping missing ones. The
 * setters for author, version, permissions and privacy fill optional text fields and leave a field
 * as the layout defined it when the input is empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.talratra.guang.R;

import java.util.ArrayList;
import java.util.List;

public class AdStyle29ViewHolder extends BaseNativeAdRender {

    public AdStyle29ViewHolder(Context context, ViewGroup parentContainer) {
        super(context, parentContainer);
    }

    @Override
    public int getRequestKey() {
        // The layout resource id for this style; the view lookups below assume adContainer holds
        // this layout.
        return R.layout.yg_sdk_native_ad_style_29;
    }

    @Override
    public ImageView getIconView() {
        return adContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public ImageView getAdLogoView() {
        // This style has no logo view, so callers always receive null here.
        return null;
    }

    @Override
    public ImageView getAdTagView() {
        return adContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getTitleView() {
        return adContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public View getCloseView() {
        return adContainer.findViewById(R.id.close_btn);
    }

    public View getAuthorNameView() {
        return adContainer.findViewById(R.id.sceneadsdk_default_ad_app_author_name);
    }

    @Override
    public TextView getCtaView() {
        return adContainer.findViewById(R.id.default_btn);
    }

    @Override
    public TextView getSubtitleView() {
        return adContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return adContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    @Nullable
    public ViewGroup getShakeContainer() {
        return adContainer.findViewById(R.id.fl_shake_group);
    }

    @Override
    public void initShakeListener() {
        // Wraps the banner container, looked up at call time, and registers it with setAdListener;
        // the container must exist by then.
        setAdListener(new ViewGroupWrapper(getBannerContainer()));
    }

    @Override
    @NonNull
    public View getClickView(){
        // Declared non-null, so the layout must contain the default_btn id.
        return getCtaView();
    }

    @Override
    public List<View> getClickViews() {
        // The order here fixes the list order, starting with the call-to-action button and the
        // banner area; addIfNotNull drops any view the layout lacks.
        List<View> clickViews = new ArrayList<>();
        addIfNotNull(clickViews, getCtaView());
        addIfNotNull(clickViews, getBannerContainer());
        addIfNotNull(clickViews, getIconView());
        addIfNotNull(clickViews, getTitleView());
        addIfNotNull(clickViews, getSubtitleView());
        addIfNotNull(clickViews, getClickView());
        addIfNotNull(clickViews, getVersionNameView());
        addIfNotNull(clickViews, getAuthorNameView());

        return clickViews;
    }

    public void setAuthorName(String authorName) {
        // StringUtils.isEmpty treats null and "" alike, so a missing name keeps the layout's own
        // text; the view is cast to TextView.
        if (getAuthorNameView() != null && !StringUtils.isEmpty(authorName)) {
            ((TextView)getAuthorNameView()).setText(authorName);
        }
    }

    public View getVersionNameView(){
        return adContainer.findViewById(R.id.sceneadsdk_app_version_name);
    }

    public void setVersionName(String versionName) {
        // Same guard as setAuthorName: no view or an empty version leaves the field unchanged.
        if (getVersionNameView() != null && !StringUtils.isEmpty(versionName)) {
            ((TextView)getVersionNameView()).setText(versionName);
        }
    }

    public void setPermissionsLink(final String permissionLink) {
        // With an empty link the label keeps its layout text and gets no click listener; otherwise
        // the permissions view must exist in the layout, or setText throws a NullPointerException.
        if (!StringUtils.isEmpty(permissionLink)) {
            TextView jumpPermissionLink = adContainer.findViewById(R.id.sceneadsdk_default_ad_app_permissions);
            jumpPermissionLink.setText("权限列表");
            jumpPermissionLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a launch request of type webview whose htmlUrl is the link as given,
                    // with a header shown, and hands it to the dispatcher with the container's
                    // context.
                    com.talratra.guang.adcore.core.launch.LaunchDispatcher.dispatchLaunch(adContainer.getContext(), "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""+ permissionLink +"\",\"withHead\":true,\"title\":权限列表}}");
                }
            });
        }
    }

    public void setPrivacyLink(final String privacyLink) {
        // Same rules as setPermissionsLink, but for the privacy-policy view and label.
        if (!StringUtils.isEmpty(privacyLink)) {
            TextView jumpPrivacyLink = adContainer.findViewById(R.id.sceneadsdk_default_ad_app_policy);
            jumpPrivacyLink.setText("隐私政策");
            jumpPrivacyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.talratra.guang.adcore.core.launch.LaunchDispatcher.dispatchLaunch(adContainer.getContext(), "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\"" + privacyLink + "\",\"withHead\":true,\"title\":隐私政策}}");
                }
            });
        }
    }
}
