/*
 * Base for list iterators that can only read: subclasses supply navigation, while both write
 * methods here reject every call.
 */
package unnamed;

import com.google.common.collect.UnmodifiableIterator;

import java.util.ListIterator;

/**
 * 不可修改的{@link ListIterator}的抽象类，{@link #add(Object)}和{@link #set(Object)}方法均抛出
 * {@link UnsupportedOperationException}。
 *
 */
public abstract class ReadOnlyListIterator extends UnmodifiableIterator implements ListIterator {

    /**
     * Final, so no subclass can re-enable writing.
     */
    @Deprecated
    @Override
    public final void add(Object o) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void set(Object o) {
        throw new UnsupportedOperationException();
    }

}
