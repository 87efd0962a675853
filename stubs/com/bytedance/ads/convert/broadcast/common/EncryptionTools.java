/*
 * Stand-in for the Bytedance convert SDK's EncryptionTools (not served by any registry): the
 * click-id broadcast action of a package and the device facts the launch_app event carries.
 */
package com.bytedance.ads.convert.broadcast.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class EncryptionTools {

    /** The broadcast action for a package: a fixed prefix and the SHA-256 hex of its name. */
    public static String encryptionAction(String packageName) {
        try {
            StringBuilder hex = new StringBuilder("com.bytedance.ads.convert.CLICK_ID.");
            for (byte b : MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "com.bytedance.ads.convert.CLICK_ID." + packageName;
        }
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }

    public static long getDiskTotalBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getBootTimeMs() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** The app's package name and version, Base64 encoded. */
    public static String getZDataP(Context context) {
        String data = context.getPackageName();
        try {
            data += ":" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // the name alone
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
