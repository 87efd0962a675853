/*
 * A mutable log entry filled through a fluent builder: each setter writes straight into one shared
 * record and returns the builder, and build hands back that same instance.
 */
package unnamed;

import java.util.List;

/** One log line of the tracker's logger, built by its builder. */
public class LogRecord {
    public int level;
    public int verbose;
    public String threadName;
    public Throwable throwable;
    public List<String> annotations;
    public String message;

    /**
     * Each call starts a fresh, empty record.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * build does not copy this record, so setters called after build change the record already
         * returned, and building twice yields one object.
         */
        public final LogRecord record = new LogRecord();

        public Builder level(int level) {
            record.level = level;
            return this;
        }

        public Builder verbose(int verbose) {
            record.verbose = verbose;
            return this;
        }

        public Builder threadName(String threadName) {
            record.threadName = threadName;
            return this;
        }

        public Builder throwable(Throwable throwable) {
            record.throwable = throwable;
            return this;
        }

        public Builder annotations(List<String> annotations) {
            record.annotations = annotations;
            return this;
        }

        public Builder message(String message) {
            record.message = message;
            return this;
        }

        public LogRecord build() {
            return record;
        }
    }
}
