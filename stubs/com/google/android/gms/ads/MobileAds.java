// Stand-in for the Google Mobile Ads SDK's MobileAds (the SDK is not served): initializing reports the stand-in itself
// as the one adapter, ready, through the project's initialization status types.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus status = new AdapterStatus() {
            @Override
            public int getLatency() {
                return 0;
            }

            @Override
            public AdapterStatus.State getInitializationState() {
                return AdapterStatus.State.READY;
            }

            @Override
            public String getDescription() {
                return "stand-in: no ads are served";
            }
        };
        // Calls back at once, unlike the SDK, which reports later.
        listener.onInitializationComplete(() -> Collections.singletonMap(MobileAds.class.getName(), status));
    }
}
