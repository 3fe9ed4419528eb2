package com.google.android.gms.ads.LPt9;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class lpt4 implements Parcelable.Creator<com4> {
    @Override // android.os.Parcelable.Creator
    public final com4 createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        IBinder binder2 = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        binder2 = SafeParcelReader.readIBinder(parcel, header);
                    }
                } else {
                    binder = SafeParcelReader.readIBinder(parcel, header);
                }
            } else {
                enabled = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new com4(enabled, binder, binder2);
    }

    @Override // android.os.Parcelable.Creator
    public final com4[] newArray(int size) {
        return new com4[size];
    }
}
