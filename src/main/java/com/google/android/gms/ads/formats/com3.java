/*
 * Single-method callback that receives a com.google.android.gms.ads.Lpt9.DrPlague2_2 object.
 */
package com.google.android.gms.ads.formats;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.Lpt9.DrPlague2_2;

public abstract interface com3
{
	public abstract void a(@RecentlyNonNull DrPlague2_2 ad);
}
