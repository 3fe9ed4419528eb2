/*
 * Reads PublisherAdViewOptions back from a SafeParcel-format parcel, undoing
 * PublisherAdViewOptions.writeToParcel. It loops over field headers up to the end position taken
 * from the object header. Id 1 goes to the flag, id 2 to the app event binder and id 3 to the
 * delayed banner binder, and any other id is skipped.
 */
package com.google.android.gms.ads.formats;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PublisherAdViewOptionsCreator implements Parcelable.Creator<PublisherAdViewOptions> {
    @Override // android.os.Parcelable.Creator
    public final PublisherAdViewOptions createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        IBinder binder2 = null;
        // A field that is absent keeps its default. For example, a writer with a null app event
        // listener emits no field 2, so binder stays null.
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
        // Fails if the read position is not exactly at the end that the header declared.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The arguments follow the constructor's parameter ids 1, 2 and 3 in order.
        return new PublisherAdViewOptions(enabled, binder, binder2);
    }

    @Override // android.os.Parcelable.Creator
    public final PublisherAdViewOptions[] newArray(int size) {
        return new PublisherAdViewOptions[size];
    }
}
