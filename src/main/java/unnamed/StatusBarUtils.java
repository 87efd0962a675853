/*
 * Static helpers for the status bar: sizing a view to the bar's height, and setting the bar's
 * color and icon style. getStatusBarHeight tries three sources in order: a reflective read of the
 * framework dimension, the public resource lookup, then a 36dp fallback. It caches the first
 * positive result in a static field shared by all callers. setStatusBarTranslucent delegates to
 * setStatusBarColor, which may in turn call setLightStatusBar.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class StatusBarUtils {


    /**
     * Zero or less means not yet resolved. Once the value is positive, including the 36dp
     * fallback, it is returned without further lookups.
     */
    public static int cachedStatusBarHeight;

    public static void applyStatusBarHeight(Context context, View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        Resources resources = context.getResources();
        int statusBarHeight = getStatusBarHeight(resources);
        // A view without layout params is left unchanged, although the height is still computed
        // and cached.
        if (layoutParams != null) {
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setLightStatusBar(Activity activity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 onward; ORing it into the current
        // visibility keeps the flags already set.
        if (sdkVersion >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility() |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
    }

    public static void setStatusBarColor(@NonNull Activity activity, boolean shouldLightStatusBar,
                                         int color, int compatColor) {
        Window window = activity.getWindow();
        int sdkVersion = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // This replaces the decor view's visibility flags rather than merging them, which clears
        // any earlier light-status-bar flag. setLightStatusBar must therefore run after this line,
        // as it does below.
        window.getDecorView().setSystemUiVisibility(uiVisibilityFlags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Below API 23 the light flag is unavailable, so compatColor is used and
        // shouldLightStatusBar is ignored.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(color);
            if (shouldLightStatusBar) {
                setLightStatusBar(activity);
            }
        } else {
            window.setStatusBarColor(compatColor);
        }
    }

    public static void setStatusBarTranslucent(Activity activity, boolean lightStatusBar) {
        if (activity == null) {
            return;
        }

        // The argument is inverted. Passing false requests the light flag on API 23+ and a
        // 0x33000000 color below it. Passing true gives a transparent bar on every version with no
        // light flag.
        lightStatusBar = !lightStatusBar;
        setStatusBarColor(activity, lightStatusBar, Color.TRANSPARENT,
                lightStatusBar ? 0x33000000 : Color.TRANSPARENT);
    }


    public static int getStatusBarHeight(Resources resources) {
        // A null Resources returns the 36dp default without reading or updating the cache.
        if (resources == null) {
            return getDefaultStatusBarHeight();
        }
        if (cachedStatusBarHeight <= 0) {
            try {
                // read the hidden framework dimension id via reflection
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                // The static field's value is read as an Object and parsed through its string form
                // into a resource id. Any failure here, including a missing class or field, is
                // printed and falls through to the next source.
                int heightFieldId = Integer.parseInt(field.get(object).toString());
                cachedStatusBarHeight = resources.getDimensionPixelSize(heightFieldId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when reflection failed or gave a non-positive size. getSystemStatusBarHeight
        // returns -1 when the id is not found, which leads on to the 36dp default.
        if (cachedStatusBarHeight <= 0) {
            cachedStatusBarHeight = getSystemStatusBarHeight(resources);
        }
        if (cachedStatusBarHeight <= 0) {
            cachedStatusBarHeight = getDefaultStatusBarHeight();
        }

        return cachedStatusBarHeight;
    }

    public static int getDefaultStatusBarHeight() {
        return PixelUnits.dpToPx(36.0F);
    }


    public static int getSystemStatusBarHeight(Resources resources) {
        int statusBarResId = resources.getIdentifier("status_bar_height", "dimen", "android");

        // -1 marks "not found" so that the caller's <= 0 check moves on to its last fallback.
        int defaultHeight = -1;
        if (statusBarResId > 0) {
            defaultHeight = resources.getDimensionPixelSize(statusBarResId);
        }

        return defaultHeight;
    }
}
