// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the binder that carries a delayed-banner renderer.
package com.google.android.gms.internal.ads;

import android.os.Binder;

import com.google.android.gms.ads.LPt9.com5;

public class qx extends Binder {

    private final com5 renderer;

    public qx(com5 renderer) {
        this.renderer = renderer;
    }
}
