package unnamed;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

/**
 * 属性委托：读取和写入属性值
 *
 * @param <T> 属性所属对象的类型
 * @param <V> 属性值的类型
 */
public interface PropertyDelegate<T, V> {
    /**
     * Property carries the metadata of the property being read or written.
     */
    V getValue(T t, @NotNull KProperty<?> property);

    void setValue(T t, @NotNull KProperty<?> property, V v);
}
