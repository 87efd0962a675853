/*
 * Callback that walks list item data through a supplied list iterator.
 */
package unnamed;

import java.util.ListIterator;

/**
 * 迭代数据
 */
public interface ListIteratorVisitor {

    void visit(ListIterator<ListItemData> iterator);
}
