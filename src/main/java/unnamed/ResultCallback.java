/*
 * Adds an onResult hook to Callback2 that does nothing by default.
 */
package unnamed;

public interface ResultCallback<T> extends Callback2<T> {

    default void onResult(LoadTimer loadTimer, AbstractAdLoader2 loader) {
    }

}
