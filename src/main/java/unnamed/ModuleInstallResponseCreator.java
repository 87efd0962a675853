/*
 * Decodes a ModuleInstallResponse from a SafeParcel-encoded Parcel. Field 1 is read as an int and
 * field 2 as a boolean until the end offset, and any other id is skipped. A missing field leaves
 * its value at 0 or false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

public final class ModuleInstallResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int num = 0;
        boolean createAvailable = false;
        while (parcel.dataPosition() < end) {
            int fieldNum = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(fieldNum);
            if (field != 1) {
                if (field != 2) {
                    SafeParcelReader.skipUnknownField(parcel, fieldNum);
                } else {
                    createAvailable = SafeParcelReader.readBoolean(parcel, fieldNum);
                }
            } else {
                num = SafeParcelReader.readInt(parcel, fieldNum);
            }
        }
        // Checks that reading stopped exactly at the end offset taken from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ModuleInstallResponse(num, createAvailable);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ModuleInstallResponse[i];
    }
}
