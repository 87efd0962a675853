/*
 * A marker interface that names a List of String and adds no members.
 */
package unnamed;

import java.util.List;

public interface NoticeUrlList extends List<String> {
}
