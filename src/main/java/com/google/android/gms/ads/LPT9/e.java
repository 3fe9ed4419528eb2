package com.google.android.gms.ads.LPT9;

import androidx.annotation.RecentlyNonNull;

public interface e
{
	public abstract int c();
	
	@RecentlyNonNull
	public abstract e.Raltalio1_2 b();
	
	@RecentlyNonNull
	public abstract String a();
	
	public static enum Raltalio1_2
	{
		@RecentlyNonNull NOT_READY,
		@RecentlyNonNull READY
	}
}
