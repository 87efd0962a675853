package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one native ad's data of type T and defers click-view registration to subclasses through
 * onViewsRegistered.
 */
public abstract class NativeAdBinder<T> {

    public AdListener callback;

    public T adData;

    public Handler mainHandler;

    public List<String> imageUrls;

    public boolean registered;

    public AdCallbackWrapper clickListener;

    public NativeAdBinder(T data, @Nullable AdListener callback) {
        this.adData = data;
        setCallback(callback);
        // Bound to the main looper so the delayed registration runs on the UI thread whatever
        // thread built the binder.
        mainHandler = new Handler(Looper.getMainLooper());
        registered = false;
    }

    public abstract View getRootView();
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract String getIconUrl();
    public abstract List<String> getImageUrlList();
    public abstract String getButtonText();
    public abstract String getAdSource();
    public abstract boolean isAvailable();
    public abstract @DrawableRes
    int getDrawableRes();

    public String getSubtitle() {
        return null;
    }

    /** The main image; without one a render shows the first of getImageUrlList. */
    public String getImageUrl() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }


    public abstract void initViews();

    /**
     * 在注册view之前调用。
     */
    public void onViewBound(@NonNull ViewGroup container, @NonNull View clickView) {
    }


    /**
     * 注册点击view，由子类覆盖实现。
     */
    public void onViewsRegistered(@NonNull ViewGroup container, @NonNull List<View> clickViews) {

    }

    public void registerView2(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        // Cancels any registration still pending from bindView, so a direct call here is not
        // followed by a second, delayed one.
        mainHandler.removeCallbacksAndMessages(null);
        // Registration runs at most once per binder; later calls only log a warning.
        if (!registered) {
            registered = true;
            onViewsRegistered(container, clickViews);
        }  else {
            YgLog.warn(null, "registerView(@NonNull ViewGroup container, @NonNull List<View> clickViews) 重复调用");
        }

    }

    public void bindView(@NonNull ViewGroup container, @NonNull View clickView) {
        onViewBound(container, clickView);

        // 延迟200ms后注册点击view
        mainHandler.postDelayed(() -> doRegisterViews(clickView, container), 200L);
    }

    private void doRegisterViews(@NonNull View clickView, @NonNull ViewGroup container) {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(clickView);
        registerView2(container, clickViews);

        // Logged on every delayed registration, including when registerView2 skipped it as a
        // repeat.
        YgLog.warn(null, "sdk 已不推荐自己通过AdWorker.getNativeData() 的方法获取源数据，" +
                "自己渲染布局，请尽快修改为 ： adWorkerParams.setCusStyleRenderFactory" +
                "的方式，不然广告相关的埋点和行为可能会异常");
    }

    public void setCallback(AdListener callback) {
        this.callback = callback;
    }

    public void setClickListener(AdCallbackWrapper listener) {
        this.clickListener = listener;
    }

    @Nullable
    public AdListener getCallback() {
        return callback;
    }

    private void notifyShow() {
        if (this.callback != null) {
            this.callback.onAdShowed();
        }
    }

    private void notifyClick() {
        if (this.callback != null) {
            this.callback.onAdClicked();
        }
    }

    /**
     * Show and click notifications are posted to AsyncExecutor, not run on the calling thread;
     * callback is read when the task runs.
     */
    public void exposeAsync() {
        AsyncExecutor.execute(this::notifyShow, false);
    }

    public void notifyClickAsync() {
        AsyncExecutor.execute(this::notifyClick, false);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", getTitle());
            jsonObject.put("description", getDescription());
            jsonObject.put("iconUrl", getIconUrl());
            jsonObject.put("imageUrlList", getImageUrlList());
            jsonObject.put("btnText", getButtonText());
        } catch (JSONException e) {

        }
        return jsonObject;
    }

    /** Reads the ad's views again. */
    public void refreshData() {
        initViews();
    }
}
