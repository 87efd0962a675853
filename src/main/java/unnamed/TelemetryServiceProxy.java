/*
 * Client-side binder proxy that sends TelemetryData to the remote service named by the descriptor
 * below.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryServiceProxy extends AbstractServiceProxy {

    public TelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    public final void reportTelemetry(TelemetryData telemetryData) {
        Parcel obtainParcel = newRequestParcel();
        // writeTypedObject writes a presence marker before the object.
        obtainParcel.writeTypedObject(telemetryData, 0);
        // Sent with transaction code 1 through transactOneway, and no reply is read.
        transactOneway(1, obtainParcel);
    }
}
