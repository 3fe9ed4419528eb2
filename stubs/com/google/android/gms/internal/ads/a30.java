// Stand-in for an internal class of the Google Mobile Ads SDK (not served): wraps a binder as a delayed-banner listener.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public class a30 {

    public static b30 n7(IBinder binder) {
        return () -> binder;
    }
}
