/*
 * Remote call for a telemetry log: once the client is connected, it passes the held telemetry data
 * to the service binder and completes the task with a null result.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.service.zai;
import com.google.android.gms.common.internal.service.zap;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * TelemetryClient.log's remote call: hands the telemetry data to the connected telemetry service and
 * completes the task.
 */
final class TelemetryRequest implements RemoteCall<zap, TaskCompletionSource<Void>> {
    private final TelemetryData telemetryData;

    TelemetryRequest(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public void accept(zap client, TaskCompletionSource<Void> source) throws RemoteException {
        ((zai) client.getService()).zae(telemetryData);
        // The result is set only after zae returns; a RemoteException from zae propagates out of
        // accept before this line runs.
        source.setResult(null);
    }
}
