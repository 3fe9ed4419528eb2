package com.google.android.gms.ads.LPt9;

final class com9 {
}
