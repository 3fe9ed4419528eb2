package com.google.android.gms.ads.LPT9;

import androidx.annotation.RecentlyNonNull;

public abstract interface g
{
	public abstract void a(@RecentlyNonNull f status);
}
