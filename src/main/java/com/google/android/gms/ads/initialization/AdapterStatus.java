/*
 * Reports one adapter's initialization: its latency, whether it is READY or NOT_READY, and a
 * description.
 */
package com.google.android.gms.ads.initialization;

import androidx.annotation.RecentlyNonNull;

public interface AdapterStatus
{
	public abstract int getLatency();
	
	@RecentlyNonNull
	public abstract AdapterStatus.State getInitializationState();
	
	@RecentlyNonNull
	public abstract String getDescription();
	
	public static enum State
	{
		@RecentlyNonNull NOT_READY,
		@RecentlyNonNull READY
	}
}
