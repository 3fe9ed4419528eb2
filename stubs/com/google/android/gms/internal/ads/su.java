// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the app-event listener behind a binder.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface su extends IInterface {
}
