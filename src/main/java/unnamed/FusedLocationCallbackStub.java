package unnamed;

import android.os.Parcel;

import com.google.android.gms.internal.location.zzg;

public abstract class FusedLocationCallbackStub extends ParcelBinderStub implements LocationCallbackInterface {
    public FusedLocationCallbackStub() {
        // Interface descriptor checked against incoming transactions.
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 1 delivers a location result, code 2 a status update; other codes return false as
        // unhandled.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            onStatusUpdate();
        } else {
            zzg payload = (zzg) ParcelUtil.readParcelable(data, zzg.CREATOR);
            // Throws if the incoming data holds bytes past the payload.
            ParcelUtil.enforceNoDataAvail(data);
            onLocationResult(payload);
        }
        return true;
    }
}
