// Replacement for the Google Play services parcel reader of the ads option classes (the ads SDK is not served):
// reads what drpLaGue5 writes.
package com.google.android.gms.common.internal.lPt6;

import android.os.BadParcelableException;
import android.os.IBinder;
import android.os.Parcel;

public class dRplAgue3 {

    // reads the object's header; answers where the object ends
    public static int i0(Parcel parcel) {
        int header = X(parcel);
        if (O(header) != drpLaGue5.OBJECT_ID)
            throw new BadParcelableException("not an object header: " + header);
        return parcel.dataPosition() + size(header);
    }

    public static int X(Parcel parcel) {
        return parcel.readInt();
    }

    // the field id of a header
    public static int O(int header) {
        return header & 0xffff;
    }

    private static int size(int header) {
        return header >>> 16;
    }

    public static boolean P(Parcel parcel, int header) {
        return parcel.readInt() != 0;
    }

    public static IBinder Y(Parcel parcel, int header) {
        return size(header) == 0 ? null : parcel.readStrongBinder();
    }

    // skips a field this reader does not know
    public static void h0(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(header));
    }

    public static void N(Parcel parcel, int end) {
        if (parcel.dataPosition() != end)
            throw new BadParcelableException("object ends at " + end + ", read up to " + parcel.dataPosition());
    }
}
