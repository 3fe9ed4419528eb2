// Stand-in for an annotation of the Google Mobile Ads SDK (not served) that marks members kept for the SDK; no behaviour.
package com.google.android.gms.common.annotation;

public @interface Raltalio1_2 {
}
