/*
 * Decodes a zzas from a SafeParcelable parcel. The header gives the end offset, and the loop reads
 * field ids 1 to 4 as ints into four locals until the data position reaches that offset. The four
 * values go to the zzas constructor in field-id order, and any field not present stays 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.zzas;

public final class QuadIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int position = SafeParcelReader.validateObjectHeader(parcel);
        int firstValue = 0;
        int secondValue = 0;
        int thirdValue = 0;
        int priorityCode = 0;
        while (parcel.dataPosition() < position) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            // Skipping instead of throwing lets a parcel carry extra fields, for
                            // example a field 5, without breaking the decoding of fields 1 to 4.
                            SafeParcelReader.skipUnknownField(parcel, header);
                        } else {
                            priorityCode = SafeParcelReader.readInt(parcel, header);
                        }
                    } else {
                        thirdValue = SafeParcelReader.readInt(parcel, header);
                    }
                } else {
                    secondValue = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                firstValue = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Verifies the loop ended exactly at the end offset before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, position);
        return new zzas(firstValue, secondValue, thirdValue, priorityCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzas[size];
    }
}
