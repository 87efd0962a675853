package unnamed;

import android.content.Context;
import android.content.Intent;

import com.talratra.guang.adcore.core.launch.LaunchDispatcher;

import org.json.JSONObject;

/**
 * Last in the chain: opens the app's start activity with the launch's type, url and back_route
 * extras, so the app can route it; false when the app has no start activity or the JSON is bad.
 */
public class FallbackLaunchHandle extends AdHandlerChain {
    /**
     * adRequestUrl holds the launch as a JSON string, not a URL; a string that does not parse ends
     * in the catch and gives false.
     */
    @Override
    public boolean handleLocally(Context context, String adRequestUrl) {
        try {
            JSONObject json = new JSONObject(adRequestUrl);
            // getLaunchIntentForPackage gives null when the app declares no launcher activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return false;
            }
            JSONObject param = json.optJSONObject("param");
            // Without a "param" object the html url passed on is null and only the type is set.
            LaunchDispatcher.putTypeAndUrl(intent, json.optString("type"), param != null ? param.optString("htmlUrl") : null);
            LaunchDispatcher.putBackRoute(intent, param);
            return startActivity(context, intent);
        } catch (Exception e) {
            return false;
        }
    }
}
