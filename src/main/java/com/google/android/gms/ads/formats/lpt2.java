/*
 * Empty package-private class. com1's constructor takes one as its second parameter, and
 * com1.Builder.build passes null for it.
 */
package com.google.android.gms.ads.formats;

final class lpt2 {
}
