/*
 * Collects elements through the superclass's addElement, either one at a time or by draining an
 * iterator; both add methods return this, so calls can be chained.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Iterator;

public final class ArrayListBuilder extends ImmutableCollectionBuilder {

  @CanIgnoreReturnValue
  public ArrayListBuilder addAll(Iterator iterator) {
    // Reads the iterator to its end, so it is exhausted afterwards.
    while (iterator.hasNext()) {
      Object element = iterator.next();
      super.addElement(element);
    }
    return this;
  }

  public ArrayListBuilder(int initialCapacity) {
    super(4);
  }

  @CanIgnoreReturnValue
  public ArrayListBuilder add(Object element) {
    super.addElement(element);
    return this;
  }
}
