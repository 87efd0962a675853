/*
 * Null-tolerant equality: true when both references are identical, including both null, otherwise
 * the result of a.equals(b).
 */
package com.google.common.base;

import javax.annotation.CheckForNull;

public final class ObjectEquality extends ExtraObjectsMethodsForWeb {
    public static boolean equal(@CheckForNull Object a, @CheckForNull Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
