package unnamed;

/** Receives each record of the global logger. */
public interface LogHandler {
    /**
     * Fields a builder never set arrive as null or 0.
     */
    void handle(LogRecord record);
}
