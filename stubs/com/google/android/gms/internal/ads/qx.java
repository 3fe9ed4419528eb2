// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the binder that carries a delayed-banner renderer.
package com.google.android.gms.internal.ads;

import android.os.Binder;

import com.google.android.gms.ads.formats.ShouldDelayBannerRenderingListener;

public class qx extends Binder {

    private final ShouldDelayBannerRenderingListener renderer;

    public qx(ShouldDelayBannerRenderingListener renderer) {
        this.renderer = renderer;
    }
}
