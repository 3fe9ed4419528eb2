/*
 * Deprecated holder of eleven string constants, a through k, whose values run "3001" to "3011" in
 * order. The class has no methods or state.
 */
package com.google.android.gms.ads.formats;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public class com7
{
	/**
	 * These values are Strings rather than ints, so compare them with equals.
	 */
	@RecentlyNonNull
	public static final String a = "3001";
	@RecentlyNonNull
	public static final String b = "3002";
	@RecentlyNonNull
	public static final String c = "3003";
	@RecentlyNonNull
	public static final String d = "3004";
	@RecentlyNonNull
	public static final String e = "3005";
	@RecentlyNonNull
	public static final String f = "3006";
	@RecentlyNonNull
	public static final String g = "3007";
	@RecentlyNonNull
	public static final String h = "3008";
	@RecentlyNonNull
	public static final String i = "3009";
	@RecentlyNonNull
	public static final String j = "3010";
	@RecentlyNonNull
	public static final String k = "3011";
}
