// Stand-in for an internal class of the Google Mobile Ads SDK (not served): wraps a binder as an app-event listener.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public class ru {

    public static su n7(IBinder binder) {
        return () -> binder;
    }
}
