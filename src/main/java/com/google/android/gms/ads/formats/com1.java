/*
 * Immutable option set made through its nested Builder. Each setter stores one value and returns
 * the builder, and build hands the builder to the package-private constructor, which copies all
 * seven fields. The defaults are false for the three booleans, 1 for f, -1 for b and 0 for c, and
 * the lpt9 value stays null unless h is called. The int constants form three groups: 0 to 4, 0 to
 * 3, and a deprecated 0 to 2.
 */
package com.google.android.gms.ads.formats;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.ads.lpt9;

@Deprecated
public final class com1
{
	public static final int k = 0;
	public static final int l = 1;
	public static final int m = 2;
	public static final int n = 3;
	public static final int o = 4;
	public static final int p = 0;
	public static final int q = 1;
	public static final int r = 2;
	public static final int s = 3;
	@Deprecated
	public static final int h = 0;
	@Deprecated
	public static final int i = 1;
	@Deprecated
	public static final int j = 2;
	private final boolean a;
	private final int b;
	private final int c;
	private final boolean d;
	private final int e;
	private final lpt9 f;
	private final boolean g;
	
	/**
	 * build passes null for the lpt2 argument, so only the builder supplies the values.
	 */
	com1(com1.Builder builder, lpt2 marker)
	{
		this.a = builder.a;
		this.b = builder.b;
		this.c = builder.c;
		this.d = builder.d;
		// The names cross over here: builder field f goes into e and builder field e goes into f.
		// So a() returns what Builder.b set, and d() returns what Builder.h set.
		this.e = builder.f;
		this.f = builder.e;
		this.g = builder.g;
	}

	public boolean f()
	{
		return this.a;
	}

	public int a()
	{
		return this.e;
	}

	@Deprecated
	public int b()
	{
		return this.b;
	}

	public int c()
	{
		return this.c;
	}

	@RecentlyNullable
	public lpt9 d()
	{
		return this.f;
	}

	public final boolean g()
	{
		return this.g;
	}

	public boolean e()
	{
		return this.d;
	}
	
	/**
	 * Setters map to getters as follows: g to f(), b to a(), c to b(), d to c(), e to g(), f to
	 * e() and h to d(). build copies the current values, so changing the builder afterwards does
	 * not alter a built com1.
	 */
	public static final class Builder
	{
		private boolean a;
		private int f;
		private int b;
		private int c;
		private lpt9 e;
		private boolean g;
		private boolean d;
		
		public Builder()
		{
			 this.a = false;
			 this.f = 1;
			 this.b = -1;
			 this.c = 0;
			 this.g = false;
			 this.d = false;
		}
			 
		@RecentlyNonNull
		public com1.Builder g(boolean value)
		{
			this.a = value;
			return this;
		}
		
		@RecentlyNonNull
		public com1.Builder b(@com1.Raltalio1_2 int value)
		{
			this.f = value;
			return this;
		}
		
		@Deprecated
		@RecentlyNonNull
		public com1.Builder c(int value)
		{
			this.b = value;
			return this;
		}
			 
		@RecentlyNonNull
		public com1.Builder d(@com1.dRplAgue3 int value)
		{
			this.c = value;
			return this;
		}
		
		@RecentlyNonNull
		public com1.Builder e(boolean value)
		{
			this.g = value;
			return this;
		}
		
		@RecentlyNonNull
		public com1.Builder f(boolean value)
		{
			this.d = value;
			return this;
		}
		
		@RecentlyNonNull
		public com1.Builder h(@RecentlyNonNull lpt9 value)
		{
			this.e = value;
			return this;
		}
		
		@RecentlyNonNull
		public com1 build()
		{
			return new com1(this, null);
		}
	}

	/**
	 * Empty annotation types with no retention or target. They only tag setter parameters and
	 * enforce nothing.
	 */
	public static @interface dRplAgue3
	{
	}

	public static @interface Raltalio1_2
	{
	}
}
