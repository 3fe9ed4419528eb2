// Replacement for the Google Play services parcel writer of the ads option classes (the ads SDK is not served).
// An object and each of its fields start with a header int: the id in the low 16 bits, the length of what follows in the
// high 16 bits, filled in once the content is written. dRplAgue3 reads it back.
package com.google.android.gms.common.internal.lPt6;

import android.os.IBinder;
import android.os.Parcel;

public class drpLaGue5 {

    static final int OBJECT_ID = 0x4f45;

    // starts an object; answers where its content starts
    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    // ends the object started at start
    public static void b(Parcel parcel, int start) {
        end(parcel, start);
    }

    public static void g(Parcel parcel, int id, boolean value) {
        int start = begin(parcel, id);
        parcel.writeInt(value ? 1 : 0);
        end(parcel, start);
    }

    // a null binder is written (as an empty field) only when writeNull
    public static void B(Parcel parcel, int id, IBinder binder, boolean writeNull) {
        if (binder == null && !writeNull)
            return;
        int start = begin(parcel, id);
        if (binder != null)
            parcel.writeStrongBinder(binder);
        end(parcel, start);
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(id);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        int id = parcel.readInt();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(id | (end - start) << 16);
        parcel.setDataPosition(end);
    }
}
