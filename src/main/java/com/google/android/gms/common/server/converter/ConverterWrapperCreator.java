/*
 * Rebuilds a zaa from a SafeParcelable-encoded parcel. It reads the object header to get the
 * offset where the object ends, then reads tagged fields until that offset: field 1 as an int and
 * field 2 as a nested StringToIntConverter. Unknown field ids are skipped instead of failing the
 * read.
 */
package com.google.android.gms.common.server.converter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConverterWrapperCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int position = SafeParcelReader.validateObjectHeader(parcel);
        int validate = 0;
        StringToIntConverter fieldConverter = null;
        while (parcel.dataPosition() < position) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    fieldConverter = SafeParcelReader.createParcelable(parcel, header, StringToIntConverter.CREATOR);
                }
            } else {
                validate = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that the field loop stopped exactly at the end offset from the header before the
        // object is built.
        SafeParcelReader.ensureAtEnd(parcel, position);
        // A field that was never written keeps its default, 0 for the int and null for the
        // converter.
        return new zaa(validate, fieldConverter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zaa[size];
    }
}
