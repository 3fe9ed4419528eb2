/*
 * Callback that receives the InitializationStatus once initialization has completed.
 */
package com.google.android.gms.ads.initialization;

import androidx.annotation.RecentlyNonNull;

public abstract interface OnInitializationCompleteListener
{
	public abstract void onInitializationComplete(@RecentlyNonNull InitializationStatus status);
}
