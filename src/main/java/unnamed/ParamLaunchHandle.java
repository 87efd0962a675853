/*
 * Parses the launch string as JSON and, when its param object holds a non-empty htmlUrl, starts an
 * ACTION_VIEW intent for that address carrying the type, URL and back route; any other input
 * returns false so another handler can take it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talratra.guang.adcore.core.launch.LaunchDispatcher;

import org.json.JSONObject;

/** Takes a launch whose param carries a page address (htmlUrl): the page is opened for viewing. */
public class ParamLaunchHandle extends AdHandlerChain {
    @Override
    public boolean handleLocally(Context context, String adRequestUrl) {
        try {
            JSONObject json = new JSONObject(adRequestUrl);
            JSONObject param = json.optJSONObject("param");
            String url = param != null ? param.optString("htmlUrl") : "";
            // Catches both a missing param object and an absent or empty htmlUrl.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            LaunchDispatcher.putTypeAndUrl(intent, json.optString("type"), url);
            LaunchDispatcher.putBackRoute(intent, param);
            return startActivity(context, intent);
        } catch (Exception e) {
            return false;
        }
    }
}
