package unnamed;

import com.talratra.guang.base.log.LogConfigE;

import java.util.Arrays;
import java.util.List;

/**
 * Applies the log categories chosen at init: YgLog drops the tags of every category left out.
 */
public class LogManager {
    public static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void setConfigs(LogConfigE[] configs) {
        List<LogConfigE> shown = Arrays.asList(configs);
        // Every category is set one way or the other, so a call replaces the previous choice. An
        // empty array filters all tags, and a null array throws.
        for (LogConfigE config : LogConfigE.values()) {
            // Callers pass the tag with or without its "ygsdk_" prefix (YgLog adds it after the check).
            if (shown.contains(config)) {
                LogFilter.getInstance().filteredTags.remove(config.tag);
                LogFilter.getInstance().filteredTags.remove(config.name());
            } else {
                LogFilter.getInstance().filteredTags.add(config.tag);
                LogFilter.getInstance().filteredTags.add(config.name());
            }
        }
    }
}
