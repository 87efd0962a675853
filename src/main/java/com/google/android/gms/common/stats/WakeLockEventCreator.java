/*
 * Decodes a WakeLockEvent from a SafeParcelable parcel. The header gives the end offset, and each
 * tagged field up to that offset is routed by id into a local variable. The locals are then passed
 * to the WakeLockEvent constructor in a fixed positional order that differs from the field-id
 * order. Absent fields keep their defaults: 0, 0.0f, false or null.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Despite its name, size is an end offset in the parcel, not a length; the loop below
        // compares the data position against it.
        int size = SafeParcelReader.validateObjectHeader(parcel);
        long t1 = 0;
        long t2 = 0;
        int version = 0;
        int timeout = 0;
        int priority = 0;
        String wakeLockName = null;
        String deviceId = null;
        int thresholdPercent = 0;
        ArrayList<String> stack = null;
        String prefixedPackageName = null;
        String secondWakeLockName = null;
        String wakeLockId = null;
        float customPercentage = 0.0f;
        long t5 = 0;
        boolean isContextSpecified2 = false;
        while (parcel.dataPosition() < size) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 3, 7 and 9 have no case, so like any other unknown id they reach default and are
            // skipped by their encoded length without error.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1 :
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2 :
                    t1 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4 :
                    wakeLockName = SafeParcelReader.createString(parcel, header);
                    break;
                case 5 :
                    timeout = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6 :
                    stack = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 8 :
                    t2 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10 :
                    deviceId = SafeParcelReader.createString(parcel, header);
                    break;
                case 11 :
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12 :
                    secondWakeLockName = SafeParcelReader.createString(parcel, header);
                    break;
                case 13 :
                    prefixedPackageName = SafeParcelReader.createString(parcel, header);
                    break;
                case 14 :
                    thresholdPercent = SafeParcelReader.readInt(parcel, header);
                    break;
                case 15 :
                    customPercentage = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 16 :
                    t5 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 17 :
                    wakeLockId = SafeParcelReader.createString(parcel, header);
                    break;
                case 18 :
                    isContextSpecified2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default :
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        // Argument order follows the constructor, not the field ids. For example, priority (field
        // 11) is passed third and deviceId (field 10) tenth. Reordering these locals would
        // silently swap values of the same type, such as the String fields.
        return new WakeLockEvent(version, t1, priority, wakeLockName, timeout, stack, secondWakeLockName, t2, thresholdPercent, deviceId, prefixedPackageName, customPercentage, t5, wakeLockId, isContextSpecified2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WakeLockEvent[size];
    }
}
