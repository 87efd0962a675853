package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tracker's global log: a switch, the last records, and the handlers that each record reaches. */
public class GlobalLogger {
    /**
     * Volatile, so a switch flipped on one thread is seen by the next check on any other.
     */
    public static volatile boolean disabled;
    /**
     * Copy-on-write: an iterator is a snapshot, so handlers added or removed while one walks it
     * are not seen and cause no ConcurrentModificationException.
     */
    public static final List<LogHandler> handlers = new CopyOnWriteArrayList<>();

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * Only writes the message to the debug log; the handlers are not called here.
     */
    public static void dispatch(LogRecord record) {
        YgLog.debug("ygsdk_TRACKER", record.message);
    }

    public static Iterator<LogHandler> handlerIterator() {
        return handlers.iterator();
    }
}
