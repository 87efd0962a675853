/*
 * Binder stub that dispatches incoming transactions by code. Code 1 unparcels a zzl from the data
 * and passes it to zzd, code 2 calls zze, and any other code returns false as unhandled. The
 * interface descriptor string is handed to the superclass constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.internal.location.zzc;
import com.google.android.gms.internal.location.zzl;
import com.google.android.gms.internal.location.zzr;

public abstract class FusedLocationCallbackStub extends zzb implements zzr {
    public FusedLocationCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            zze();
        } else {
            zzl payload = (zzl) zzc.zza(data, zzl.CREATOR);
            zzc.zzd(data);
            zzd(payload);
        }
        return true;
    }
}
