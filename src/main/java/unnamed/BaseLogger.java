/*
 * Base for loggers where level helpers such as warn all go through one abstract log call. It also
 * has helpers that copy the annotations and apply format arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The tracker's logger: one log method that the level methods go through. */
public abstract class BaseLogger {
    public abstract void log(int level, int verbose, List<String> annotations, Throwable th, String message, Object... args);

    public abstract void setAppId(String id);

    public void warn(String message, Object... args) {
        // Level 5 equals android.util.Log.WARN; this passes verbose 0 and no annotations or
        // throwable.
        log(5, 0, null, null, message, args);
    }

    public List<String> formatAnnotations(List<String> annotations) {
        return annotations != null ? new ArrayList<>(annotations) : new ArrayList<>();
    }

    public String formatMessage(String message, Object... args) {
        // With no arguments the message is returned as it is, so a literal % in it cannot make
        // String.format throw.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
