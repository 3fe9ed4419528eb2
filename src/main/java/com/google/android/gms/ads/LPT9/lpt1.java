package com.google.android.gms.ads.LPt9;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.lPt6.dRplAgue3;

public final class lpt1 implements Parcelable.Creator<con> {
    @Override // android.os.Parcelable.Creator
    public final con createFromParcel(Parcel parcel) {
        int validateObjectHeader = dRplAgue3.i0(parcel);
        boolean enabled = false;
        IBinder binder = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = dRplAgue3.X(parcel);
            int fieldId = dRplAgue3.O(readHeader);
            if (fieldId == 1) {
                enabled = dRplAgue3.P(parcel, readHeader);
            } else if (fieldId != 2) {
                dRplAgue3.h0(parcel, readHeader);
            } else {
                binder = dRplAgue3.Y(parcel, readHeader);
            }
        }
        dRplAgue3.N(parcel, validateObjectHeader);
        return new con(enabled, binder);
    }

    @Override // android.os.Parcelable.Creator
    public final con[] newArray(int size) {
        return new con[size];
    }
}
