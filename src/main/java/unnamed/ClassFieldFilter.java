package unnamed;

import com.alibaba.fastjson.serializer.PropertyFilter;

import java.lang.reflect.Field;

/** Keeps, in fastjson output, only the properties that are fields declared by the given class. */
public class ClassFieldFilter implements PropertyFilter {
    public final Class<?> type;

    public ClassFieldFilter(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean apply(Object object, String name, Object value) {
        // Only fields declared by type itself count. Inherited fields and getter-only properties
        // are dropped, and names must match exactly.
        for (Field field : type.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
