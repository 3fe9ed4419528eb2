/*
 * Holds one static WeakHashMap from View to lpt3. An entry disappears once its View key is no
 * longer strongly reachable.
 */
package com.google.android.gms.ads.formats;

import android.view.View;

import java.util.WeakHashMap;

@Deprecated
public final class lpt3 {
	/**
	 * WeakHashMap is not synchronized, so access from more than one thread needs outside locking.
	 */
	public static final WeakHashMap<View, lpt3> a = new WeakHashMap<>();
}
