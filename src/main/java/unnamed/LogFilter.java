package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tags whose logs YgLog drops (none unless one is added).
 */
public final class LogFilter {
    public static final LogFilter instance = new LogFilter();
    /**
     * Readers check it without locking while tags are added.
     */
    public final Set<String> filteredTags = new CopyOnWriteArraySet<>();

    public static LogFilter getInstance() {
        return instance;
    }

    /**
     * A null tag is never filtered.
     */
    public boolean isFiltered(String tag) {
        return tag != null && filteredTags.contains(tag);
    }
}
