/*
 * Resolves the JSON's type field to a class by name and, only if that class is an Activity, starts
 * an explicit intent for it with the type, htmlUrl and back route; otherwise it returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talratra.guang.adcore.core.launch.LaunchDispatcher;

import org.json.JSONObject;

/** Takes a launch whose type names an activity class of the app, found by reflection. */
public class ReflectLaunchHandle extends AdHandlerChain {
    @Override
    public boolean handleLocally(Context context, String adRequestUrl) {
        try {
            JSONObject json = new JSONObject(adRequestUrl);
            String type = json.optString("type");
            // An unknown name throws ClassNotFoundException, which the catch below turns into
            // false.
            Class<?> target = Class.forName(type);
            if (!Activity.class.isAssignableFrom(target)) {
                return false;
            }
            JSONObject param = json.optJSONObject("param");
            Intent intent = new Intent(context, target);
            LaunchDispatcher.putTypeAndUrl(intent, type, param != null ? param.optString("htmlUrl") : null);
            LaunchDispatcher.putBackRoute(intent, param);
            return startActivity(context, intent);
        } catch (Exception e) {
            return false;
        }
    }
}
