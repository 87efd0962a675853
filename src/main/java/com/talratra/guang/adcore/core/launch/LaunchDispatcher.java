/*
 * Routes incoming launch data to up to three handlers in turn: two optional classes looked up by
 * name at class load, then the built-in chain. Before that, values from the JSON "param" object
 * set the channel and the pending page entry, and may open the main activity. Helpers copy type,
 * url and back route values into an Intent.
 */
package com.talratra.guang.adcore.core.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

import unnamed.AdSdkFacade;
import unnamed.ConfigManager;

public class LaunchDispatcher {

    public static Method launchMethod;
    public static Method launchContentMethod;

    static {

        // Each lookup has its own try, so a missing class or method leaves only that field null,
        // and dispatchLaunch then skips that step.
        try {
            launchMethod = Class.forName("com.talratra.guang.adcore.core.launch.HandleDoLaunch2").getMethod("launch", Context.class, String.class);
        } catch (Exception e) {
        }
        try {
            launchContentMethod = Class.forName("com.talratra.guang.adcore.core.launch.HandleDoLaunchContent").getMethod("launch", Context.class, String.class);
        } catch (Exception e) {
        }
    }

    /**
     * 站外数据到达后的启动分发：先处理参数，再依次尝试反射加载的处理器和内置处理链
     *
     * @param context
     * @param customData
     */
    public static void dispatchLaunch(Context context, String customData) {
        boolean handleRv = false;

        // A JSON parse failure is swallowed here, so malformed data still reaches the handlers
        // below.
        try {
            JSONObject json = new JSONObject(customData);
            JSONObject contentObject = json.optJSONObject("param");
            if (contentObject != null) {
                String channel = contentObject.optString("start_from");
                if (!TextUtils.isEmpty(channel)) {
                    AdSdkFacade.setChannel(channel);
                }

                // optString gives an empty string when the key is absent, so setPendingPageEnter
                // is called even then, with "".
                String thirdPathOfCustomizePage = contentObject.optString("sa_page_enter");
                ConfigManager.setPendingPageEnter(thirdPathOfCustomizePage);
                if (contentObject.optBoolean("launchMain", false) && AdSdkFacade.getParams() != null && AdSdkFacade.getParams().getMainActivityClass() != null) {
                    Intent intent = new Intent(context, AdSdkFacade.getParams().getMainActivityClass());
                    // Android requires this flag when the context is not an Activity, since an
                    // activity started from such a context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
        try {
            if (launchMethod != null) {
                // A null or non-Boolean result throws on the cast or unboxing. The exception is
                // caught and handleRv stays false, so the next handler runs.
                handleRv = (Boolean) launchMethod.invoke(null, context, customData);
            }
        } catch (Exception e) {
        }
        if (!handleRv) {
            try {
                if (launchContentMethod != null) {
                    handleRv = (Boolean) launchContentMethod.invoke(null, context, customData);
                }
            } catch (Exception e) {
            }
        }
        if (!handleRv) {
            HandleDoLaunch.launch(context, customData);
        }
    }

    /**
     * put type and, if present, url to intent
     *
     * @param intent
     * @param type    not null or empty
     * @param url     could be not null or empty, depend on type
     */
    public static void putTypeAndUrl(Intent intent, String type, String url) {
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
    }

    public static void putBackRoute(Intent intent, JSONObject paramObject) {
        if (intent == null || paramObject == null) {
            return;
        }
        // optString returns "" for a missing key, so the extra is always set, as an empty string
        // when back_route is absent.
        intent.putExtra("back_route", paramObject.optString("back_route"));
    }
}
