package com.google.android.gms.ads.LPt9;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.lPt6.dRplAgue3;

public final class lpt4 implements Parcelable.Creator<com4> {
    @Override // android.os.Parcelable.Creator
    public final com4 createFromParcel(Parcel parcel) {
        int validateObjectHeader = dRplAgue3.i0(parcel);
        boolean enabled = false;
        IBinder binder = null;
        IBinder binder2 = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int header = dRplAgue3.X(parcel);
            int fieldId = dRplAgue3.O(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        dRplAgue3.h0(parcel, header);
                    } else {
                        binder2 = dRplAgue3.Y(parcel, header);
                    }
                } else {
                    binder = dRplAgue3.Y(parcel, header);
                }
            } else {
                enabled = dRplAgue3.P(parcel, header);
            }
        }
        dRplAgue3.N(parcel, validateObjectHeader);
        return new com4(enabled, binder, binder2);
    }

    @Override // android.os.Parcelable.Creator
    public final com4[] newArray(int size) {
        return new com4[size];
    }
}
