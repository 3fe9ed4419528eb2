/*
 * Deprecated contract for an ad whose text and images are fetched by string key through e and a.
 * Its nested callbacks receive the ad itself, and DrPlague2_2 also receives a key. The constant a
 * holds the key string "_videoMediaView". Implementations supply all of the behavior.
 */
package com.google.android.gms.ads.formats;

import android.view.View;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.VideoController;

import java.util.List;

@Deprecated
public abstract interface com2
{
	@RecentlyNonNull
	public static final String a = "_videoMediaView";
	
	@RecentlyNonNull
	public abstract String h();
	
	@RecentlyNonNull
	public abstract List<String> b();
	
	@RecentlyNonNull
	public abstract VideoController getVideoController();
	
	@RecentlyNonNull
	public abstract com2.Raltalio1_2 f();
	
	@RecentlyNonNull
	public abstract MediaView g();
	
	@RecentlyNonNull
	public abstract CharSequence e(@RecentlyNonNull String key);
	
	@RecentlyNonNull
	public abstract prn.DrPlague2_2 a(@RecentlyNonNull String key);
	
	public abstract void destroy();
	
	public abstract void c();
	
	public abstract void d(@RecentlyNonNull String key);
	
	public abstract static interface Raltalio1_2
	{
		public abstract boolean start();
		
		public abstract void a(@RecentlyNonNull View view);
	}
	
	/**
	 * The callback receives both the ad and a key string, matching the key-based lookups e, a and
	 * d above.
	 */
	public abstract static interface DrPlague2_2
	{
		public abstract void f(@RecentlyNonNull com2 ad, @RecentlyNonNull String key);
	}
	
	public abstract static interface dRplAgue3
	{
		public abstract void b(@RecentlyNonNull com2 ad);
	}
}
