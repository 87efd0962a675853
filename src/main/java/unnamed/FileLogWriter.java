/*
 * Appends UTF-8 text to a file, creating missing parent directories, and drops any I/O error.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Appends log lines to the SDK's log file.
 */
public final class FileLogWriter {

    /**
     * Synchronized on the class, so appends made through this method in the same process never
     * interleave.
     */
    public static synchronized void append(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Opened in append mode, so earlier lines are kept. The file is created if absent and
        // closed after each write.
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
