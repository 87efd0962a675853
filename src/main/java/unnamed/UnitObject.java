/*
 * Provides one shared INSTANCE whose toString returns kotlin.Unit; since equals is not overridden,
 * instances compare by identity.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * 与 kotlin.Unit 对应的单例对象
 */
public final class UnitObject {
    /**
     * 唯一实例
     */
    @NotNull
    public static final UnitObject INSTANCE = new UnitObject();

    /**
     * 返回 "kotlin.Unit"
     */
    @Override
    @NotNull
    public String toString() {
        return "kotlin.Unit";
    }
}
