/*
 * Passes a boolean result back to a Flutter method call by handing the value to the stored
 * MethodChannel.Result's success.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public final class BoolResultCallback implements ResultCallbacks.BooleanResultListener {
    public final MethodChannel.Result result;

    public BoolResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(boolean value) {
        result.success(value);
    }
}
