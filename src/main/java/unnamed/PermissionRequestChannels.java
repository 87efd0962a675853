/*
 * Registers the Flutter host side of two pigeon message channels, grant and deny, for WebView
 * permission requests. Each handler unpacks the argument list, calls the matching host API method
 * and always replies with a list. On success that list holds a single null; a thrown error is
 * replaced by the list from GeneratedAndroidWebView.wrapError. Passing a null host API clears both
 * handlers.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequestChannels {
    @NonNull
    public static MessageCodec<Object> getCodec() {
        // Each call returns a new StandardMessageCodec, and both channels use one.
        return new StandardMessageCodec();
    }

    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable GeneratedAndroidWebView.PermissionRequestHostApi permissionRequestHostApi) {
        // The channel name must match the Dart side exactly, or messages go unanswered.
        BasicMessageChannel basicMessageChannel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PermissionRequestHostApi.grant", getCodec());
        if (permissionRequestHostApi != null) {
            basicMessageChannel.setMessageHandler((obj, reply) -> {
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = (ArrayList) obj;
                // Position 0 holds the instance id and position 1 the list of resources to grant.
                Number number = (Number) arrayList2.get(0);
                List list = (List) arrayList2.get(1);
                try {
                    // The id is widened to Long because the codec may decode small numbers as
                    // Integer; a null id is passed on as null.
                    permissionRequestHostApi.grant(number == null ? null : Long.valueOf(number.longValue()), list);
                    arrayList.add(0, null);
                } catch (Throwable th) {
                    // Catching Throwable ensures Dart always gets a reply, even when the host call
                    // fails.
                    arrayList = GeneratedAndroidWebView.wrapError(th);
                }
                reply.reply(arrayList);
            });
        } else {
            // Clearing the handler unregisters the channel when no host API is given.
            basicMessageChannel.setMessageHandler(null);
        }
        BasicMessageChannel basicMessageChannel2 = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.PermissionRequestHostApi.deny", getCodec());
        if (permissionRequestHostApi != null) {
            basicMessageChannel2.setMessageHandler((obj, reply) -> {
                ArrayList arrayList = new ArrayList();
                Number number = (Number) ((ArrayList) obj).get(0);
                try {
                    permissionRequestHostApi.deny(number == null ? null : Long.valueOf(number.longValue()));
                    arrayList.add(0, null);
                } catch (Throwable th) {
                    arrayList = GeneratedAndroidWebView.wrapError(th);
                }
                reply.reply(arrayList);
            });
        } else {
            basicMessageChannel2.setMessageHandler(null);
        }
    }
}
