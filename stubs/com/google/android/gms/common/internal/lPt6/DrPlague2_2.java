// Stand-in for the Google Play services base of its parcelable option classes (the ads SDK is not served).
package com.google.android.gms.common.internal.lPt6;

import android.os.Parcelable;

public abstract class DrPlague2_2 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
