/*
 * Gives the initialization state of each adapter, keyed by a String in a map.
 */
package com.google.android.gms.ads.initialization;

import androidx.annotation.RecentlyNonNull;

import java.util.Map;

public abstract interface InitializationStatus
{
	@RecentlyNonNull
	public abstract Map<String, AdapterStatus> getAdapterStatusMap();
}
