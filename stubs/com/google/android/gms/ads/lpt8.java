// Stand-in for a type of the Google Mobile Ads SDK (not served), named by the project's LPT9 classes; nothing calls into it.
package com.google.android.gms.ads;

public class lpt8 {
}
