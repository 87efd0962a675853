/*
 * Adapts a settings callback to a Flutter method channel reply: a boolean result becomes success,
 * and an error code becomes an error whose code and message come from the enum.
 */
package unnamed;

import com.baseflow.geolocator.errors.ErrorCodes;

import io.flutter.plugin.common.MethodChannel;

public class GeolocatorResultHandler implements SettingsResultCallback {
    public MethodChannel.Result result;

    public GeolocatorResultHandler(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onResult(boolean result) {
        this.result.success(result);
    }

    @Override
    public void onError(ErrorCodes errorCode) {
        // Details stay null; only the code string and its description reach the Dart side.
        this.result.error(errorCode.toString(), errorCode.toDescription(), null);
    }
}
