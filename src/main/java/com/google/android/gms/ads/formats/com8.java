/*
 * RelativeLayout subclass that adds only a constructor taking a Context. All layout behavior comes
 * from RelativeLayout.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.RelativeLayout;

@Deprecated
public final class com8 extends RelativeLayout {
    public com8(Context context) {
        super(context);
    }
}
