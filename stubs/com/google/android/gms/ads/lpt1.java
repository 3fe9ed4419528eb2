// Stand-in for a type of the Google Mobile Ads SDK (not served), named by the project's ad format classes; nothing calls into it.
package com.google.android.gms.ads;

public class lpt1 {
}
