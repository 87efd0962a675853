/*
 * Abstract item with a title, tags and a selected flag, all final; the tags are kept as a
 * read-only view of the given list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class BaseItem implements ItemContract<BaseItem> {
    public final String title;
    public final List<String> tags;
    public final boolean selected;

    public BaseItem(String title, List<String> tags, boolean selected) {
        this.title = title;
        this.tags = Collections.unmodifiableList(tags);
        this.selected = selected;
    }
}
