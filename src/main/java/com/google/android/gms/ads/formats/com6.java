/*
 * Deprecated abstract ad contract. It has getters for strings, a Bundle, prn images, media
 * content, a Double and a nullable lpt7, setters for listeners, and three Bundle-taking methods w,
 * y and z marked KeepForSdk. It has two nested callbacks: DrPlague2_2 receives a string event or a
 * call with no arguments, and Raltalio1_2 receives the com6 itself. The class holds no state, so
 * subclasses supply everything.
 */
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.lpt7;
import com.google.android.gms.ads.VideoController;

import java.util.List;

@Deprecated
public abstract class com6
{
	public abstract void A(@RecentlyNonNull com.google.android.gms.ads.com9 listener);
	
	/**
	 * Unlike the other setters, this one accepts null.
	 */
	public abstract void B(@Nullable com.google.android.gms.ads.lpt3 info);
	
	public abstract void C(@RecentlyNonNull com6.DrPlague2_2 listener);
	
	@RecentlyNonNull
	public abstract Object D();
	
	public abstract void a();
	
	public abstract void b();
	
	public abstract void c();
	
	@RecentlyNonNull
	public abstract prn.Raltalio1_2 d();
	
	@RecentlyNonNull
	public abstract String e();
	
	@RecentlyNonNull
	public abstract String f();
	
	@RecentlyNonNull
	public abstract String g();
	
	@RecentlyNonNull
	public abstract Bundle h();
	
	@RecentlyNonNull
	public abstract String i();
	
	@RecentlyNonNull
	public abstract prn.DrPlague2_2 j();
	
	/**
	 * Returns a list of the same prn.DrPlague2_2 type that j returns singly.
	 */
	@RecentlyNonNull
	public abstract List<prn.DrPlague2_2> k();
	
	@RecentlyNonNull
	public abstract com.google.android.gms.ads.MediaContent l();
	
	@Deprecated
	@RecentlyNonNull
	public abstract String m();
	
	@RecentlyNonNull
	public abstract List<com.google.android.gms.ads.lpt1> n();
	
	@RecentlyNonNull
	public abstract String o();
	
	/**
	 * p is the only object getter here marked nullable, so callers must check its result.
	 */
	@RecentlyNullable
	public abstract lpt7 p();
	
	@RecentlyNonNull
	public abstract Double q();
	
	@RecentlyNonNull
	public abstract String r();
	
	@Deprecated
	@RecentlyNonNull
	public abstract VideoController s();
	
	public abstract boolean t();
	
	public abstract boolean u();
	
	/**
	 * Takes the same lpt1 type that n returns as a list.
	 */
	public abstract void v(@RecentlyNonNull com.google.android.gms.ads.lpt1 asset);
	
	@com.google.android.gms.common.annotation.KeepForSdk
	public abstract void w(@RecentlyNonNull Bundle bundle);
	
	public abstract void x();
	
	/**
	 * Of the three Bundle methods, only y returns a result.
	 */
	@com.google.android.gms.common.annotation.KeepForSdk
	public abstract boolean y(@RecentlyNonNull Bundle bundle);
	
	@com.google.android.gms.common.annotation.KeepForSdk
	public abstract void z(@RecentlyNonNull Bundle bundle);
	
	@Deprecated
	public static abstract interface DrPlague2_2
	{
		public abstract void a(@RecentlyNonNull String event);
		
		public abstract void b();
	}
	
	@Deprecated
	public static abstract interface Raltalio1_2
	{
		public abstract void a(@RecentlyNonNull com6 ad);
	}
}
