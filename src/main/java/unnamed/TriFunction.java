/*
 * Function of three arguments returning R, extending Kotlin's FunctionBase.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;

public interface TriFunction<P1, P2, P3, R> extends FunctionBase<R> {
  R invoke(P1 v1, P2 v2, P3 v3);
}
