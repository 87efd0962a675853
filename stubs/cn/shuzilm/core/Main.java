/*
 * Stand-in for the Shuzilm device-id SDK (cn.shuzilm.core.Main; a device-id service, not rebuilt).
 * After init with an app key, getQueryID answers through the listener with an id made from the
 * app key, the package, the channel and the caller's message (an empty id before init), and
 * getDeviceLabel with a label made from the last id.
 */
package cn.shuzilm.core;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Main {
    static String appKey;
    static volatile String lastQueryId;
    static final Map<String, String> config = new ConcurrentHashMap<>();

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void setConfig(String key, String value) {
        config.put(key, value);
    }

    public static void getQueryID(Context context, String channel, String message, int flag, Listener listener) {
        String id = appKey == null ? "" : digest(appKey + "|" + context.getPackageName() + "|" + channel + "|" + message);
        lastQueryId = id;
        listener.handler(id);
    }

    public static void getDeviceLabel(int flag, Listener listener) {
        String id = lastQueryId;
        listener.handler(id == null || id.isEmpty() ? "0" : "label-" + id.substring(0, 8));
    }

    static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
