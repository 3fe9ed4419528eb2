package com.google.android.gms.ads.LPT9;

import androidx.annotation.RecentlyNonNull;

import java.util.Map;

public abstract interface f
{
	@RecentlyNonNull
	public abstract Map<String, e> a();
}
