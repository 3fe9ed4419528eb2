// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not served): onAdOpened() is called when the user opens the ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }
}
