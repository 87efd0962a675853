/*
 * Renders one native ad's data into a layout chosen by a subclass. The constructor inflates
 * getRequestKey() without attaching it, and setNativeDate fills whichever title, subtitle, icon,
 * call-to-action, description and main image views the subclass returns, skipping any that are
 * null. Empty title or description text falls back to the app name, then the developer name, both
 * taken from setMaterialInfo, so that call must come before setNativeDate to have any effect.
 * After filling the views, rendering notifies adListener, may add a shake layer, tags the banner
 * container, and hands the banner container and click views to the binder with this object as
 * click listener.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talratra.guang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/// 原生广告自渲染的基类
public abstract class BaseNativeAdRender implements AdCallbackWrapper {

    /**
     * Application context rather than the context passed in, so holding it does not keep a
     * shorter-lived context alive.
     */
    public Context appContext;

    /**
     * Root view inflated from getRequestKey(); it is not attached to the constructor's container,
     * and getBannerContainer2 returns it.
     */
    public ViewGroup adContainer;

    /**
     * When true, setNativeDate adds a shake layer, either into getShakeContainer() or, when that
     * is null and shakeType is 51, over the banner container.
     */
    public boolean shakeEnabled;

    /**
     * Only the value 51 is checked, and only when shakeEnabled is true and no shake container is
     * supplied.
     */
    public int shakeType;

    public boolean reuseContainer;

    public boolean clickEnabled;

    /**
     * Receives onAdRendered after the views are filled; the constructor sets it to a ShakeListener
     * when a shake view exists, and a later setAdListener call replaces that.
     */
    public NativeAdListener adListener;
    public boolean dismissible;


    /**
     * Checked by getFallbackName before developerName; only setMaterialInfo assigns it.
     */
    public String appName;

    public String developerName;

    public String slotName;

    /**
     * Stored by bindCountdown; nothing in this class reads it.
     */
    public TextViewHolder countdownHolder;

    /**
     * getRequestKey() and getShakeView() run inside this constructor, before subclass field
     * initializers, so their overrides must not depend on subclass fields.
     */
    public BaseNativeAdRender(Context context, ViewGroup container) {

        this.appContext = context.getApplicationContext();

        // The container is passed only so the inflater can build layout parameters; false leaves
        // the view detached from it.
        this.adContainer = (ViewGroup) LayoutInflater.from(context).inflate(getRequestKey(),
                container, false);

        initShakeListener();
    }

    /**
     * 把广告数据渲染到各控件上，并绑定点击事件。
     *
     * @param singleNativeEP singleNativeEP
     */
    @Override
    public void setNativeDate(NativeAdBinder<?> singleNativeEP) {
        YgLog.info(null, "BaseNativeAdRender setNativeDate");
        // A null binder leaves every view untouched and the listener uncalled.
        if (singleNativeEP == null) return;
        //----------------------------------------------------------------------------------------------------
        /**
         * 设置 title 和 subTitle （外部控件）
         */
        TextView tvTitle = getTitleView();
        // The title comes from getTitle, so an empty title shows appName or developerName instead.
        if (tvTitle != null) {
            tvTitle.setText(getTitle(singleNativeEP));
        }
        final TextView tvSubTitle = getSubtitleView();
        if (tvSubTitle != null) {
            final String subtitle = singleNativeEP.getSubtitle();
            // An empty subtitle is hidden with GONE so it takes no space; a non-empty one sets
            // VISIBLE again in case an earlier render hid it.
            if (TextUtils.isEmpty(subtitle)) {
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(subtitle);
            }
        }
        //----------------------------------------------------------------------------------------------------
        /**
         * ICON
         */
        if (singleNativeEP.getDrawableRes() != 0) {
            ImageView imageView = getIconView();
            if (imageView != null) {
                imageView.setImageResource(singleNativeEP.getDrawableRes());
            }
            ViewUtils.showView(imageView);
        } else if (!TextUtils.isEmpty(singleNativeEP.getIconUrl())) {
            ImageView iv = getIconView();
            if (iv != null) {
                ImageLoader.getInstance().displayImage(singleNativeEP.getIconUrl(), iv, ImageOptionsFactory.getDisplayOptions());
            }
            ViewUtils.showView(iv);
        } else {
            ViewUtils.hideView(getIconView());
        }
        //----------------------------------------------------------------------------------------------------
        /**
         * call to action TextView
         */
        TextView tvCallToAction = getCtaView();
        if (tvCallToAction != null) {
            tvCallToAction.setText(singleNativeEP.getButtonText());
        }
        //----------------------------------------------------------------------------------------------------
        /**
         * 设置描述信息
         */
        final TextView tvDescription = getDescriptionView();
        // The description falls back the same way as the title, through getDescription.
        if (tvDescription != null) {
            tvDescription.setText(getDescription(singleNativeEP));
        }
        //----------------------------------------------------------------------------------------------------
        if (adListener != null) {
            adListener.onAdRendered(singleNativeEP);
        }
        //----------------------------------------------------------------------------------------------------
        /**
         * 设置摇一摇布局
         */
        if (shakeEnabled) {
            final ViewGroup shakeContainer = getShakeContainer();

            // A supplied shake container gets the shake layer attached directly; without one, only
            // shakeType 51 adds a layer, and any other type renders with none.
            if (shakeContainer != null) {    // 外部已有摇一摇的空间
                LayoutInflater.from(shakeContainer.getContext()).inflate(R.layout.yg_sdk_layout_shake_layer, shakeContainer, true);
            } else if (shakeType == 51) {
                addShakeLayer();
            }
        }
        //----------------------------------------------------------------------------------------------------
        /**
         * Banner 图
         */
        final ImageView mainImageView = getMainImageView();
        if (mainImageView != null) {
            String imageUrl = singleNativeEP.getImageUrl();
            // When the single image URL is empty, the first entry of the image URL list is used;
            // for example, an empty URL with the list [a, b] loads a.
            if (TextUtils.isEmpty(imageUrl)) {
                final List<String> ImageUrlList = singleNativeEP.getImageUrlList();
                if (ImageUrlList != null && ImageUrlList.size() > 0) {
                    imageUrl = ImageUrlList.get(0);
                }
            }
            // With no URL found, INVISIBLE keeps the image's space in the layout instead of
            // collapsing it as GONE would.
            if (imageUrl != null) {
                mainImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, mainImageView, ImageOptionsFactory.getDisplayOptions());
            } else {
                mainImageView.setVisibility(View.INVISIBLE);
            }
        }
        //----------------------------------------------------------------------------------------------------
        /**
         * 设置布局id.
         */
        final ViewGroup bannerContainer = getBannerContainer();
        // getBannerContainer() must return non-null here because it is used without a check; the
        // two tags let code holding only the view find the layout id and this renderer.
        bannerContainer.setTag(R.id.tag_layout_id, this.getRequestKey());
        bannerContainer.setTag(R.id.tag_native_render, this);
        /*
         * 把广告关联 元素 container view 和 点击事件views 与广告view绑定
         * Note： 点击事件添加 图片/描述/下载按钮
         */
        final List<View> clickableViews = getClickViews();
        ViewGroup containerBanner2 = getBannerContainer2();
        // This object becomes the binder's click listener before the banner container and click
        // views are bound and registered.
        singleNativeEP.setClickListener(this);
        singleNativeEP.bindView(bannerContainer, containerBanner2);
        singleNativeEP.registerView2(bannerContainer, clickableViews);
    }

    /**
     * Runs from the constructor and replaces adListener only when a subclass supplies a shake
     * view; the base getShakeView returns null, so by default adListener stays unset.
     */
    public void initShakeListener() {
        ImageView shakeView = getShakeView();
        if (shakeView != null) {
            ShakeListener shakeListener = new ShakeListener(shakeView);
            setAdListener(shakeListener);
        }
    }

    /**
     * 设置额外素材信息
     */
    public void setMaterialInfo(Map<String, String> map) {
        // A null or empty map leaves the earlier appName and developerName untouched, while a map
        // lacking a key sets that field to null.
        if (map != null && map.size() > 0) {
            appName = map.get("app_name");
            developerName = map.get("developer_name");
            YgLog.debug("dev", "渲染前，设置额外素材信息，AppName：" + appName + "，companyName：" + developerName);
        }
    }

    /**
     * An empty or null title falls back to getFallbackName, which can itself be null when neither
     * name was set.
     */
    public final String getTitle(NativeAdBinder<?> singleNativeEP) {
        String title = singleNativeEP.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getFallbackName();
        }
        return title;
    }

    /** The layout to inflate. */
    public abstract int getRequestKey();

    @Override
    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    @Override
    public <T extends ViewGroup> T getBannerContainer2() {
        return (T) adContainer;
    }

    /**
     * The view getters below return null by default; setNativeDate and getClickViews skip null
     * views, so a subclass overrides only those its layout has.
     */
    public TextView getTitleView() {
        return null;
    }

    public TextView getSubtitleView() {
        return null;
    }

    public TextView getDescriptionView() {
        return null;
    }

    public TextView getCtaView() {
        return null;
    }

    public ImageView getIconView() {
        return null;
    }

    public TextView getIconNameView() {
        return null;
    }

    public TextView getInfoView() {
        return null;
    }

    public View getCloseView() {
        return null;
    }

    public ImageView getShakeView() {
        return null;
    }

    public ImageView getAdTagView() {
        return null;
    }

    public ImageView getAdLogoView() {
        return null;
    }

    public View getClickView() {
        return null;
    }

    public View getExtraView() {
        return null;
    }

    /** Interaction styles: the countdown's text, started by startCountdown through bindCountdown. */
    public TextView getCountdownView() {
        return null;
    }

    public void startCountdown() {
    }

    /**
     * Only stores the holder; startCountdown does nothing in this class, so starting a countdown
     * needs a subclass override.
     */
    public void bindCountdown(TextViewHolder holder) {
        this.countdownHolder = holder;
    }

    public int getStyleType() {
        return 0;
    }

    public ImageView getMainImageView() {
        return null;
    }

    /**
     * Null means no slot was reserved, which makes setNativeDate fall back to addShakeLayer when
     * shakeType is 51.
     */
    @Nullable
    public ViewGroup getShakeContainer() {
        return null;
    }

    /**
     * Order is CTA, banner container, main image, title, description, close; for example, a layout
     * with only a CTA and a banner container yields a list of two.
     */
    public List<View> getClickViews() {
        ArrayList<View> clicks = new ArrayList<>();
        addIfNotNull(clicks, getCtaView());
        addIfNotNull(clicks, getBannerContainer());
        addIfNotNull(clicks, getMainImageView());
        addIfNotNull(clicks, getTitleView());
        addIfNotNull(clicks, getDescriptionView());
        addIfNotNull(clicks, getCloseView());
        return clicks;
    }

    public void addIfNotNull(List<View> views, View view) {
        if (view != null) {
            views.add(view);
        }
    }

    /**
     * The overlay needs the banner container's measured size and position, so the work waits for
     * the next global layout pass.
     */
    public final void addShakeLayer() {
        // 这个 Log 打印的时候可以看摇一摇产生没产生
        YgLog.debug(null, "外部自渲染没有预留摇一摇的位置，保底添加一个，防止不合规");


        final ViewGroup bannerContainer = getBannerContainer();
        bannerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 在主线程中执行
                bannerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);// 移除监听器以避免重复调用

                // 创建外部 shakeContainer 容器并设置其大小和位置
                ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                // The layer goes into the banner container's parent, sized to its measured width
                // and height and moved to its x and y so it covers the container; the parent must
                // be a ViewGroup at that moment.
                View view = LayoutInflater.from(bannerContainer.getContext())
                        .inflate(R.layout.yg_sdk_layout_shake_layer, parent, false);
                parent.addView(view, new ViewGroup.LayoutParams(
                        bannerContainer.getMeasuredWidth(),
                        bannerContainer.getMeasuredHeight()));
                // 设置外部 shakeContainer 容器的位置和大小，以便跟随原始的 bannerContainer
                view.setX(bannerContainer.getX());
                view.setY(bannerContainer.getY());
            }
        });
    }

    /**
     * Same fallback as getTitle, applied to the description text.
     */
    public final String getDescription(NativeAdBinder<?> singleNativeEP) {
        String description = singleNativeEP.getDescription();
        if (TextUtils.isEmpty(description)) {
            description = getFallbackName();
        }
        return description;
    }

    @Override
    public void setDismissible(boolean enabled) {
        this.dismissible = enabled;
    }

    /**
     * A non-empty appName wins; otherwise developerName is returned as it is, even null or empty.
     * For example, appName null and developerName "D" gives "D".
     */
    public final String getFallbackName() {
        return !TextUtils.isEmpty(appName) ? appName : developerName;
    }

    @Override
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    public void setReuseContainer(boolean reuseContainer) {
        this.reuseContainer = reuseContainer;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    public void setShakeType(int shakeType) {
        this.shakeType = shakeType;
    }

    public Context getAppContext() {
        return appContext;
    }
}
