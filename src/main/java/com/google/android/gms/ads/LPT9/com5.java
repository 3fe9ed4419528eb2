package com.google.android.gms.ads.LPt9;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepName;

public abstract interface com5
{
	@KeepName
	public abstract boolean shouldDelayBannerRendering(@RecentlyNonNull Runnable runnable);
}
