/*
 * Rebuilds AdManagerAdViewOptions from a parcel in the SafeParcel layout. The object header gives
 * the position where the object ends, and the loop reads field headers until it reaches that
 * position. Field 1 is read as a boolean and field 2 as a binder. Any other id is skipped, so a
 * writer that adds fields does not break reading.
 */
package com.google.android.gms.ads.formats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdManagerAdViewOptionsCreator implements Parcelable.Creator<AdManagerAdViewOptions> {
    @Override // android.os.Parcelable.Creator
    public final AdManagerAdViewOptions createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        // Fields can arrive in any order, and a field that is missing keeps its default of false
        // or null.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                enabled = SafeParcelReader.readBoolean(parcel, readHeader);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                binder = SafeParcelReader.readIBinder(parcel, readHeader);
            }
        }
        // Checks that reading stopped exactly at the end position recorded in the header. A field
        // that overran its declared size makes this check fail.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new AdManagerAdViewOptions(enabled, binder);
    }

    @Override // android.os.Parcelable.Creator
    public final AdManagerAdViewOptions[] newArray(int size) {
        return new AdManagerAdViewOptions[size];
    }
}
