// Stand-in for the Google Mobile Ads SDK's MobileAds (the SDK is not served): initializing reports the stand-in itself
// as the one adapter, ready, through the project's LPT9 status types.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.LPT9.e;
import com.google.android.gms.ads.LPT9.g;

import java.util.Collections;

public class MobileAds {

    public static void initialize(Context context, g listener) {
        e status = new e() {
            @Override
            public int c() {
                return 0;
            }

            @Override
            public e.Raltalio1_2 b() {
                return e.Raltalio1_2.READY;
            }

            @Override
            public String a() {
                return "stand-in: no ads are served";
            }
        };
        listener.a(() -> Collections.singletonMap(MobileAds.class.getName(), status));
    }
}
