// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the delayed-banner listener behind a binder.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface b30 extends IInterface {
}
