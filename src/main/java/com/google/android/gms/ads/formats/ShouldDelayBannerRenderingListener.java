/*
 * Single-method callback that takes a Runnable and returns a boolean.
 * PublisherAdViewOptions.Builder stores one.
 */
package com.google.android.gms.ads.formats;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepName;

public abstract interface ShouldDelayBannerRenderingListener
{
	@KeepName
	public abstract boolean shouldDelayBannerRendering(@RecentlyNonNull Runnable runnable);
}
