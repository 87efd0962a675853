/*
 * Stand-in for the webview_flutter_android plugin's generated channel code
 * (io.flutter.plugins.webviewflutter.GeneratedAndroidWebView), which no registry serves: the
 * permission-request host API and the error reply of its channels.
 */
package io.flutter.plugins.webviewflutter;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GeneratedAndroidWebView {

    /** The app side of the WebView permission requests that Dart grants or denies. */
    public interface PermissionRequestHostApi {
        void grant(Long instanceId, List<String> resources);

        void deny(Long instanceId);
    }

    /** The error reply sent back to Dart: the error, its class name and its stack trace. */
    public static ArrayList<Object> wrapError(Throwable exception) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorList;
    }
}
