/*
 * Decodes a SafeParcel-encoded Parcel into a zzdd that wraps a LocationRequest. Fields are read by
 * id until the end offset from validateObjectHeader. Ids 1, 5 and 8 to 14 are read, while ids 2 to
 * 4, 6, 7 and any other id are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.location.zzdd;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

public final class LocationRequestInternalCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        boolean createAvailable = false;
        boolean createAvailable2 = false;
        boolean createAvailable3 = false;
        boolean createAvailable4 = false;
        String firstString = null;
        String secondString = null;
        LocationRequest locationRequest = null;
        // Defaults to Long.MAX_VALUE, not 0, when field 14 is absent; the other fields default to
        // null or false.
        long longValue = Long.MAX_VALUE;
        while (parcel.dataPosition() < end) {
            int fieldNum = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldNum)) {
                case 1:
                    locationRequest = SafeParcelReader.createParcelable(parcel, fieldNum, LocationRequest.CREATOR);
                    // continue and break both return to the while loop; break only leaves the
                    // switch first.
                    continue;
                case 5:
                    // Field 5 is a typed list of ClientIdentity, and each element is built by its
                    // CREATOR.
                    list = SafeParcelReader.createTypedList(parcel, fieldNum, ClientIdentity.CREATOR);
                    continue;
                case 8:
                    createAvailable = SafeParcelReader.readBoolean(parcel, fieldNum);
                    continue;
                case 9:
                    createAvailable2 = SafeParcelReader.readBoolean(parcel, fieldNum);
                    continue;
                case 10:
                    firstString = SafeParcelReader.createString(parcel, fieldNum);
                    continue;
                case 11:
                    createAvailable3 = SafeParcelReader.readBoolean(parcel, fieldNum);
                    continue;
                case 12:
                    createAvailable4 = SafeParcelReader.readBoolean(parcel, fieldNum);
                    continue;
                case 13:
                    secondString = SafeParcelReader.createString(parcel, fieldNum);
                    continue;
                case 14:
                    longValue = SafeParcelReader.readLong(parcel, fieldNum);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldNum);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in ascending field-id order: 1, 5, then 8 through 14.
        return new zzdd(locationRequest, list, createAvailable, createAvailable2, firstString, createAvailable3, createAvailable4, secondString, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed as zzdd so the array matches what createFromParcel returns.
        return new zzdd[i];
    }
}
