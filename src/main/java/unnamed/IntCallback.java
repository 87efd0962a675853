/*
 * Callback interface that receives a single integer event.
 */
package unnamed;

public interface IntCallback {
    void onEvent(int event);
}
