/*
 * Parses the launch JSON and reads its "type" string as a URI. When that URI has a scheme, an
 * ACTION_VIEW intent is started with the "param" object added as the back route. Otherwise, or on
 * any failure, it returns false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talratra.guang.adcore.core.launch.LaunchDispatcher;

import org.json.JSONObject;

/** Takes a launch whose type is itself an address with a scheme (a deep link): it is viewed. */
public class ContentLaunchHandle extends AdHandlerChain {
    @Override
    public boolean handleLocally(Context context, String adRequestUrl) {
        try {
            JSONObject json = new JSONObject(adRequestUrl);
            String type = json.optString("type");
            Uri uri = Uri.parse(type);
            // A plain type such as a bare word has no scheme, so it is not taken here.
            if (TextUtils.isEmpty(uri.getScheme())) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            LaunchDispatcher.putBackRoute(intent, json.optJSONObject("param"));
            return startActivity(context, intent);
        } catch (Exception e) {
            return false;
        }
    }
}
