/*
 * Abstract mutable set whose size() is fixed to return the subclass's getSize(). Subclasses
 * therefore supply the count only through that method, and they must also implement add.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMutableSet;

import java.util.AbstractSet;

import kotlin.SinceKotlin;

/**
 * 支持{@link #getSize() 尺寸（数量）}的集合抽象类。
 */
@SinceKotlin(version = "1.1")
public abstract class AbstractSizedSet<E> extends AbstractSet<E> implements KMutableSet {

    /**
     * 获取集合的尺寸（数量）。
     */
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public abstract boolean add(E element);
}
