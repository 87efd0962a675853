package unnamed;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel written into the installed APK as an empty entry "META-INF/channel_NAME".
 */
public class ChannelResolver {
    public static final String PREFIX = "META-INF/channel_";

    /**
     * Returns the channel name, or null when the APK holds no channel entry or cannot be read.
     */
    public static String resolve(Context context) {
        // sourceDir is the installed base APK, which is read as a zip archive.
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips a bare "META-INF/channel_" entry, which would give an
                // empty name. When several entries match, the first in zip order wins.
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            // Any zip or I/O error gives null, the same as no entry. try-with-resources closes the
            // file on every path.
            return null;
        }
        return null;
    }
}
