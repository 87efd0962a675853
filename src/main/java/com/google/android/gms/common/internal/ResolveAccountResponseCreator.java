/*
 * Rebuilds a zav from a SafeParcel-encoded Parcel. validateObjectHeader gives the end offset, and
 * each field header is then read and dispatched by id until that offset. Field 1 is an int, 2 a
 * binder, 3 a ConnectionResult, and 4 and 5 are booleans; any other id is skipped. A field that is
 * absent keeps its default of 0, null or false.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean secondFlag = false;
        // end is the position just past this object's payload, and the loop must not read beyond
        // it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder iBinder = null;
        ConnectionResult connectionResult = null;
        boolean createAvailable = false;
        int num = 0;
        while (parcel.dataPosition() < end) {
            // The header packs the field id with its size, and each read call takes the whole
            // header so it knows how much to consume.
            int fieldNum = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(fieldNum);
            if (field != 1) {
                if (field != 2) {
                    if (field != 3) {
                        if (field != 4) {
                            if (field != 5) {
                                // Skipping by the header's size keeps the position aligned for the
                                // next field.
                                SafeParcelReader.skipUnknownField(parcel, fieldNum);
                            } else {
                                secondFlag = SafeParcelReader.readBoolean(parcel, fieldNum);
                            }
                        } else {
                            createAvailable = SafeParcelReader.readBoolean(parcel, fieldNum);
                        }
                    } else {
                        connectionResult = SafeParcelReader.createParcelable(parcel, fieldNum, ConnectionResult.CREATOR);
                    }
                } else {
                    iBinder = SafeParcelReader.readIBinder(parcel, fieldNum);
                }
            } else {
                num = SafeParcelReader.readInt(parcel, fieldNum);
            }
        }
        // Checks that reading stopped exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zav(num, iBinder, connectionResult, createAvailable, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zav[i];
    }
}
