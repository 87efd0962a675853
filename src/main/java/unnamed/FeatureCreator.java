/*
 * Decodes a Feature from a SafeParcelable parcel by reading tagged fields up to the end offset
 * given by the header. Field 1 is the name, field 2 an int and field 3 a long. Unknown ids are
 * skipped, and the three values go to the Feature constructor in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int version = 0;
        // The default is -1 rather than 0. A parcel without field 3 therefore yields a Feature
        // whose long value is -1, while the int still defaults to 0.
        long versionMajor = -1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        versionMajor = SafeParcelReader.readLong(parcel, header);
                    }
                } else {
                    version = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                name = SafeParcelReader.createString(parcel, header);
            }
        }
        // Confirms the loop ended exactly at the header's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new Feature(name, version, versionMajor);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
